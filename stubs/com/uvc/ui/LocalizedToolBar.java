// Stand-in for the UVC framework's LocalizedToolBar: a tool bar with a localized name.
package com.uvc.ui;

import com.uvc.utils.LocaleUtils;

import javax.swing.JToolBar;

public class LocalizedToolBar extends JToolBar {
    public LocalizedToolBar() {
    }

    /** style: the framework's tool bar style code, not needed here */
    public LocalizedToolBar(int style) {
    }

    public void setLocalizedName(String bundle, String key) {
        setName(LocaleUtils.getString(bundle, key));
    }
}
