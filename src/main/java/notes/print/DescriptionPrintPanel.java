/*
 * Print-settings panel that prints a caller-supplied Printable after a bold "Description:" label
 * followed by the description text. The constructor stores its inputs plus the base-class
 * properties and default flag. initializeComponents builds a single Page Setup tab.
 * prepareDocument starts the base document with today's date as its header. doOk, only when
 * preview is true, lays the Printable's pages out in a JCFlow over pageDocument and then calls
 * printPages.
 */
package notes.print;

import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;
import com.uvc.core.AbstractApplication;
import com.uvc.utils.LocaleUtils;

import ui.print.pages.PrintablePageComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JTabbedPane;

/**
 * Holds the Printable and description passed in by the caller; the inherited panelProperties and
 * bDefaultPanel are set from the constructor arguments.
 */
public class DescriptionPrintPanel extends printing.BasePrintPanel {
    private AbstractApplication application;

    private Printable printable;
    private String description;

    private JTabbedPane tabs;

    public DescriptionPrintPanel(AbstractApplication application, Properties props, Printable printable, String description, boolean defAttrs) {
        this.application = application;
        this.printable = printable;
        this.description = description;

        panelProperties = props;
        bDefaultPanel = defAttrs;
    } // DescriptionPrintPanel

    private void buildLayout() {
        tabs = new JTabbedPane();

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    protected void initializeComponents() {
        buildLayout();

        // Page setup is stored under the "MessagePrintPanel" key, the same key NoteTextPrintPanel
        // uses, so both panels read and write one set of settings.
        initPageSetup("MessagePrintPanel", false, "", "Letter",
          false, 0.25, 0.5, 0.3, 0.3);
        tabs.addTab(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Page_Setup"), pageSetupPanel);

        // parentDialog is dereferenced here, so it must already be set when initializeComponents
        // runs.
        applyComponentOrientation(parentDialog.getComponentOrientation());
        validate();
    } // initializeComponents

    public Object prepareDocument(Object appData, PageFormat pageFormat) {
        // The shared BOLD constant is cloned so that changing the alignment does not alter every
        // other user of that style.
        JCTextStyle bold = (JCTextStyle) JCTextStyle.BOLD.clone();
        bold.setAlignment(3);

        return prepareBaseDocument(appData, false, LocaleUtils.getDateFormat(2).format(Calendar.getInstance().getTime()), bold);
    } // prepareDocument

    public boolean doOk(boolean preview) {
        if (!preview)
            return true;

        JCFlow flow = new JCFlow(pageDocument);

        // The printable area is taken in inches. The height first loses 0.7 inch and both sides
        // are then scaled by 72 to get points. For example, an 8.0 by 7.5 inch area gives
        // (8.0-0.7)*72-5 = 520.6 and 7.5*72-10 = 530 points.
        Rectangle2D.Double bodyRect = pageSetupPanel.getPrintableArea(pageSetupPanel.getPageFormat(true), true);

        bodyRect.height -= 0.7f;
        bodyRect.height *= 72;
        bodyRect.width *= 72;

        bodyRect.height -= 5;
        bodyRect.width -= 10;

        JCUnit.Point start;
        Dimension unitSize;

        // Places at most 50 pages and stops early at the first page index the Printable reports as
        // beyond its last page.
        for (int page = 0; page < 50; page++) {
            start = new JCUnit.Point(JCUnit.POINTS, 5.0, 5.0);
            unitSize = new Dimension((int) bodyRect.width, (int) bodyRect.height);

            // Page 0 starts 100 points lower and is 100 points shorter, which leaves room above it
            // for the description lines.
            if (page == 0) {
                JCTextStyle bold = (JCTextStyle) JCTextStyle.BOLD.clone();
                JCTextStyle normal = (JCTextStyle) JCTextStyle.NORMAL.clone();

                start = new JCUnit.Point(JCUnit.POINTS, 5.0, 100.0);
                unitSize.height -= 100;

                flow.setCurrentTextStyle(bold);
                flow.print(" " + LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Description:"));

                flow.setCurrentTextStyle(normal);
                flow.print(" " + description);
                flow.newLine();
            } // if

            PrintablePageComponent component = new PrintablePageComponent(printable, unitSize, page);

            if (component.isBeyondLastPage())
                break;

            // A new page is opened only before the second and later pages, so the first page
            // shares the frame that holds the description.
            if (page > 0)
                flow.newPage();

            // Embedding printers take the component through the flow; any other target gets it
            // pasted at the start point in the current frame.
            if (outputTarget instanceof ui.print.pages.EmbeddingPrinter)
                flow.embedComponent(component);
            else
                flow.getCurrentFrame().pasteComponent(component, start);
        } // for

        // All pages are queued in the flow before printing begins.
        printPages();

        return true;
    } // doOk

    public String getTitle() {
        return LocaleUtils.getString("Resources/Note/LocaleInfo", "Notes\\Note_Detail");
    }
} // class DescriptionPrintPanel
