/*
 * Tests the note list panel that the fixture starts: rows are seeded through the fixture and
 * NoteDb, then list commands, searches and key presses run on the event thread, and the listed
 * descriptions and Notes columns are read back. A fresh fixture is built before and closed after
 * each test. Confirmation and category dialogs are answered through answer or reply before the
 * command that raises them. notes() drops the first listed row and every row starting with '[' so
 * that assertions compare note descriptions only.
 */
package app.note;

import static app.note.ModuleFixture.*;
import static org.junit.Assert.*;

import app.notes.NoteDb;
import com.uvc.ModuleContext;
import com.uvc.ui.DateField;
import com.uvc.ui.UvcComboBox;
import com.uvc.ui.UvcTextField;
import com.uvc.ui.widgets.FindButton;
import records.AlertRecord;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Search, preview, quick note, delete and undo, colour, categories and forwarding on the note list, through the
 * module as the host example starts it. */
public class NoteListTest {
    private ModuleFixture f;
    private NoteModulePanel m;

    @Before
    public void setUp() throws Exception {
        f = new ModuleFixture();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void searchAndFiltersListOnlyMatchingNotes() throws Exception {
        // The second save argument is the status, so Done and Later fall outside the active view
        // counted below.
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 1, 0, "Ideas");
        f.save("Waiting", 2, 0, "");
        f.save("Done", 3, 0, "");
        NoteRecord later = f.save("Later", 4, 0, "");
        // Later gets an expiry after its first save and is saved again, for the range search
        // below.
        later.expiryDate = new GregorianCalendar(2030, 4, 10).getTime();
        NoteDb.saveNote(f.pool, later, new AlertRecord(), false, false);
        NoteDb.saveNoteType(f.pool, new model.NoteType(0, "Shopping", 0), 1, true, false);
        // Eggs takes the only note type's code, so type filter index 1 lists just it.
        f.save("Eggs", 0, ((Number) f.db("SELECT Code FROM NoteTypes")).intValue(), "");
        m = f.start();
        assertEquals(List.of("Alpha", "Beta", "Waiting", "Eggs"), notes());   // All Active: status 0..2

        // Note Type combo
        edt(() -> m.folderCombo.setSelectedIndex(1));
        idle();
        assertEquals(List.of("Eggs"), notes());
        edt(() -> m.folderCombo.setSelectedIndex(0));
        idle();

        // quick search + Enter: text in the categories, then in the note text
        JTextField quick = all(m.quickSearchBar, JTextField.class).get(0);
        search(quick, "ideas");
        assertEquals(List.of("Beta"), notes());
        // Matches Alpha's note text only, not its description.
        search(quick, "text of alp");
        assertEquals(List.of("Alpha"), notes());
        // An empty search restores the full list before the next check.
        search(quick, "");

        // View combo: All, then one status
        UvcComboBox view = all(m.folderCombo.getParent(), UvcComboBox.class).get(1);
        edt(() -> view.setSelectedIndex(0));
        idle();
        assertEquals(List.of("Alpha", "Beta", "Waiting", "Done", "Later", "Eggs"), notes());
        // Status views start at index 2, so 2 + 3 lists status 3 only.
        edt(() -> view.setSelectedIndex(2 + 3));
        idle();
        assertEquals(List.of("Done"), notes());
        edt(() -> view.setSelectedIndex(0));
        idle();

        // Find panel: text and expiry range
        run("FindToggleButtonAction");
        // The Find panel is the container of its Find button; its two DateFields are From and To
        // in that order.
        Container find = all(m, FindButton.class).get(0).getParent();
        DateField from = all(find, DateField.class).get(0);
        DateField to = all(find, DateField.class).get(1);
        edt(() -> {
            all(find, UvcTextField.class).get(0).setText("later");
            all(find, JCheckBox.class).get(0).doClick();
            // Dates are typed in the default locale's format so the fields can parse them; Later's
            // expiry on day 10 lies between day 1 of that month and day 1 of the next.
            from.setText(DateFormat.getDateInstance().format(new GregorianCalendar(2030, 4, 1).getTime()));
            to.setText(DateFormat.getDateInstance().format(new GregorianCalendar(2030, 5, 1).getTime()));
            all(find, FindButton.class).get(0).doClick();
        });
        idle();
        assertEquals(List.of("Later"), notes());
        edt(() -> {
            // From moves to day 11, after Later's expiry, so nothing is in range.
            from.setText(DateFormat.getDateInstance().format(new GregorianCalendar(2030, 4, 11).getTime()));
            all(find, FindButton.class).get(0).doClick();
        });
        idle();
        assertEquals(List.of(), notes());

        // the harmless mistake: a bad From date is refused with a message, and nothing is searched
        edt(() -> all(find, UvcTextField.class).get(0).setText(""));
        // Set before the click so it catches the error message; its label texts accumulate in
        // message.
        StringBuilder message = reply("OK");
        edt(() -> {
            from.setText("31/02/xx");
            all(find, FindButton.class).get(0).doClick();
        });
        idle();
        assertTrue(message.toString(), message.toString().contains("not a valid date"));
        assertEquals(List.of(), notes());
    }

