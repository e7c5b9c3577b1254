// Stand-in for the UVC framework's BasePanel: a plain panel.
package com.uvc.ui;

import javax.swing.JPanel;

public class BasePanel extends JPanel {
    public BasePanel() {
    }

    public BasePanel(boolean doubleBuffered) {
        super(doubleBuffered);
    }
}
