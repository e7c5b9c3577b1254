// Stand-in for the UVC framework's ColorPicker: a button showing a colour that opens a colour chooser.
package com.uvc.ui.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorPicker extends JButton {
    private Color color = Color.white;

    public ColorPicker() {
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, 24, 12);
                g.setColor(Color.gray);
                g.drawRect(x, y, 23, 11);
            }

            public int getIconWidth() {
                return 24;
            }

            public int getIconHeight() {
                return 12;
            }
        });
        addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, null, color);
            if (chosen != null)
                setColor(chosen, null);
        });
    }

    /** shows color, or fallback when color is null */
    public void setColor(Color color, Color fallback) {
        this.color = color != null ? color : fallback;
        repaint();
    }

    public int getRgb() {
        return color.getRGB();
    }

    public void setRgb(int rgb) {
        setColor(new Color(rgb), null);
    }
}
