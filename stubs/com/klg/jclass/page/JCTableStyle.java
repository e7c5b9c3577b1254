// Stand-in for JClass PageLayout's JCTableStyle: the width of the rules around a table's cells.
package com.klg.jclass.page;

public class JCTableStyle {
    public static final JCTableStyle STYLE_1 = new JCTableStyle(0.5f);

    final float lineWidth;

    private JCTableStyle(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
