// Stand-in for the UVC framework's StyledPanel: a plain panel.
package com.uvc.ui.panels;

import javax.swing.JPanel;

public class StyledPanel extends JPanel {
    /** style: the framework's panel style code, not needed here */
    public StyledPanel(int style) {
    }
}
