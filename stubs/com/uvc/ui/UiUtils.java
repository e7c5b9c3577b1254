// Stand-in for the UVC framework's UiUtils: small helpers for scale, colours, borders, popups and keys.
package com.uvc.ui;

import com.uvc.borders.SideBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class UiUtils {
    private static int scaleIndex;

    /** the UI scale chosen by the user (0 normal, 1 large, 2 larger) */
    public static void setScaleIndex(int index) {
        scaleIndex = index;
    }

    /** the colour with each of red, green and blue multiplied by factor */
    public static Color scaleColor(Color color, float factor) {
        return new Color(Math.min(255, (int) (color.getRed() * factor)),
                         Math.min(255, (int) (color.getGreen() * factor)),
                         Math.min(255, (int) (color.getBlue() * factor)));
    }

    /** whether a flat look and feel is in use */
    public static boolean isFlatStyle() {
        return UIManager.getLookAndFeel().getName().startsWith("Flat");
    }

    /** a line border on the chosen sides (top, left, bottom, right); the last flag is not needed here */
    public static void setSideBorders(JComponent component, boolean top, boolean left, boolean bottom,
                                      boolean right, boolean flag) {
        component.setBorder(new SideBorder(top, left, bottom, right, null));
    }

    public static void showPopup(JPopupMenu popup, Component invoker, Point point) {
        popup.show(invoker, point.x, point.y);
    }

    /** the key that deletes the selected items */
    public static boolean isDeleteKey(int keyCode) {
        return keyCode == KeyEvent.VK_DELETE;
    }
}
