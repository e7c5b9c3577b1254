// Stand-in for the UVC framework's ToolPanel: a panel of tool controls, shown or hidden from the start.
package com.uvc.ui.widgets;

import javax.swing.JPanel;

public class ToolPanel extends JPanel {
    /** a panel, visible or not; the framework's second (look) flag is not needed here */
    public ToolPanel(boolean visible, boolean flat) {
        setVisible(visible);
    }
}
