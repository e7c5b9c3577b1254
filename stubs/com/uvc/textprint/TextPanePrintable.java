// Stand-in for the UVC framework's TextPanePrintable: prints a text pane, then the pages of another
// Printable, each page under a header and over a footer (MessageFormat, {0} page number, {1} date).
package com.uvc.textprint;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.SwingConstants;

public class TextPanePrintable implements Printable {
    private static final int BAND = 20;
    private final Printable[] parts;
    private final MessageFormat header, footer;
    private final int headerAlign, footerAlign, maxPages;
    private final PageFormat page, body;
    private int firstPages = -1;

    /** Aligns are SwingConstants LEFT, CENTER or RIGHT; maxPages -1 prints all pages. */
    public TextPanePrintable(Printable then, JTextPane pane, MessageFormat header, int headerAlign,
                             MessageFormat footer, int footerAlign, PageFormat pageFormat, int maxPages) {
        this.parts = new Printable[] {pane.getPrintable(null, null), then};
        this.header = header;
        this.headerAlign = headerAlign;
        this.footer = footer;
        this.footerAlign = footerAlign;
        this.maxPages = maxPages;
        this.page = pageFormat;
        // the page less a band for the header and one for the footer
        this.body = new PageFormat() {
            public double getImageableX() { return page.getImageableX(); }
            public double getImageableY() { return page.getImageableY() + BAND; }
            public double getImageableWidth() { return page.getImageableWidth(); }
            public double getImageableHeight() { return page.getImageableHeight() - 2 * BAND; }
        };
    }

    public int print(Graphics g, PageFormat pf, int index) throws PrinterException {
        if (firstPages < 0) {
            BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            for (firstPages = 0; parts[0].print(scratch.createGraphics(), body, firstPages) == PAGE_EXISTS; )
                firstPages++;
        }
        if (maxPages >= 0 && index >= maxPages)
            return NO_SUCH_PAGE;
        int result = index < firstPages ? parts[0].print(g.create(), body, index)
                                        : parts[1].print(g.create(), body, index - firstPages);
        if (result == PAGE_EXISTS) {
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
            Object[] args = {index + 1, DateFormat.getDateInstance().format(new Date())};
            band(g, header.format(args), headerAlign, page.getImageableY() + 12);
            band(g, footer.format(args), footerAlign, page.getImageableY() + page.getImageableHeight() - 6);
        }
        return result;
    }

    // draws text on the line at y, aligned across the imageable width
    private void band(Graphics g, String text, int align, double y) {
        int free = (int) page.getImageableWidth() - g.getFontMetrics().stringWidth(text);
        int x = align == SwingConstants.RIGHT ? free : align == SwingConstants.CENTER ? free / 2 : 0;
        g.drawString(text, (int) page.getImageableX() + x, (int) y);
    }
}
