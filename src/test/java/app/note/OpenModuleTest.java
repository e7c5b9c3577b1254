/*
 * Starts the module through the fixture and checks what the first load shows: online, the saved
 * notes and note types; offline, with uvc.offline set, notes read from and a colour change written
 * to the local cache.
 */
package app.note;

import static org.junit.Assert.*;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

/** Opening the module, and working offline, through the host example's start. */
public class OpenModuleTest {
    private ModuleFixture f;

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void openListsTheUsersNotesAndTypes() throws Exception {
        f = new ModuleFixture();
        f.save("First note", 1, 0, "");
        f.save("Second note", 0, 0, "");
        model.NoteType type = new model.NoteType(0, "Shopping", 0);
        // Saved through NoteDb before start, so the type list is loaded with it.
        app.notes.NoteDb.saveNoteType(f.pool, type, 1, true, false);
        NoteModulePanel m = f.start();
        List<String> rows = f.listed();
        // Row 0 of the listing is the quick-note entry, not a saved note.
        assertEquals(m.getQuickNoteText(), rows.get(0));
        assertTrue(rows.containsAll(List.of("First note", "Second note")));
        JComboBox<?> types = m.folderCombo;
        // The saved type plus one more entry ahead of it at index 0.
        assertEquals(2, types.getItemCount());
        assertEquals("Shopping", types.getItemAt(1).toString());
        assertTrue(m.getPanel().isShowing());
    }

    @Test
    public void offlineTheListReadsAndWritesTheLocalCache() throws Exception {
        f = new ModuleFixture();
        f.save("Cached note", 1, 0, "");
        // The pool reads this when it is created, so it must be set before start().
        System.setProperty("uvc.offline", "true");
        try {
            NoteModulePanel m = f.start();
            assertTrue(m.globalPool.isWorkingOffline());
            assertTrue(f.listed().contains("Cached note"));
            f.select("Cached note");
            ModuleFixture.edt(() -> m.actionPerformed(new java.awt.event.ActionEvent(m, 0, "RedNoteAction")));
            ModuleFixture.idle();
            // Read straight from the database, so the colour change must have reached the local
            // cache; RedNoteAction is expected to store 3.
            assertEquals(3, ((Number) f.db("SELECT NoteColor FROM Notes WHERE Description = 'Cached note'")).intValue());
        } finally {
            // Cleared in finally so later tests start online even when an assertion fails.
            System.clearProperty("uvc.offline");
        }
    }
}
