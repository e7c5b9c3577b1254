/*
 * Checks the note list's grouping, sorting, realtime messages, reloads and saved layout by driving
 * a started module the way a user would. setUp saves three notes straight into the fixture's
 * database before start(), so the first load lists them. Each step runs on the Swing event thread
 * through edt, and the fixture reads the visible rows back after idle has let follow-up work
 * finish. Row 0 of the listing is left out of every comparison.
 */
package app.note;

import static app.note.ModuleFixture.edt;
import static app.note.ModuleFixture.idle;
import static org.junit.Assert.*;

import com.uvc.ModuleContext;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.services.UserPreferenceDataInterface.StoreType;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JSplitPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Group and sort, realtime messages and refreshes, and the layout kept after a restart. */
public class NoteViewTest {
    private ModuleFixture f;
    private NoteModulePanel m;

    @Before
    public void setUp() throws Exception {
        f = new ModuleFixture();
        // The second argument lines up with the status groups expected below (Alpha 0 under Not
        // Started, Gamma 1 under Active, Beta 2 under Waiting), and the last holds comma-separated
        // categories, which is why Alpha shows under both Work and Home.
        f.save("Alpha", 0, 0, "Work, Home");
        f.save("Beta", 2, 0, "Home");
        f.save("Gamma", 1, 0, "Work");
        m = f.start();
    }

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void groupByAndSortOrderTheListAndKeepCollapsedGroups() throws Exception {
        clickHeader(0);                                             // by description, ascending
        clickHeader(0);                                             // then descending
        // Two clicks leave a descending sort; subList(1, 4) skips the first listed row and keeps
        // exactly the three saved notes.
        assertEquals(List.of("Gamma", "Beta", "Alpha"), f.listed().subList(1, 4));

        run("GroupByAction3");                                      // categories
        // Each group is a bracketed header row followed by its notes; groups come ascending (Home
        // before Work) while notes inside a group keep the descending description sort, so Beta
        // precedes Alpha.
        assertEquals(List.of("[Home]", "Beta", "Alpha", "[Work]", "Gamma", "Alpha"), rows());
        run("GroupBySortDescendingAction");
        // Only the group order flips; inside Work, Gamma still precedes Alpha.
        assertEquals(List.of("[Work]", "Gamma", "Alpha", "[Home]", "Beta", "Alpha"), rows());
        f.select("Alpha");                                          // listed twice, selected once
        // Alpha has two rows, one per category, yet the selection yields it once.
        assertEquals(1, m.getSelectedNotes().length);
        run("GroupByAction5");                                      // status
        // The group order stays descending, now by the status labels: Waiting, Not Started,
        // Active.
        assertEquals(List.of("[Waiting]", "Beta", "[Not Started]", "Alpha", "[Active]", "Gamma"), rows());

        run("GroupByAction3");
        edt(() -> m.noteTable.getTree().collapseRow(1));            // Work
        // The expected rows after this reload show Work still collapsed, so only Home's notes are
        // visible.
        edt(() -> m.refreshScreen(RefreshType.NORMAL, null));
        idle();
        assertEquals(List.of("[Work]", "[Home]", "Beta", "Alpha"), rows());
    }

    @Test
    public void changesTellTheRealtimeServerAndRefreshesReloadTheList() throws Exception {
        // The messages list is shared, so it is cleared to count only the two changes below.
        ModuleContext.messages.clear();
        f.select("Alpha");
        run("GreenNoteAction");
        // Queued before the delete, whose confirmation it answers.
        ModuleFixture.answer("Yes");
        run("DeleteNoteAction");
        assertEquals(2, ModuleContext.messages.size());
        // Both carry the same leading fields; nothing further in them is checked.
        assertTrue(ModuleContext.messages.stream().allMatch(s -> s.startsWith("V2\r9\r")));

        // Saved straight to the database, so the module lists it only after refreshCache reloads.
        f.save("Cache", 0, 0, "");
        edt(() -> m.refreshCache(9, 1, null));
        idle();
        assertTrue(f.listed().contains("Cache"));
        f.save("Screen", 0, 0, "");
        edt(() -> m.refreshScreen(RefreshType.NORMAL, null));
        idle();
        assertTrue(f.listed().contains("Screen"));
        f.save("Reconnect", 0, 0, "");
        edt(() -> m.reconnectNotify());
        idle();
        // Alpha is gone after the delete; the rest follow the order they were saved in, setUp's
        // first and then this test's three.
        assertEquals(List.of("Beta", "Gamma", "Cache", "Screen", "Reconnect"), f.listed().subList(1, 6));
    }

    @Test
    public void layoutIsKeptAfterARestart() throws Exception {
        run("GroupByAction3");
        run("GroupBySortDescendingAction");
        edt(() -> m.noteTable.getTree().collapseRow(1));            // Work
        clickHeader(0);
        JMenu headers = new JMenu();
        edt(() -> {
            // 520 pixels is read back unchanged after the restart.
            split(m).setDividerLocation(520);
            m.tableHeader.updateHeadersMenu(headers);
            headers.getItem(3).doClick();                           // hide Status
        });
        edt(() -> {
            // Both stores and then the preference file are written, the same calls the host makes
            // on exit, so the checks after the restart rest on them.
            m.saveUserProperties(StoreType.LOCALSTORE);
            m.saveUserProperties(StoreType.REMOTESTORE);
            m.userPreferences.save();
        });
        // Only the windows close; the fixture's database stays, so start() below opens the same
        // notes with the saved preferences.
        f.closeWindows();

        m = f.start();
        assertEquals(2, m.getGroupByType());
        assertEquals(1, m.getSortOrder());
        assertEquals(0, m.tableHeader.getSortColumn());
        // One column fewer, because Status was hidden.
        assertEquals(4, m.noteTable.getColumnCount());
        assertEquals(520, split(m).getDividerLocation());
        // Work is still collapsed, and Home's notes are now ascending from the single header
        // click.
        assertEquals(List.of("[Work]", "[Home]", "Alpha", "Beta"), rows());
    }

    /**
     * Sends the command as an ActionEvent to the panel on the event thread, then waits with idle
     * so the action's follow-up work is done before the test looks.
     */
    private void run(String command) throws Exception {
        edt(() -> m.actionPerformed(new ActionEvent(m, 0, command)));
        idle();
    }

    /**
     * Dispatches one click 5 pixels inside the column's header cell on the event thread; unlike
     * run it does not call idle.
     */
    private void clickHeader(int column) throws Exception {
        edt(() -> {
            Rectangle r = m.tableHeader.getHeaderRect(column);
            m.tableHeader.dispatchEvent(new MouseEvent(m.tableHeader, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false));
        });
    }

    private static JSplitPane split(NoteModulePanel m) {
        return ModuleFixture.all(m, JSplitPane.class).get(0);
    }

    private List<String> rows() throws Exception {
        List<String> rows = f.listed();
        return rows.subList(1, rows.size());
    }
}
