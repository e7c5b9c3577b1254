/*
 * Drives the note module's detail editor: each test seeds notes or note types in the fixture's
 * database, starts the module, fires module or editor commands on the event thread, then checks
 * the window count, the listed rows and SQL read back from the Notes tables. Dialogs the editor
 * raises are set up through answer or onDialog before the click that raises them, so that order
 * matters. The helpers find the editor as the detail panel of the newest window in the module's
 * window registry, and they reach its fields by their order inside the tabs. tearDown resets the
 * gold flag and the address-book property that some tests set, then closes the fixture.
 */
package app.note;

import static app.note.ModuleFixture.*;
import static org.junit.Assert.*;

import app.notes.NoteDb;
import com.uvc.core.ApplicationInterface.ModuleType;
import com.uvc.data.ContactInfoData;
import com.uvc.data.MessageBaseData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserInfoData;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import common.NoteSettings;
import common.attachments.Attachment;
import records.AlertRecord;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The note editor (DetailEditor) as the module opens it: new and opened notes, delete, categories, contacts, printing,
 * attachments, custom fields, notes from messages and items opened for other modules. */
public class NoteEditorTest {
    private ModuleFixture f = new ModuleFixture();
    /**
     * A fixed valid expiry; GregorianCalendar counts months from zero, so month 11 gives the
     * -12-31 that the insert test reads back.
     */
    private final Date dec31 = new GregorianCalendar(2030, 11, 31).getTime();

