// Stand-in for the UVC framework's BorderUtils: borders for scroll panes.
package com.uvc.borders;

import java.awt.Color;

import javax.swing.JScrollPane;

public class BorderUtils {

    /** a line border on the chosen sides (top, left, bottom, right); the last value is not needed here */
    public static void applyScrollBorder(JScrollPane scrollPane, boolean top, boolean left, boolean bottom,
                                         boolean right, Color color, int x) {
        scrollPane.setBorder(new SideBorder(top, left, bottom, right, color));
    }
}
