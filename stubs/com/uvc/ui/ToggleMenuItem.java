// Stand-in for the UVC framework's ToggleMenuItem: a check box menu item built from an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

public class ToggleMenuItem extends JCheckBoxMenuItem {
    public ToggleMenuItem(Action action) {
        super(action);
    }
}
