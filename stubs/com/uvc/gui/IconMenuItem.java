// Stand-in for the UVC framework's IconMenuItem: a menu item whose icon is named.
package com.uvc.gui;

import com.uvc.ui.support.IconLoader;

import javax.swing.JMenuItem;

public class IconMenuItem extends JMenuItem {
    /** Shows the icon /Icons/<name>.png. */
    public void setIconName(String name) {
        setIcon(IconLoader.getIcon(name));
    }
}
