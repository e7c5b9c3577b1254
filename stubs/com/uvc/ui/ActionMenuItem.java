// Stand-in for the UVC framework's ActionMenuItem: a menu item built from an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class ActionMenuItem extends JMenuItem {
    public ActionMenuItem(Action action) {
        super(action);
    }
}
