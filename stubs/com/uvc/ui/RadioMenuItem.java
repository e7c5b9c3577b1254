// Stand-in for the UVC framework's RadioMenuItem: a radio menu item built from an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

public class RadioMenuItem extends JRadioButtonMenuItem {
    public RadioMenuItem(Action action) {
        super(action);
    }
}
