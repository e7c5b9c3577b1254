// Stand-in for the UVC framework's GlassPanes: the busy overlay laid over a window while it saves.
package com.uvc.ui;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GlassPanes {

    /** a transparent panel with a wait cursor that takes the mouse clicks */
    public static JComponent create(Frame frame, boolean flag) {
        JPanel glass = new JPanel();
        glass.setOpaque(false);
        glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glass.addMouseListener(new MouseAdapter() { });
        return glass;
    }
}
