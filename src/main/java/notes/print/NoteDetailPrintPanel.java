/*
 * Print-settings panel that prints note records as detail blocks. The constructor stores the note
 * types, the current-selection list, an explicit notes array and fixedSelection.
 * initializeComponents builds a General tab (new-page checkbox and range buttons) plus Page Setup,
 * and picks the default range. doOk(false) records the checkbox into newPagePerNote after a
 * user-level check. prepareDocument chooses the records by range and writes, for each one, a
 * titled table of labelled rows and custom fields, followed by its plain-text body. The boldStyle
 * and normalStyle fields are set per note by prepareDocument and read by printLabeledRow.
 */
package notes.print;

import customfields.CustomField;
import customfields.CustomFieldsManager;

import app.note.CodeLabel;
import app.note.NoteRecord;

import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCFrame;
import com.klg.jclass.page.JCPageTable;
import com.klg.jclass.page.JCTableStyle;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;
import com.uvc.core.AbstractApplication;
import com.uvc.controls.HtmlTextPane;
import com.uvc.controls.UVCCheckBox;
import com.uvc.controls.UVCPanel;
import com.uvc.controls.UVCRadioButton;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import resources.BundleLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

public class NoteDetailPrintPanel extends printing.BasePrintPanel {
    private AbstractApplication application;
    private NoteRecord[] notes;
    /**
     * When true, the "current selection" choice is disabled and only the notes array can be
     * printed.
     */
    private boolean fixedSelection;

    /**
     * Starts false and changes only in doOk(false); prepareDocument reads it and
     * initializeComponents shows it in the checkbox.
     */
    private boolean newPagePerNote;

    private ResourceBundle noteBundle = BundleLoader.getBundle("Resources/Note/LocaleInfo");
    private ResourceBundle mainBundle = BundleLoader.getBundle("Resources/MainPackage/LocaleInfo");

    /**
     * Replaced for every note inside prepareDocument; printLabeledRow uses whatever these hold, so
     * they must be assigned before it is called.
     */
    private JCTextStyle boldStyle = null;
    private JCTextStyle normalStyle = null;

    /**
     * noteTypes holds CodeLabel entries searched by getNoteTypeName; selectedNotes holds the
     * NoteRecord list printed when the current-selection button is chosen.
     */
    private ArrayList noteTypes;
    private ArrayList selectedNotes;

    public NoteDetailPrintPanel(AbstractApplication application, Properties props, ArrayList noteTypes,
                                ArrayList selectedNotes, NoteRecord[] notes, boolean fixedSelection, boolean defAttrs) {
        this.application = application;
        this.noteTypes = noteTypes;
        this.selectedNotes = selectedNotes;
        this.fixedSelection = fixedSelection;
        this.notes = notes;

        panelProperties = props;
        bDefaultPanel = defAttrs;
    } // NoteDetailPrintPanel

    private ButtonGroup rangeGroup;
    private JRadioButton currentSelectionButton;
    private JCheckBox newPageCheckBox;
    private JPanel generalPanel;
    private JPanel checkBoxPanel;
    private JRadioButton selectedNotesButton;
    private JPanel rangeOptionsPanel;
    private JTabbedPane tabs;