    @Test
    public void previewShowsTheNoteAndSaveChangesSavesItsText() throws Exception {
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 0, 0, "");
        m = f.start();
        NotePanel preview = all(m, NotePanel.class).get(0);
        f.select("Alpha");
        idle();
        assertEquals("Text of Alpha", preview.getNoteText().trim());
        // Formatted the same way as the preview's label, so the created date can be matched
        // exactly.
        String created = DateFormat.getDateInstance().format(m.getSelectedNote().localCreatedDate);
        assertTrue(all(preview, JLabel.class).stream().anyMatch(l -> "Alpha".equals(l.getText())));
        assertTrue(all(preview, JLabel.class).stream().anyMatch(l -> created.equals(l.getText())));

        type(preview, " and more");
        edt(() -> button(preview, "Save Changes").doClick());
        idle();
        assertTrue(f.db("SELECT Notes FROM Notes WHERE Description = 'Alpha'").toString().contains("and more"));

        // nothing selected: the text becomes a new note
        edt(() -> m.noteTable.getTree().clearSelection());
        type(preview, "Fresh words");
        edt(() -> button(preview, "Save Changes").doClick());
        idle();
        // The new note gets a description with a fixed prefix and lists third, after the two
        // seeded notes.
        assertEquals(1, count("Notes LIKE '%Fresh words%' AND Description LIKE 'UVC Note:%'"));
        assertTrue(notes().get(2).startsWith("UVC Note:"));
    }

    @Test
    public void movingAwayFromUnsavedPreviewTextAsksFirst() throws Exception {
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 0, 0, "");
        m = f.start();
        NotePanel preview = all(m, NotePanel.class).get(0);
        f.select("Alpha");
        type(preview, " dropped");
        // No: moving away from Alpha discards its typed text.
        ModuleFixture.answer("No");
        f.select("Beta");
        idle();
        type(preview, " kept");
        // Yes: Beta's typed text is saved before the selection moves.
        ModuleFixture.answer("Yes");
        f.select("Alpha");
        idle();
        assertEquals("Text of Alpha", f.db("SELECT Notes FROM Notes WHERE Description = 'Alpha'"));
        assertTrue(f.db("SELECT Notes FROM Notes WHERE Description = 'Beta'").toString().contains("kept"));
    }

    @Test
    public void quickNoteRowSavesANewNote() throws Exception {
        f.save("Alpha", 0, 0, "");
        m = f.start();
        quickNote("   ");                                     // blank: nothing saved
        quickNote("Buy milk");
        assertEquals(List.of("Alpha", "Buy milk"), notes());
        // The quick note is stored with user code 1.
        assertEquals(1, count("Description = 'Buy milk' AND UserCode = 1"));
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedNotesAndUndoBringsThemBack() throws Exception {
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 0, 0, "");
        f.save("Gamma", 0, 0, "");
        m = f.start();
        f.select("Alpha", "Beta");
        // No keeps all three notes.
        ModuleFixture.answer("No");
        run("DeleteNoteAction");
        assertEquals(3, notes().size());

        ModuleFixture.answer("Yes");
        // The Delete key goes through the same confirmation, now answered Yes.
        edt(() -> m.keyPressed(new java.awt.event.KeyEvent(m.noteTable, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
            java.awt.event.KeyEvent.VK_DELETE, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
        idle();
        assertEquals(List.of("Gamma"), notes());
        // Deleted notes stay in the table with bDeleted at 128 or more, and undo clears that
        // again.
        assertEquals(2, count("bDeleted >= 128"));

        edt(() -> m.moduleContext.getUndoManager().undo());
        idle();
        assertEquals(List.of("Alpha", "Beta", "Gamma"), notes());
        assertEquals(0, count("bDeleted >= 128"));
    }

    @Test
    public void noteColourIsSavedShownAndUndone() throws Exception {
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 0, 0, "");
        m = f.start();
        f.select("Beta");
        run("BlueNoteAction");
        // Blue is stored as colour 2, on the selected note only.
        assertEquals(2, color("Beta"));
        assertEquals(0, color("Alpha"));
        assertEquals(2, m.getSelectedNote().noteColor);

        edt(() -> m.moduleContext.getUndoManager().undo());
        idle();
        assertEquals(0, color("Beta"));
        assertEquals(0, m.getSelectedNote().noteColor);
    }

    @Test
    public void categoriesDialogAndToolbarButtonLinkEverySelectedNote() throws Exception {
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 0, 0, "Business");
        f.save("Gamma", 0, 0, "");
        m = f.start();
        f.select("Alpha", "Beta");
        // Ticks Personal and presses OK; existing links are kept, so Beta keeps Business first and
        // the unselected note stays empty.
        reply("OK", "Personal");
        run("CategoryAction");
        run("CategoryTypeAction" + "Ideas");
        assertEquals("Personal, Ideas", f.db("SELECT CategoryLinks FROM Notes WHERE Description = 'Alpha'"));
        assertEquals("Business, Personal, Ideas", f.db("SELECT CategoryLinks FROM Notes WHERE Description = 'Beta'"));
        assertEquals("", f.db("SELECT CategoryLinks FROM Notes WHERE Description = 'Gamma'"));
    }

    @Test
    public void forwardMailsTheSelectedNote() throws Exception {
        f.save("Alpha", 0, 0, "");
        f.save("Beta", 0, 0, "");
        m = f.start();
        f.select("Beta");
        // mails is static, so it is cleared to hold only this test's mail; element 1 is the
        // subject and element 2 the body.
        ModuleContext.mails.clear();
        run("ForwardAction");
        assertEquals(1, ModuleContext.mails.size());
        assertEquals("UVC Note: Beta", ModuleContext.mails.get(0)[1]);
        assertEquals("Text of Beta", ModuleContext.mails.get(0)[2].trim());
    }

    // ---- driving the module

    private void run(String command) throws Exception {
        edt(() -> m.actionPerformed(new ActionEvent(m, 0, command)));
        idle();
    }

    private void search(JTextField field, String text) throws Exception {
        edt(() -> {
            field.setText(text);
            // Posting the field's action is what Enter would do.
            field.postActionEvent();
        });
        idle();
    }

    private void type(NotePanel preview, String text) throws Exception {
        edt(() -> {
            // The caret goes to the end first so the text is appended rather than inserted at the
            // old caret.
            preview.textPane.setCaretPosition(preview.textPane.getDocument().getLength());
            preview.textPane.replaceSelection(text);
        });
    }

    private void quickNote(String text) throws Exception {
        edt(() -> {
            // Row 0 is the quick-note row; editing its first cell and posting the editor's action
            // saves the text as a note.
            m.noteTable.editCellAt(0, 0);
            JTextField editor = (JTextField) m.noteTable.getEditorComponent();
            editor.setText(text);
            editor.postActionEvent();
        });
        idle();
    }

    /** the listed notes, without the quick-note row and group rows */
    private List<String> notes() throws Exception {
        List<String> rows = f.listed();
        rows.remove(0);
        rows.removeIf(r -> r.startsWith("["));
        return rows;
    }

    private int count(String where) throws Exception {
        // The condition is spliced into the SQL as written, so callers double any apostrophe.
        return ((Number) f.db("SELECT COUNT(*) FROM Notes WHERE " + where)).intValue();
    }

    private int color(String description) throws Exception {
        return ((Number) f.db("SELECT NoteColor FROM Notes WHERE Description = '" + description + "'")).intValue();
    }

    /** Ticks the named check boxes of the next dialog and clicks its button; gives the dialog's texts */
    static StringBuilder reply(String button, String... ticks) {
        // Filled only when the dialog appears, so the builder is empty until the command that
        // raises the dialog has run.
        StringBuilder texts = new StringBuilder();
        onDialog(w -> {
            all(w, JLabel.class).forEach(l -> texts.append(l.getText()).append('\n'));
            for (String tick : ticks)
                button(w, tick).doClick();
            button(w, button).doClick();
        });
        return texts;
    }
}
