// Stand-in for the UVC framework's ToolbarButton: a tool bar button whose icon is named.
package com.uvc.ui;

import com.uvc.ui.support.IconLoader;

import javax.swing.Icon;
import javax.swing.JButton;

public class ToolbarButton extends JButton {
    public ToolbarButton() {
    }

    public ToolbarButton(String text, Icon icon) {
        super(text, icon);
    }

    /** shows the icon /Icons/name.png */
    public void setIconName(String name) {
        setIcon(IconLoader.getIcon(name));
    }
}