    public NoteEditorTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, so the gold flag and the address-book property
        // set by single tests never reach the next one.
        NoteSettings.setGoldForTest(false);
        System.clearProperty("uvc.addressbook");
        f.close();
    }

    @Test
    public void newNoteIsInsertedWithTheFilledValuesAndAnInvalidExpiryIsRefused() throws Exception {
        // The only note type, so index 0 of the Note Type combo selects it and the query below
        // reads type code 1.
        NoteDb.saveNoteType(f.pool, new model.NoteType(0, "Errands", 0), 1, true, false);
        f.start();
        DetailEditor ed = command("NewAction");
        edt(() -> {
            text(ed, 0).setText("Buy milk");
            combos(ed).get(0).setSelectedIndex(0);   // Note Type: Errands
            combos(ed).get(1).setSelectedIndex(2);   // Status: Waiting
            // Ticking the first check box is what the query below reads as AccessType 1.
            all(ed, JCheckBox.class).get(0).setSelected(true);
            type(ed, "Two litres");
            // An unparseable expiry, so the first save must be refused.
            ed.expiryDatePicker.setText("45/45/45");
        });
        // OK dismisses the refusal message that the next save raises.
        answer("OK");
        edt(() -> ed.toolbarSaveClose.doClick());
        idle();
        // Refused: the editor stays open and nothing was inserted.
        assertEquals(1, windows());
        assertEquals(0L, count("Notes"));
        // With a valid expiry the same save-and-close now inserts the note and closes the editor.
        edt(() -> ed.expiryDatePicker.setValue(dec31));
        edt(() -> ed.toolbarSaveClose.doClick());
        idle();
        assertEquals(0, windows());
        // Columns joined with '|': description, status from combo index 2, access 1, type code 1,
        // and the expiry cut to a date.
        assertEquals("Buy milk|2|1|1|2030-12-31", f.db("SELECT Description || '|' || Status || '|' || AccessType || '|'"
                + " || NoteTypeCode || '|' || CAST(ExpiryDate AS DATE) FROM Notes"));
        assertTrue(f.db("SELECT Notes FROM Notes").toString().contains("Two litres"));
        assertTrue(f.listed().contains("Buy milk"));
    }

    @Test
    public void newNoteInANoteTypeOrCategoryGroupGetsThatTypeOrCategory() throws Exception {
        NoteDb.saveNoteType(f.pool, new model.NoteType(0, "Errands", 0), 1, true, false);
        // The code the database gave the only note type, used both for the seeded note and for the
        // check.
        int errands = ((Number) f.db("SELECT Code FROM NoteTypes")).intValue();
        f.save("Typed", 1, errands, "Home");
        f.start();
        // The selected note puts the selection in a group, and a new note started there takes that
        // group's note type under this grouping.
        edt(() -> f.module.actionPerformed(new ActionEvent(f.module, 0, "GroupByAction2")));
        idle();
        f.select("Typed");
        DetailEditor ed = command("NewAction");
        edt(() -> text(ed, 0).setText("Same type"));
        saveAndClose(ed);
        assertEquals(errands, f.db("SELECT NoteTypeCode FROM Notes WHERE Description = 'Same type'"));
        // Under GroupByAction3 the new note takes the selected note's category instead of its
        // type.
        edt(() -> f.module.actionPerformed(new ActionEvent(f.module, 0, "GroupByAction3")));
        idle();
        f.select("Typed");
        DetailEditor ed2 = command("NewAction");
        edt(() -> text(ed2, 0).setText("Same category"));
        saveAndClose(ed2);
        assertEquals("Home", f.db("SELECT CategoryLinks FROM Notes WHERE Description = 'Same category'"));
    }

    @Test
    public void openedNoteShowsItsValuesSavesEditsAndAsksBeforeClosing() throws Exception {
        // Status 2 is what the Status combo shows as index 2 below.
        f.save("Alpha", 2, 0, "");
        NoteDb.saveNote(f.pool, new NoteRecord(0, 0, 1, 1, "Beta", 0, "", 1, null, 1, 2, "", "", false, false, 0,
                null, null, null, null, 0), new AlertRecord(), true, false);   // access 2: more than the private flag
        f.start();
        f.select("Alpha");
        DetailEditor ed = command("EditNoteAction");
        assertEquals("Alpha", text(ed, 0).getText());
        assertEquals(2, combos(ed).get(1).getSelectedIndex());
        assertSame(ed, command("EditNoteAction"));   // already open: brought forward
        assertEquals(1, windows());
        edt(() -> text(ed, 0).setText("Alpha 2"));
        // Menu save keeps the editor open, so the window count stays 1 while the list already
        // shows the new description.
        edt(() -> ed.menuSave.doClick());
        idle();
        assertEquals(1, windows());
        assertTrue(f.listed().contains("Alpha 2"));
        edt(() -> text(ed, 0).setText("Alpha 3"));
        // Cancel on the close question keeps the editor open with its unsaved text.
        answer("Cancel");
        close(ed);
        assertEquals(1, windows());
        // No closes and drops the edit, so the database still holds the menu-saved description.
        answer("No");
        close(ed);
        assertEquals(0, windows());
        assertEquals(1L, count("Notes WHERE Description = 'Alpha 2'"));
        f.select("Alpha 2");
        DetailEditor ed2 = command("EditNoteAction");
        edt(() -> text(ed2, 0).setText("Alpha 4"));
        // Yes saves the edit before the editor closes.
        answer("Yes");
        close(ed2);
        assertEquals(0, windows());
        assertEquals(1L, count("Notes WHERE Description = 'Alpha 4'"));
        f.select("Beta");
        DetailEditor beta = command("EditNoteAction");
        edt(() -> assertFalse(beta.isModified(0)));   // unchanged: closing it asks nothing
    }

    @Test
    public void anotherUsersNoteWithoutWriteAccessOpensReadOnly() throws Exception {
        NoteRecord n = new NoteRecord(0, 0, 2, 2, "Bob's note", 0, "", 1, null, 2, 0, "", "", false, false, 0,
                null, null, null, null, 0);
        NoteDb.saveNote(f.pool, n, new AlertRecord(), true, false);
        f.start();
        // The current user is switched before the note is opened, and the editor then comes up
        // read-only with save disabled.
        edt(() -> f.module.setCurrentUser(new UserInfoData(0, 2, "Bob", "Bob", "", null, 0, "", 1, 0)));
        idle();
        f.select("Bob's note");
        DetailEditor ed = command("EditNoteAction");
        assertTrue(ed.readOnly);
        assertFalse(ed.toolbarSaveClose.isEnabled());
        edt(() -> text(ed, 0).setText("Changed"));
        close(ed);   // no question: nothing can be saved
        assertEquals(0, windows());
        // The doubled quote escapes the apostrophe inside the SQL literal.
        assertEquals(1L, count("Notes WHERE Description = 'Bob''s note'"));
        // NewAction opens no window for this user, so command returns null.
        assertNull(command("NewAction"));
    }

    @Test
    public void editorDeleteAsksAndTheNoteLeavesTheList() throws Exception {
        f.save("Doomed", 1, 0, "");
        f.start();
        f.select("Doomed");
        DetailEditor ed = command("EditNoteAction");
        // Yes answers the delete confirmation that the toolbar click raises; the editor then
        // closes.
        answer("Yes");
        edt(() -> ed.toolbarDelete.doClick());
        idle();
        assertEquals(0, windows());
        assertFalse(f.listed().contains("Doomed"));
    }

    @Test
    public void editorCategoriesLinkAndCategoryButtonAreSavedWithTheNote() throws Exception {
        f.save("Sorted", 1, 0, "");
        f.start();
        f.select("Sorted");
        DetailEditor ed = command("EditNoteAction");
        // The category dialog reply is set up before CategoryAction opens it: Business is ticked
        // and OK pressed.
        onDialog(d -> { click(d, "Business"); click(d, "OK"); });
        edt(() -> ed.actionPerformed(new ActionEvent(ed, 0, "CategoryAction")));
        // The category button adds Ideas after the dialog's choice, which gives the order read
        // back below.
        edt(() -> ed.actionPerformed(new ActionEvent(ed, 0, "CategoryTypeActionIdeas")));
        saveAndClose(ed);
        assertEquals("Business, Ideas", f.db("SELECT CategoryLinks FROM Notes"));
    }

    @Test
    public void pickedContactsAndTheContactLinkAreSavedAsTheNotesContactLinks() throws Exception {
        // A temporary address book of code;name;mail lines, named through the system property that
        // tearDown clears.
        File book = File.createTempFile("book", ".txt");
        Files.writeString(book.toPath(), "7;Zoe Park;zoe@example.com\n8;Yan Li;yan@example.com\n9;Ada Ng;ada@example.com\n");
        System.setProperty("uvc.addressbook", book.getPath());
        f.save("Call", 1, 0, "");
        f.start();
        f.select("Call");
        DetailEditor ed = command("EditNoteAction");
        // Picks list rows 0 and 2, the contacts with codes 7 and 9, which shows as two entries in
        // the editor's contact list.
        onDialog(d -> { all(d, JList.class).get(0).setSelectedIndices(new int[] {0, 2}); click(d, "OK"); });
        edt(() -> ed.actionPerformed(new ActionEvent(ed, 0, "ContactAction")));
        assertEquals(2, all(ed.contactList, JList.class).get(0).getModel().getSize());
        saveAndClose(ed);
        // Names and codes are stored as separate comma lists in the same order.
        assertEquals("Zoe Park, Ada Ng|7,9", f.db("SELECT ContactLinks || '|' || ContactLinkCodes FROM Notes"));

        // Counts calls of the callback handed to the contact link listener.
        AtomicInteger closed = new AtomicInteger();
        // Index 1 is the second address-book line, the contact with code 8.
        ContactInfoData yan = f.module.moduleContext.getAddressBookModule().getContacts()[1];
        // Acts as the contact module asking for a new note linked to one contact; the editor this
        // opens is the newest registered window.
        edt(() -> f.module.moduleContext.linkListeners.get(ModuleType.CONTACT).get(0).moduleUILinkActionPerformed(
                new ActionEvent(this, 0, "NewContactLinkNoteAction"), 1, new ContactInfoData[] {yan}, closed::incrementAndGet));
        DetailEditor ed2 = lastEditor();
        edt(() -> text(ed2, 0).setText("For Yan"));
        saveAndClose(ed2);
        assertEquals("Yan Li|8", f.db("SELECT ContactLinks || '|' || ContactLinkCodes FROM Notes WHERE Description = 'For Yan'"));
        // The callback ran once, after the save and close.
        assertEquals(1, closed.get());
    }

    @Test
    public void editorPrintAndPreviewRenderTheDescriptionAndTheText() throws Exception {
        f.save("Printed", 1, 0, "");
        f.start();
        f.select("Printed");
        DetailEditor ed = command("EditNoteAction");
        edt(() -> ed.actionPerformed(new ActionEvent(ed, 0, "PrintPreviewAction")));
        // The print dialog is found by its Preview button while it is showing.
        JDialog print = dialog("Preview");
        edt(() -> click(print, "Preview"));
        List<JLabel> pages = new ArrayList<>();
        // Each rendered page is a label with an icon, inside windows owned by the print dialog.
        edt(() -> { for (Window w : print.getOwnedWindows()) all((Container) w, JLabel.class)
                .stream().filter(l -> l.getIcon() != null).forEach(pages::add); });
        assertEquals(2, pages.size());
        edt(() -> click(dialog("Print"), "Print"));
        assertEquals(2, pages("NoteTextPrintPanel"));   // page 1 the description, page 2 the note's text
    }

    @Test
    public void attachedFileIsStoredFlaggedAndListedInThePreview() throws Exception {
        File file = File.createTempFile("receipt", ".txt");
        Files.writeString(file.toPath(), "paid");
        f.save("Receipt", 1, 0, "");
        f.start();
        f.select("Receipt");
        DetailEditor ed = command("EditNoteAction");
        // The chooser reply selects the temp file and approves it, as a user confirming the choice
        // would.
        onDialog(d -> { JFileChooser c = all(d, JFileChooser.class).get(0); c.setSelectedFiles(new File[] {file}); c.approveSelection(); });
        edt(() -> ed.attachmentsPanel.actionPerformed(new ActionEvent(ed, 0, "AttachAction")));
        saveAndClose(ed);
        // The note's code is read from the editor after the save, so the attachment row is matched
        // to this note.
        assertEquals(file.getName(), f.db("SELECT FileName FROM NoteFileAttachments WHERE NoteCode = " + ed.note.code));
        // The note's flags after attaching a file; 0x1000 is the same value 4096 that the inbox
        // test reads back.
        assertEquals(0x1000, f.db("SELECT BitFlags FROM Notes"));
        f.select("Receipt");
        idle();
        // The list's preview panel for the reselected note counts the stored attachment.
        assertEquals(1, all(f.module.getPanel(), NotePanel.class).get(0).attachmentPanel.getAttachmentCount());
    }

    @Test
    public void customFieldsTabOnlyForGoldAndItsValuesAreSaved() throws Exception {
        f.start();
        // Set before the editor opens, so the custom fields come from these two names.
        f.module.userPreferences.getUserProperties(StoreType.REMOTESTORE).setString(null, "CustomFieldsTemplate3", "Project, Budget");
        DetailEditor plain = command("NewAction");
        // Without gold the editor has only its main tab.
        assertEquals(1, plain.tabs.getTabCount());
        close(plain);
        NoteSettings.setGoldForTest(true);
        DetailEditor ed = command("NewAction");
        // With gold the second tab holds the custom fields.
        assertEquals("Custom Fields", ed.tabs.getTitleAt(1));
        edt(() -> {
            text(ed, 0).setText("Funded");
            ed.tabs.setSelectedIndex(1);
            all((Container) ed.tabs.getComponentAt(1), JTextField.class).get(0).setText("Apollo");
            // An invalid expiry while the custom tab is selected, so the refusal has to switch
            // tabs back.
            ed.expiryDatePicker.setText("not a date");
        });
        answer("OK");
        edt(() -> ed.toolbarSaveClose.doClick());
        assertEquals(0, ed.tabs.getSelectedIndex());   // the refusal shows the expiry's tab
        assertEquals(0L, count("Notes"));
        edt(() -> ed.expiryDatePicker.setValue(dec31));
        saveAndClose(ed);
        // Custom values are stored as Field elements keyed by the field's name.
        assertTrue(f.db("SELECT CustomFieldValues FROM Notes").toString().contains("<Field name=\"Project\">Apollo</Field>"));
    }

    @Test
    public void inboxLinkMakesANoteFromTheMessage() throws Exception {
        File file = File.createTempFile("invoice", ".pdf");
        Files.writeString(file.toPath(), "%PDF");
        // A message with a subject, an HTML body, one attached file and a category.
        MessageBaseData msg = new MessageBaseData("Invoice 42", "<html><body>Please pay by Friday</body></html>", null,
                new Attachment[] {new Attachment(file)}, "Business");
        f.start();
        AtomicInteger ended = new AtomicInteger();
        edt(() -> f.module.moduleContext.linkListeners.get(ModuleType.INBOX).get(0).moduleUILinkActionPerformed(
                new ActionEvent(this, 0, "NewContactLinkNoteAction"), 1, new Object[] {msg}, ended::incrementAndGet));
        DetailEditor ed = lastEditor();
        // The subject becomes the description and the message's file is carried over as an
        // attachment.
        assertEquals("Invoice 42", text(ed, 0).getText());
        assertEquals(1, ed.attachmentsPanel.getAttachmentCount());
        saveAndClose(ed);
        // The category comes from the message, and 4096 is the same attachment flag as 0x1000 in
        // the attachment test.
        assertEquals("Invoice 42|Business|4096", f.db("SELECT Description || '|' || CategoryLinks || '|' || BitFlags FROM Notes"));
        assertTrue(f.db("SELECT Notes FROM Notes").toString().contains("Please pay by Friday"));
        assertEquals(file.getName(), f.db("SELECT FileName FROM NoteFileAttachments"));
        // The callback ran once, after the note was saved and closed.
        assertEquals(1, ended.get());
    }

    @Test
    public void openItemOpensTheNotesEditorAndCallsBackWhenItSavesAndCloses() throws Exception {
        NoteRecord n = f.save("Linked item", 1, 0, "");
        f.start();
        AtomicInteger closed = new AtomicInteger();
        // An array, because the lambda below cannot assign local variables directly.
        boolean[] handled = new boolean[2];
        edt(() -> {
            // Owner 1 is handled, owner 99 is not, so only one editor opens and only one callback
            // is pending.
            handled[0] = f.module.openItem(new ModuleItemData(1, n.code), closed::incrementAndGet);
            handled[1] = f.module.openItem(new ModuleItemData(99, n.code), closed::incrementAndGet);
        });
        idle();
        assertTrue(handled[0]);
        assertFalse(handled[1]);   // unknown owner
        assertEquals(1, windows());
        DetailEditor ed = lastEditor();
        assertEquals("Linked item", text(ed, 0).getText());
        // Status combo index 3 is read back as Status 3.
        edt(() -> combos(ed).get(1).setSelectedIndex(3));
        saveAndClose(ed);
        assertEquals(0, windows());
        // Only the handled call's callback runs, once, on save and close.
        assertEquals(1, closed.get());
        assertEquals(3, f.db("SELECT Status FROM Notes"));
    }

    // ---- helpers

    /** runs a module command and gives the editor it opened (or brought forward), or null */
    private DetailEditor command(String cmd) throws Exception {
        edt(() -> f.module.actionPerformed(new ActionEvent(f.module, 0, cmd)));
        idle();
        // Takes the newest registered window, so with several editors open this is the last one
        // opened, whichever the command brought forward.
        return windows() == 0 ? null : lastEditor();
    }

    private DetailEditor lastEditor() {
        // Fails with an index error on an empty registry, or a cast error when the newest window's
        // detail panel is no editor.
        List<?> w = f.module.getWindowRegistry().getWindows();
        return (DetailEditor) ((com.uvc.services.WindowInterface) w.get(w.size() - 1)).getDetailPanel();
    }

    private int windows() {
        return f.module.getWindowRegistry().getWindows().size();
    }

    private Object count(String from) throws Exception {
        // Returned as a boxed Long, so assertEquals compares it with the 0L and 1L literals as
        // equal objects; the text after FROM may carry a WHERE clause.
        return ((Number) f.db("SELECT COUNT(*) FROM " + from)).longValue();
    }

    private static void saveAndClose(DetailEditor ed) throws Exception {
        // Clicks save-and-close, then waits for queued events, so window counts and database reads
        // that follow see the result.
        edt(() -> ed.toolbarSaveClose.doClick());
        idle();
    }

    private static void close(DetailEditor ed) throws Exception {
        // Goes through the editor's own close command, which asks about unsaved edits unless
        // read-only.
        edt(() -> ed.actionPerformed(new ActionEvent(ed, 0, "CloseAction")));
        idle();
    }

    /** the editor's text fields: 0 description, 1 expiry date */
    private static JTextField text(DetailEditor ed, int i) {
        // The index depends on the order of text fields in the tabs, including any custom-field
        // fields in later tabs.
        return all(ed.tabs, JTextField.class).get(i);
    }

    /** the editor's shown combos: 0 note type, 1 status */
    @SuppressWarnings("rawtypes")
    private static List<JComboBox> combos(DetailEditor ed) {
        // Hidden combos are dropped first so that indices 0 and 1 stay fixed.
        return all(ed.tabs, JComboBox.class).stream().filter(JComboBox::isVisible).toList();
    }

    private static void type(DetailEditor ed, String s) {
        JTextPane pane = all(ed.noteEditor, JTextPane.class).get(0);
        // Inserts at the note pane's caret, replacing any selected text.
        pane.replaceSelection(s);
    }

    private static void click(Container c, String text) {
        button(c, text).doClick();
    }

    /** the showing dialog with a button of that text */
    private static JDialog dialog(String button) {
        // Checks every showing JDialog and throws when none has a button with exactly that text.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()
                    && all((JDialog) w, AbstractButton.class).stream().anyMatch(b -> button.equals(b.getText())))
                return (JDialog) w;
        throw new AssertionError("no dialog with " + button);
    }
}
