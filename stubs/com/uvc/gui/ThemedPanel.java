// Stand-in for the UVC framework's ThemedPanel: a plain panel; opaque or not as asked.
package com.uvc.gui;

import javax.swing.JPanel;

public class ThemedPanel extends JPanel {
    public ThemedPanel() {
    }

    public ThemedPanel(boolean opaque) {
        setOpaque(opaque);
    }
}
