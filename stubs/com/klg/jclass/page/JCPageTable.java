// Stand-in for JClass PageLayout's JCPageTable: rows of cell frames in columns of fixed width, with
// header rows above them, ruled in the table style's line width.
package com.klg.jclass.page;

import java.awt.BasicStroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class JCPageTable {
    /** the space between a cell's rules and its content, in points */
    private static final double PAD = 3;

    private final List<JCUnit.Measure> columns;
    private final JCTableStyle style;
    private final List<JCFrame[]> rows = new ArrayList<>();
    private JCPageTable headers;
    private int alignment;

    /** A table of the document with columns of the given widths. */
    public JCPageTable(List<JCFrame> document, List<JCUnit.Measure> columns, JCTableStyle style) {
        this.columns = columns;
        this.style = style;
    }

    /** The header rows, laid out above the table's rows. */
    public JCPageTable createHeaders() {
        headers = new JCPageTable(null, columns, style);
        return headers;
    }

    /** The frame of a cell; rows are added as they are asked for. */
    public JCFrame getCellFrame(int row, int column) {
        while (rows.size() <= row) {
            JCFrame[] cells = new JCFrame[columns.size()];
            for (int c = 0; c < cells.length; c++)
                cells[c] = new JCFrame(columns.get(c).points - 2 * PAD);
            rows.add(cells);
        }
        return rows.get(row)[column];
    }

    /** Aligns the table in its frame as text: 2 centre, 3 right, else left. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** Lays the header rows and the rows out, each row as high as its tallest cell. */
    List<JCFrame.Row> layout(FontRenderContext frc, double frameWidth) {
        List<JCFrame.Row> out = new ArrayList<>();
        if (headers != null) {
            headers.alignment = alignment;
            out.addAll(headers.layout(frc, frameWidth));
        }
        double tableWidth = 0;
        for (JCUnit.Measure m : columns)
            tableWidth += m.points;
        double shift = JCTextStyle.shift(alignment, frameWidth - tableWidth);
        for (JCFrame[] cells : rows) {
            List<List<JCFrame.Row>> content = new ArrayList<>();
            double height = 0;
            for (JCFrame cell : cells) {
                List<JCFrame.Row> cellRows = cell.layout(frc);
                content.add(cellRows);
                height = Math.max(height, cellRows.stream().mapToDouble(JCFrame.Row::height).sum());
            }
            double h = height + 2 * PAD;
            out.add(new JCFrame.Row(h, (g, x, y) -> {
                double cx = x + shift;
                g.setStroke(new BasicStroke(style.lineWidth));
                for (int c = 0; c < cells.length; c++) {
                    double w = columns.get(c).points, cy = y + PAD;
                    g.draw(new Rectangle2D.Double(cx, y, w, h));
                    for (JCFrame.Row r : content.get(c)) {
                        r.painter().paint(g, cx + PAD, cy);
                        cy += r.height();
                    }
                    cx += w;
                }
            }));
        }
        return out;
    }
}
