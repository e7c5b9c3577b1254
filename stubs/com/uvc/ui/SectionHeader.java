// Stand-in for the UVC framework's SectionHeader: a title over a line, heading a part of a form.
package com.uvc.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SectionHeader extends JLabel {
    public SectionHeader() {
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
    }

    public void setTitle(String title) {
        setText(title);
    }
}