    private void buildLayout() {
        rangeGroup = new ButtonGroup();

        tabs = new JTabbedPane();
        generalPanel = new UVCPanel();
        checkBoxPanel = new UVCPanel();
        newPageCheckBox = new UVCCheckBox();
        rangeOptionsPanel = new UVCPanel();
        currentSelectionButton = new UVCRadioButton();
        selectedNotesButton = new UVCRadioButton();

        setLayout(new BorderLayout());

        generalPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 15, 20));

        checkBoxPanel.setLayout(new GridLayout(0, 1, 0, 5));

        newPageCheckBox.setText(noteBundle.getString("New_page_after_each_note"));
        checkBoxPanel.add(newPageCheckBox);
        generalPanel.add(checkBoxPanel);

        rangeOptionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
        rangeOptionsPanel.setPreferredSize(new Dimension(440, 100));
        rangeOptionsPanel.setLayout(new GridLayout(2, 0));

        rangeGroup.add(currentSelectionButton);
        currentSelectionButton.setSelected(true);
        currentSelectionButton.setText(noteBundle.getString("Current_Selection_Criteria"));
        rangeOptionsPanel.add(currentSelectionButton);
        rangeGroup.add(selectedNotesButton);
        selectedNotesButton.setText(noteBundle.getString("Selected_Notes"));
        rangeOptionsPanel.add(selectedNotesButton);

        generalPanel.add(rangeOptionsPanel);

        tabs.addTab(noteBundle.getString("General"), generalPanel);

        add(tabs, BorderLayout.CENTER);
    } // buildLayout

    protected void initializeComponents() {
        buildLayout();

        String key = getPanelKey();

        // A missing header, or one equal to the localized Note_Detail text, is replaced by an
        // empty string before initPageSetup is called with the same key.
        if (panelProperties.getProperty(key + ".Header") == null ||
            panelProperties.getProperty(key + ".Header").equals(noteBundle.getString("Note_Detail")))
            panelProperties.setProperty(key + ".Header", "");

        initPageSetup(key, true, "", "Letter",
          false, 0.25, 0.5, 0.5, 0.5);

        // Replaces the plain empty border set in buildLayout with a titled border around the same
        // insets.
        rangeOptionsPanel.setBorder(new CompoundBorder(new TitledBorder(noteBundle.getString("Print_Range")),
                                                       new EmptyBorder(new Insets(0, 10, 5, 10))));

        // If fixedSelection is true, selected notes is forced. Otherwise a non-empty notes array
        // makes selected notes the default. A null or empty array disables that option, leaving
        // current selection (selected in buildLayout).
        if (fixedSelection) {
            currentSelectionButton.setEnabled(false);
            selectedNotesButton.setSelected(true);
        } else if ((notes != null) && (notes.length != 0))
            selectedNotesButton.setSelected(true);
        else
            selectedNotesButton.setEnabled(false);

        tabs.addTab(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Page_Setup"), pageSetupPanel);

        newPageCheckBox.setSelected(newPagePerNote);
        applyComponentOrientation(parentDialog.getComponentOrientation());
        validate();
    } // initializeComponents

    protected void printLabeledRow(JCFrame parentFrame, String label, String value, boolean leftToRight) {
        printLabelValue(parentFrame, label, value, boldStyle, normalStyle, leftToRight);
    } // printLabeledRow

    public Object prepareDocument(Object appData, PageFormat pageFormat) {
        prepareBaseDocument(appData, false, pageSetupPanel.getHeaderText(), null);

        final JCFlow flow = new JCFlow(pageDocument);

        // date format for the expiry date
        DateFormat dateFormat = LocaleUtils.getDefaultDateFormat();

        // converts the note body to plain text
        HtmlTextPane print = new HtmlTextPane();

        List noteRecords;

        // The range decides the source: the selectedNotes list for the current selection,
        // otherwise the notes array wrapped as a list.
        if (currentSelectionButton.isSelected())
            noteRecords = selectedNotes;
        else
            noteRecords = Arrays.asList(notes);

        List customFieldTemplates = null;

        // The custom-field template is parsed once, from the first record's userCode, and reused
        // for every note. An empty list leaves it null.
        if (noteRecords.size() > 0)
            customFieldTemplates = CustomFieldsManager.parseTemplate(
                    application.getUserPreferenceData().getModuleCustomFieldsTemplate(3,
                                                                                      ((NoteRecord) noteRecords.get(0)).userCode));

        JCFrame currentFrame;
        JCPageTable table = null;

        // Each note is handled inside its own try, so a failure is logged and the loop moves on to
        // the next note.
        for (Iterator j = noteRecords.iterator(); j.hasNext();) {
            try {
                NoteRecord note = (NoteRecord) j.next();

                // Records with code 0 are skipped entirely.
                if (note.code == 0)
                    continue;

                // Builds a one-column table 5 inches wide; its header cell receives the note
                // description and its body cell the labelled rows.
                table = new JCPageTable(pageDocument, JCUnit.doublesToMeasures(JCUnit.INCHES, new double[]{5.0}),
                                        JCTableStyle.STYLE_1);
                JCPageTable header = table.createHeaders();

                placeTable(table, flow.getCurrentFrame(), flow.getCurrentTextStyle());

                currentFrame = header.getCellFrame(0, 0);

                boldStyle = (JCTextStyle) JCTextStyle.HEADING5.clone();

                currentFrame.print(JCTextStyle.HEADING5, note.description);

                currentFrame = table.getCellFrame(0, 0);

                boldStyle = (JCTextStyle) JCTextStyle.BOLD.clone();
                normalStyle = (JCTextStyle) JCTextStyle.NORMAL.clone();

                // For right-to-left text, two tabs are set at the column width minus 2 inches and
                // at the full width. A 5.0-inch column gives tabs at 3.0 and 5.0 inches.
                // Left-to-right text uses a single tab at 2 inches.
                boolean leftToRight = LocaleUtils.getOrientation().isLeftToRight();
                if (!leftToRight) {
                    boldStyle.setAlignment(3);
                    normalStyle.setAlignment(3);
                    normalStyle.addTab(2, new JCUnit.Measure(JCUnit.INCHES, currentFrame.getColumnWidth().getAs(JCUnit.INCHES) - 2.0));
                    normalStyle.addTab(2, new JCUnit.Measure(JCUnit.INCHES, currentFrame.getColumnWidth().getAs(JCUnit.INCHES)));
                } else
                    normalStyle.addTab(1, new JCUnit.Measure(JCUnit.INCHES, 2.0));

                // Masking with 0x07 keeps the colour index in 0–7; for example, noteColor 10 gives
                // 10 & 7 = 2.
                printLabeledRow(currentFrame, noteBundle.getString("Color:"), BundleLoader.getStringArray("NoteColorText")[note.noteColor & 0x07], leftToRight);

                // Optional rows are printed only when there is a value: a non-zero type code, a
                // non-null expiry date, or non-empty link strings.
                if (note.noteTypeCode != 0)
                    printLabeledRow(currentFrame, noteBundle.getString("Note_Type:"), getNoteTypeName(note.noteTypeCode),
                                    leftToRight);

                if (note.expiryDate != null)
                    printLabeledRow(currentFrame, noteBundle.getString("Expiry_Date:"), dateFormat.format(note.expiryDate),
                                    leftToRight);

                // The status value indexes the text array directly, without the masking used for
                // colour.
                printLabeledRow(currentFrame, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Status:"),
                                BundleLoader.getStringArray("NoteStatusText")[note.status], leftToRight);

                if ((note.categoryLinks != null) && (note.categoryLinks.length() > 0))
                    printLabeledRow(currentFrame, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Linked_Categories:"),
                                    note.categoryLinks, leftToRight);

                if ((note.contactLinks != null) && (note.contactLinks.length() > 0))
                    printLabeledRow(currentFrame, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Linked_Contacts:"),
                                    note.contactLinks, leftToRight);

                // Every template value is cleared first so that one note's custom values do not
                // carry over to the next note.
                if (customFieldTemplates != null) {
                    for (Iterator k = customFieldTemplates.iterator(); k.hasNext();)
                        ((CustomField) k.next()).setValue("");

                    Document customFieldDocument = CustomFieldsManager.parseValues(note.customFieldValues);

                    // If parseValues returns null, no custom-field block is printed. Fields whose
                    // value stays null are skipped.
                    if (customFieldDocument != null) {
                        CustomFieldsManager.applyValues(customFieldTemplates, customFieldDocument);

                        currentFrame.newLine(boldStyle);

                        for (Iterator k = customFieldTemplates.iterator(); k.hasNext();) {
                            CustomField fieldTemplate = (CustomField) k.next();

                            String fieldText = fieldTemplate.getValue();

                            if (fieldText != null)
                                printLabeledRow(currentFrame, fieldTemplate.label, fieldText, leftToRight);
                        } // for
                    } // if
                }

                currentFrame.newLine(boldStyle);
                // The table is added to the flow only after all of its rows have been written into
                // its cell frame.
                flow.print(table);

                if ((note.notes != null) && (note.notes.length() > 0)) {
                    flow.setCurrentTextStyle(boldStyle);
                    flow.print(noteBundle.getString("Notes:"));
                    flow.newLine();

                    flow.setCurrentTextStyle(normalStyle);

                    // HtmlTextPane converts the HTML body to plain text. The result is written
                    // back into the record's notes field, so the caller's NoteRecord is changed.
                    print.setHtmlText(note.notes);
                    note.notes = print.getDocument().getText(0, print.getDocument().getLength());
                    printText(flow, note.notes, false);
                } // if

                flow.newParagraph();

                // Uses the value stored by the last doOk(false) call.
                if (newPagePerNote)
                    flow.newPage();
            } catch (Throwable x) {
                UVCLogger.log(x, "NoteDetailPrintPanel: " + x, true);
            }
        } // for

        return pageDocument;
    } // prepareDocument

    public boolean doOk(boolean preview) {
        // If the user-level check fails, doOk returns false and neither stores the option nor
        // prints.
        if (!application.getUserPreferenceData().isGoldUser("GOLD1", true, null, parentDialog))
            return false;

        // A non-preview call stores the checkbox state for prepareDocument to use and prints
        // nothing.
        if (!preview) {
            newPagePerNote = newPageCheckBox.isSelected();
            return true;
        }

        printPages();

        return true;
    } // doOk

    /**
     * Key used both for the Header property and for the page-setup settings in
     * initializeComponents.
     */
    public static String getPanelKey() {
        return "NoteDetailPrintPanel";
    } // getPanelKey

    /**
     * Linear search over noteTypes in which the first matching code wins; an unknown code yields
     * an empty string.
     */
    private String getNoteTypeName(int code) {
        CodeLabel label;

        for (Iterator j = noteTypes.iterator(); j.hasNext();) {
            label = (CodeLabel) j.next();
            if (label.code == code)
                return label.toString();
        }

        return "";
    } // getNoteTypeName

    public String getTitle() {
        return noteBundle.getString("Notes\\Note_Detail");
    }
} // class NoteDetailPrintPanel
