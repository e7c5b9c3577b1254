// Stand-in for JClass PageLayout's JCFrame: a column of content (styled text runs, line ends, tables,
// embedded and pasted components) that lays itself out in rows of its width, wrapping the text.
package com.klg.jclass.page;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

public class JCFrame {
    /** A laid-out row: its height in points and how to paint it with its top left corner at (x, y). */
    public record Row(double height, Painter painter) {}

    public interface Painter {
        void paint(Graphics2D g, double x, double y);
    }

    private record Run(JCTextStyle style, String text) {}

    private record Word(Font font, String text, double x) {}

    private record Pasted(Component component, JCUnit.Point at) {}

    /** the width in points */
    final double width;
    /** text runs, line ends (the style of the ended line), tables and embedded components */
    private final List<Object> items = new ArrayList<>();
    private final List<Pasted> pasted = new ArrayList<>();

    public JCFrame(double width) {
        this.width = width;
    }

    /** Prints the text in the style at the end of the current line. */
    public void print(JCTextStyle style, String text) {
        items.add(new Run(style, text));
    }

    /** Ends the current line; an empty line is as high as the style's font. */
    public void newLine(JCTextStyle style) {
        items.add(style);
    }

    /** Adds a table or a component below the current line. */
    void add(Object block) {
        items.add(block);
    }

    public JCUnit.Measure getColumnWidth() {
        return new JCUnit.Measure(JCUnit.POINTS, width);
    }

    /** Pastes the component at a point of the frame, outside the flow of its content. */
    public void pasteComponent(Component component, JCUnit.Point at) {
        pasted.add(new Pasted(component, at));
    }

    /** Paints the pasted components of the frame whose top left corner is at (x, y). */
    public void paintPasted(Graphics2D g, double x, double y) {
        for (Pasted p : pasted)
            paint(p.component, g, x + p.at.x, y + p.at.y);
    }

    /** Lays the content out in rows: text wrapped at spaces to the frame's width, tabs to the style's stops. */
    public List<Row> layout(FontRenderContext frc) {
        List<Row> rows = new ArrayList<>();
        List<Word> line = new ArrayList<>();
        double x = 0;
        JCTextStyle style = JCTextStyle.NORMAL;
        for (Object item : items) {
            if (item instanceof Run run) {
                style = run.style;
                for (String token : run.text.split("(?<= )|(?=\t)|(?<=\t)")) {
                    if (token.equals("\t")) {
                        x = style.nextTab(x);
                        continue;
                    }
                    if (!line.isEmpty() && x + style.font.getStringBounds(token.stripTrailing(), frc).getWidth() > width) {
                        endLine(rows, line, x, style);
                        x = 0;
                    }
                    line.add(new Word(style.font, token, x));
                    x += style.font.getStringBounds(token, frc).getWidth();
                }
            } else if (item instanceof JCTextStyle end) {
                endLine(rows, line, x, end);
                x = 0;
            } else {
                if (!line.isEmpty())
                    endLine(rows, line, x, style);
                x = 0;
                if (item instanceof JCPageTable table)
                    rows.addAll(table.layout(frc, width));
                else {
                    Component c = (Component) item;
                    rows.add(new Row(c.getHeight(), (g, cx, cy) -> paint(c, g, cx, cy)));
                }
            }
        }
        if (!line.isEmpty())
            endLine(rows, line, x, style);
        return rows;
    }

    /** Adds the words as one row, aligned as the style says, as high as its largest font. */
    private void endLine(List<Row> rows, List<Word> line, double x, JCTextStyle style) {
        List<Word> words = new ArrayList<>(line);
        line.clear();
        float size = style.font.getSize2D();
        for (Word w : words)
            size = Math.max(size, w.font.getSize2D());
        float ascent = size;
        double shift = JCTextStyle.shift(style.getAlignment(), width - x);
        rows.add(new Row(size * 1.3, (g, rx, ry) -> {
            for (Word w : words) {
                g.setFont(w.font);
                g.drawString(w.text, (float) (rx + shift + w.x), (float) ry + ascent);
            }
        }));
    }

    /** Paints the component at its size with its top left corner at (x, y). */
    static void paint(Component c, Graphics2D g, double x, double y) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.translate(x, y);
        cg.clipRect(0, 0, c.getWidth(), c.getHeight());
        c.paint(cg);
        cg.dispose();
    }
}
