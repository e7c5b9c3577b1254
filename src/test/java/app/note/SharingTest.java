/*
 * Checks the Share button in the module's find bar. Without the Gold flag it only shows the
 * edition message and saves no access. With Gold it opens the preferences dialog, whose access
 * table is saved as per-user entries and lets the module switch to a shared user's notes. tearDown
 * clears the Gold flag and the users added to ModuleContext, both kept beyond one test, then
 * closes the fixture.
 */
package app.note;

import static org.junit.Assert.*;

import app.notes.NoteDb;
import client.ui.ShareButton;
import com.uvc.ModuleContext;
import com.uvc.core.ApplicationInterface.ModuleType;
import com.uvc.data.ContactInfoData;
import com.uvc.data.UserInfoData;
import common.NoteSettings;
import common.UserAccess;
import records.AlertRecord;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Sharing through the Share button, Gold only. */
public class SharingTest {
    private ModuleFixture f;

    @After
    public void tearDown() throws Exception {
        NoteSettings.setGoldForTest(false);
        ModuleContext.users.clear();
        f.close();
    }

    @Test
    public void notGoldShareShowsTheEditionMessageAndNothingElse() throws Exception {
        f = new ModuleFixture();
        NoteModulePanel m = f.start();
        share(m);
        JDialog message = ModuleFixture.dialog("Message");
        assertEquals("This feature is only available in the UVC Gold Edition.",
                     ModuleFixture.all(message, JOptionPane.class).get(0).getMessage());
        ModuleFixture.click(message, "OK");
        ModuleFixture.idle();
        // After OK no dialog of any kind is left showing.
        for (Window w : Window.getWindows())
            assertFalse(w instanceof JDialog && w.isShowing());
        // Nothing was saved, so the access list is empty.
        assertEquals(0, m.userPreferences.getUserAccessList(3).length);
    }

    @Test
    public void goldSharingSavesAccessAndListsASharedUsersNotes() throws Exception {
        f = new ModuleFixture();
        NoteSettings.setGoldForTest(true);
        // The second argument is the user code that the access entries and saveFor use: 2 for Ann,
        // 3 for Bob.
        UserInfoData ann = new UserInfoData(0, 2, "Ann", "Ann", "", null, 0, "", 0, 0);
        UserInfoData bob = new UserInfoData(0, 3, "Bob", "Bob", "", null, 0, "", 0, 0);
        ModuleContext.users.addAll(List.of(ann, bob));
        // Each note is saved straight to the database, owned by its user, before the module
        // starts.
        saveFor(2, "Ann's plan");
        saveFor(3, "Bob's list");
        NoteModulePanel m = f.start();
        share(m);
        JDialog d = ModuleFixture.dialog("Preferences");
        JTable access = ModuleFixture.all(d, JTable.class).get(0);
        ModuleFixture.edt(() -> {
            // Rows follow the order the users were added; column 1 holds the access level.
            access.setValueAt("Write", 0, 1);   // Ann
            access.setValueAt("Read", 1, 1);    // Bob
        });
        ModuleFixture.click(d, "OK");
        ModuleFixture.idle();

        UserAccess[] saved = m.userPreferences.getUserAccessList(3);
        assertEquals(2, saved.length);
        assertEquals(2, saved[0].userCode);
        // Write is stored as 2 and Read as 1.
        assertEquals(2, saved[0].access);
        assertEquals(1, saved[1].access);
        assertTrue(m.getUserList().containsAll(List.of(ann, bob)));
        ModuleFixture.edt(() -> m.setCurrentUser(ann));
        ModuleFixture.idle();
        assertTrue(f.listed().contains("Ann's plan"));
        assertFalse(f.listed().contains("Bob's list"));
        // Ann was given Write, so her notes stay editable, while Bob's Read makes the view
        // read-only below.
        assertFalse(m.isReadOnly());
        ModuleFixture.edt(() -> m.setCurrentUser(bob));
        ModuleFixture.idle();
        assertTrue(f.listed().contains("Bob's list"));
        assertTrue(m.isReadOnly());
        // the contacts module's new note for the own user opens nothing while Bob's notes are shown
        ModuleFixture.edt(() -> m.moduleContext.linkListeners.get(ModuleType.CONTACT).get(0).moduleUILinkActionPerformed(
                new ActionEvent(m, 0, "NewContactLinkNoteAction"), 1, new ContactInfoData[0], null));
        assertEquals(0, m.getWindowRegistry().getWindows().size());
    }

    /** clicks the find bar's Share button; what it opens is modal, so the click is not waited for */
    private static void share(NoteModulePanel m) {
        ShareButton share = ModuleFixture.all(m.getPanel(), ShareButton.class).get(0);
        // Posted with invokeLater so the modal dialog that the click opens does not hold up the
        // test thread.
        SwingUtilities.invokeLater(share::doClick);
    }

    private void saveFor(int user, String description) {
        // The owner's code goes in twice, as the fourth and tenth arguments.
        NoteRecord n = new NoteRecord(0, 0, 1, user, description, 0, "", 1, null, user, 0, "", "", false, false, 0,
                                      null, null, null, null, 0);
        NoteDb.saveNote(f.pool, n, new AlertRecord(), true, false);
    }
}
