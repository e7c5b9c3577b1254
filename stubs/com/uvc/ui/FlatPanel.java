// Stand-in for the UVC framework's FlatPanel: a plain panel.
package com.uvc.ui;

import javax.swing.JPanel;

public class FlatPanel extends JPanel {
    public FlatPanel(boolean doubleBuffered) {
        super(doubleBuffered);
    }
}
