// Stand-in for JClass PageLayout's JCTextStyle: the font, alignment and tab stops of printed text.
package com.klg.jclass.page;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class JCTextStyle {
    public static final JCTextStyle NORMAL = new JCTextStyle(Font.PLAIN, 10), BOLD = new JCTextStyle(Font.BOLD, 10),
            HEADING5 = new JCTextStyle(Font.BOLD, 12);

    final Font font;
    /** 2 centre, 3 right, else left */
    private int alignment;
    /** tab stops in points, in the order added */
    private final List<Double> tabs = new ArrayList<>();

    private JCTextStyle(int fontStyle, int size) {
        font = new Font(Font.SANS_SERIF, fontStyle, size);
    }

    /** A copy to change. */
    public Object clone() {
        JCTextStyle copy = new JCTextStyle(font.getStyle(), font.getSize());
        copy.alignment = alignment;
        copy.tabs.addAll(tabs);
        return copy;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /** Adds a tab stop (every stop aligns the text after it on its left). */
    public void addTab(int type, JCUnit.Measure position) {
        tabs.add(position.points);
    }

    /** The first tab stop after x, or else the next half inch. */
    double nextTab(double x) {
        for (double t : tabs)
            if (t > x)
                return t;
        return (Math.floor(x / 36) + 1) * 36;
    }

    /** How far content is moved in the room left over: all of it (right), half (centre) or none. */
    static double shift(int alignment, double room) {
        return alignment == 3 ? room : alignment == 2 ? room / 2 : 0;
    }
}
