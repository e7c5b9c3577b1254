// Stand-in for the host's PrintablePageComponent: one page of a Printable, painted at the given size.
package ui.print.pages;

import com.uvc.utils.UVCLogger;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

public class PrintablePageComponent extends JComponent {
    private final Printable printable;
    private final int page;
    /** a page of the component's size, all of it printable */
    private final PageFormat format = new PageFormat();

    public PrintablePageComponent(Printable printable, Dimension size, int page) {
        this.printable = printable;
        this.page = page;
        Paper paper = new Paper();
        paper.setSize(size.width, size.height);
        paper.setImageableArea(0, 0, size.width, size.height);
        format.setPaper(paper);
        setSize(size);
    }

    /** True when the printable has no such page. */
    public boolean isBeyondLastPage() {
        return printPage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()) == Printable.NO_SUCH_PAGE;
    }

    protected void paintComponent(Graphics g) {
        printPage(g);
    }

    private int printPage(Graphics g) {
        try {
            return printable.print(g, format, page);
        } catch (PrinterException e) {
            UVCLogger.log(e, null, true);
            return Printable.NO_SUCH_PAGE;
        }
    }
}
