// Stand-in for the UVC framework's ToolPanel: a plain panel holding tool controls.
package com.uvc.ui.widgets;

import javax.swing.JPanel;

public class ToolPanel extends JPanel {
    /** the framework's look flags are not needed here */
    public ToolPanel(boolean a, boolean b) {
    }
}
