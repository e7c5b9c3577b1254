// Stand-in for the UVC client's print panel base: a print dialog panel with a page setup tab that builds
// a JClass page document (or a Printable) and renders its pages to images for the print dialog.
package printing;

import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPageTable;
import com.klg.jclass.page.JCTextStyle;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.utils.UVCLogger;

import ui.print.pages.EmbeddingPrinter;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public abstract class BasePrintPanel extends JPanel implements PluggablePanelInterface {
    /** the header band above and the footer band below the body of a page, in points */
    private static final double BAND = 0.35 * 72;
    /** pixels of the page images per point */
    private static final int SCALE = 2;

    protected Properties panelProperties;
    protected boolean bDefaultPanel;
    protected Window parentDialog;
    protected PageSetupPanel pageSetupPanel;
    /** the JClass page document: its pages */
    protected List<JCFrame> pageDocument;
    /** where printPages sends the pages: an EmbeddingPrinter, or null for a preview window */
    protected Object outputTarget;
    /** what prepareDocument returned for this job: a Printable or the page document */
    Object document;
    /** the header of every page of the page document */
    private JCFrame header;

    /** Builds the panel; called on the first initialize. */
    protected abstract void initializeComponents();

    /** The document to print: a Printable or the page document. */
    public abstract Object prepareDocument(Object appData, PageFormat pageFormat);

    public void initialize(Window parent, Object owner) {
        boolean first = parentDialog == null;
        parentDialog = parent;
        if (first)
            initializeComponents();
    }

    public JPanel getPanel() {
        return this;
    }

    /** Creates the page setup tab; the header text stored under key.Header wins over the given one. Margins in inches. */
    protected void initPageSetup(String key, boolean showHeader, String header, String paper, boolean landscape,
                                 double top, double bottom, double left, double right) {
        pageSetupPanel = new PageSetupPanel(panelProperties.getProperty(key + ".Header", header), showHeader, paper,
                                            landscape, new double[]{top, bottom, left, right});
    }

    /** Starts the page document with one empty page; the header text is printed atop every page in the style
     *  given (bold when null). The app data and the flag are not used here. */
    protected Object prepareBaseDocument(Object appData, boolean flag, String headerText, Object headerStyle) {
        double width = pageSetupPanel.getPrintableArea(pageSetupPanel.getPageFormat(true), false).width;
        header = new JCFrame(width);
        header.print(headerStyle == null ? JCTextStyle.BOLD : (JCTextStyle) headerStyle, headerText);
        pageDocument = new ArrayList<>(List.of(new JCFrame(width)));
        return pageDocument;
    }

    /** Places the table in the frame, aligned as the text style around it. */
    protected void placeTable(JCPageTable table, JCFrame frame, JCTextStyle style) {
        table.setAlignment(style.getAlignment());
    }

    /** Prints "label, tab, value" as one line of the frame (value first when right to left). */
    protected void printLabelValue(JCFrame frame, String label, String value, JCTextStyle labelStyle,
                                   JCTextStyle valueStyle, boolean leftToRight) {
        if (leftToRight) {
            frame.print(labelStyle, label);
            frame.print(valueStyle, "\t" + value);
        } else {
            frame.print(valueStyle, value + "\t");
            frame.print(labelStyle, label);
        }
        frame.newLine(valueStyle);
    }

    /** Prints the text's lines into the flow in its current style; ends the last line when asked. */
    protected void printText(JCFlow flow, String text, boolean endLine) {
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0)
                flow.newLine();
            flow.print(lines[i]);
        }
        if (endLine)
            flow.newLine();
    }

    /** Renders the document of this job to page images and sends them to the output target: an EmbeddingPrinter
     *  writes them as PNG files, else a preview window shows them. */
    protected void printPages() {
        PageFormat format = pageSetupPanel.getPageFormat(true);
        Rectangle2D.Double area = pageSetupPanel.getPrintableArea(format, false);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        List<JCFrame.Row> headerRows = header == null ? List.of() : header.layout(frc);
        List<BufferedImage> pages = new ArrayList<>();
        Supplier<Graphics2D> newPage = () -> {
            BufferedImage image = new BufferedImage((int) format.getWidth() * SCALE, (int) format.getHeight() * SCALE,
                                                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.scale(SCALE, SCALE);
            g.setColor(Color.BLACK);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            double y = area.y;
            for (JCFrame.Row row : headerRows) {
                row.painter().paint(g, area.x, y);
                y += row.height();
            }
            pages.add(image);
            return g;
        };
        try {
            if (document instanceof Printable printable) {
                int page = 0;
                while (printable.print(newPage.get(), format, page) == Printable.PAGE_EXISTS)
                    page++;
                pages.remove(pages.size() - 1); // the one past the last page
            } else {
                // the body lies between the header and footer bands; a page frame runs on over as many pages as it needs
                double top = area.y + BAND, height = area.height - 2 * BAND;
                for (JCFrame frame : pageDocument) {
                    Graphics2D g = newPage.get();
                    frame.paintPasted(g, area.x, top);
                    double y = 0;
                    for (JCFrame.Row row : frame.layout(frc)) {
                        if (y > 0 && y + row.height() > height) {
                            g = newPage.get();
                            y = 0;
                        }
                        row.painter().paint(g, area.x, top + y);
                        y += row.height();
                    }
                }
            }
            if (outputTarget instanceof EmbeddingPrinter printer)
                printer.print(pages, getClass().getSimpleName());
            else
                showPreview(pages);
        } catch (Exception e) {
            UVCLogger.log(e, "printPages: " + e, true);
        }
    }

    /** Shows the page images one below the other in a window. */
    private void showPreview(List<BufferedImage> pages) {
        Box box = Box.createVerticalBox();
        for (BufferedImage page : pages) {
            box.add(new JLabel(new ImageIcon(page.getScaledInstance(page.getWidth() / SCALE, page.getHeight() / SCALE,
                                                                     Image.SCALE_SMOOTH))));
            box.add(Box.createVerticalStrut(8));
        }
        JDialog window = new JDialog(parentDialog, getTitle());
        window.add(new JScrollPane(box));
        window.setSize(700, 800);
        window.setLocationRelativeTo(parentDialog);
        window.setVisible(true);
    }

    /** The page setup tab: header text (when shown), paper and orientation; margins in inches. */
    public static class PageSetupPanel extends JPanel {
        private final JTextField headerField;
        private final JComboBox<String> paperBox = new JComboBox<>(new String[]{"Letter", "A4"});
        private final JCheckBox landscapeBox = new JCheckBox("Landscape");
        /** top, bottom, left, right */
        private final double[] margins;

        PageSetupPanel(String header, boolean showHeader, String paper, boolean landscape, double[] margins) {
            super(new FlowLayout(FlowLayout.LEADING, 15, 15));
            this.margins = margins;
            headerField = new JTextField(header, 20);
            if (showHeader) {
                add(new JLabel("Header:"));
                add(headerField);
            }
            paperBox.setSelectedItem(paper);
            landscapeBox.setSelected(landscape);
            add(new JLabel("Paper:"));
            add(paperBox);
            add(landscapeBox);
        }

        public String getHeaderText() {
            return headerField.getText();
        }

        /** The chosen paper and orientation; the imageable area lies inside the margins when asked, else it is all the paper. */
        public PageFormat getPageFormat(boolean withMargins) {
            boolean a4 = "A4".equals(paperBox.getSelectedItem());
            double w = a4 ? 595 : 612, h = a4 ? 842 : 792, k = withMargins ? 72 : 0;
            Paper paper = new Paper();
            paper.setSize(w, h);
            paper.setImageableArea(margins[2] * k, margins[0] * k, w - (margins[2] + margins[3]) * k,
                                   h - (margins[0] + margins[1]) * k);
            PageFormat format = new PageFormat();
            format.setPaper(paper);
            format.setOrientation(landscapeBox.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
            return format;
        }

        /** The imageable area of the format, in inches or in points. */
        public Rectangle2D.Double getPrintableArea(PageFormat format, boolean inches) {
            double k = inches ? 72 : 1;
            return new Rectangle2D.Double(format.getImageableX() / k, format.getImageableY() / k,
                                          format.getImageableWidth() / k, format.getImageableHeight() / k);
        }
    }
}
