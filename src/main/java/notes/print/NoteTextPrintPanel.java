/*
 * Print-settings panel that prints a note's text, prefixed by a bold "Description:" label, through
 * a TextPanePrintable wrapping the caller's Printable. It shares the "MessagePrintPanel"
 * page-setup key with DescriptionPrintPanel. initializeComponents shows only a Page Setup tab.
 * prepareDocument builds a read-only styled pane and returns the printable. doOk prints only when
 * preview is true.
 */
package notes.print;

import com.uvc.core.AbstractApplication;
import com.uvc.textprint.PrintTextPane;
import com.uvc.textprint.TextPanePrintable;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.awt.BorderLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JTabbedPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class NoteTextPrintPanel extends printing.BasePrintPanel {
    private AbstractApplication application;
    private Printable printable;
    private String text;

    private JTabbedPane tabs;

    public NoteTextPrintPanel(AbstractApplication application, Properties props, Printable printable, String text, boolean defaultPrintPanel) {
        this.application = application;
        this.printable = printable;
        this.text = text;
        panelProperties = props;
        bDefaultPanel = defaultPrintPanel;
    } // NoteTextPrintPanel

    private void buildLayout() {
        tabs = new JTabbedPane();

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    protected void initializeComponents() {
        buildLayout();

        initPageSetup("MessagePrintPanel", false, "", "Letter",
          false, 0.25, 0.5, 0.3, 0.3);
        tabs.addTab(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Page_Setup"), pageSetupPanel);

        applyComponentOrientation(parentDialog.getComponentOrientation());
        validate();
    } // initializeComponents

    public Object prepareDocument(Object appData, PageFormat pageFormat) {
        PrintTextPane textPane = new PrintTextPane();
        textPane.setEditable(false);
        StyledDocument sd = textPane.getStyledDocument();
        // nameAttr inherits from defaultAttr and adds bold, so the label and the body differ only
        // in weight.
        StyleContext context = new StyleContext();

        // Build a couple of styles
        Style defaultAttr = context.addStyle("normalAttr", null);
        Style nameAttr = context.addStyle("nameAttr", defaultAttr);
        StyleConstants.setBold(nameAttr, true);

        // Both strings are appended at the current document end, so the label comes before the
        // body. A failed insert is logged and the printable is still returned with whatever text
        // was added.
        try {
            // Insert a title using the nameAttr
            sd.insertString(sd.getLength(),
                            LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Description:") + ' ', nameAttr);

            // Insert the body text
            sd.insertString(sd.getLength(), text + '\n', defaultAttr);
        } catch (Throwable ex) {
            UVCLogger.log(ex, null, true);
        }
        // Wraps the caller's Printable and the pane with a "{1}" header format, a "Page - {0}"
        // footer format and the given page format.
        return new TextPanePrintable(printable, textPane, new MessageFormat("{1}"), 4,
                                     new MessageFormat("Page - {0}"), 0, pageFormat, -1);
    } // prepareDocument

    public boolean doOk(boolean preview) {
        // A non-preview call returns at once without printing.
        if (!preview)
            return true;

        printPages();

        return true;
    } // doOk

    public String getTitle() {
        return LocaleUtils.getString("Resources/Note/LocaleInfo", "Notes\\Note_Detail");
    }
} // class NoteTextPrintPanel
