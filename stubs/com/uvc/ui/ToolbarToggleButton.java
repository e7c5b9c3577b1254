// Stand-in for the UVC framework's ToolbarToggleButton: a tool bar toggle button whose icon is named.
package com.uvc.ui;

import com.uvc.ui.support.IconLoader;
import com.uvc.utils.LocaleUtils;

import javax.swing.JToggleButton;

public class ToolbarToggleButton extends JToggleButton {
    /** shows the icon /Icons/name.png */
    public void setIconName(String name) {
        setIcon(IconLoader.getIcon(name));
    }

    public void setLocaleToolTip(String bundle, String key) {
        setToolTipText(LocaleUtils.getString(bundle, key));
    }
}
