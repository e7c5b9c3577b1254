// Stand-in for the UVC framework's LocaleMenuItem: a menu item built from a localized action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class LocaleMenuItem extends JMenuItem {
    public LocaleMenuItem(Action action) {
        super(action);
    }

    public LocaleMenuItem(Action action, boolean flag) {
        super(action);
    }
}
