// Stand-in for the UVC framework's LinkButton: a button drawn as a text link.
package com.uvc.ui.widgets;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class LinkButton extends JButton {
    public LinkButton() {
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setContentAreaFilled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /** style and size: the framework's look options, not needed here */
    public LinkButton(LinkStyle style, int size) {
        this();
    }
}
