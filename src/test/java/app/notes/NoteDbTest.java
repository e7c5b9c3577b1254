/*
 * Exercises NoteDb's writes and queries, each test on its own database. setUp points uvc.db.url at
 * a new in-memory HSQLDB name and builds the pool and module context on it. The same checks,
 * notes() then noteTypes(), run once online and once with the pool offline. A third test checks
 * that failing writes return false. Helpers save notes, list descriptions through NoteDb's note
 * query and read single values straight from the database.
 */
package app.notes;

import static org.junit.Assert.*;

import app.note.NoteRecord;
import client.pool.GlobalPoolImpl;
import com.uvc.ModuleContext;
import com.uvc.database.ResultSetInterface;
import model.NoteType;
import records.AlertRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** NoteDb on the server's procedures (online) and on the local cache (offline). */
public class NoteDbTest {
    /**
     * Static, so the counter survives across test instances and each setUp gets a fresh, empty
     * database name.
     */
    private static int db;
    private GlobalPoolImpl pool;
    private ModuleContext app;

    @Before
    public void setUp() {
        // Set before the pool is built, since the pool opens the database named here.
        System.setProperty("uvc.db.url", "jdbc:hsqldb:mem:notedb" + (++db));
        pool = new GlobalPoolImpl(1);
        app = new ModuleContext(pool);
    }

    private NoteRecord note(String description, int status, int type, Date expiry) {
        // Every note belongs to user 1, with category Work and contact Ann Lee, which the %ann%
        // filter below matches.
        NoteRecord n = new NoteRecord(0, 0, 1, 1, description, type, "text of " + description, status, expiry, 1, 0,
                "Work", "Ann Lee", false, false, 2, null, null, null, null, 0);
        // True adds the note; the tests then rely on the save filling in n.code.
        assertTrue(NoteDb.saveNote(pool, n, new AlertRecord(), true, true));
        return n;
    }

    /** the descriptions listed by the module's note query */
    private List<String> list(int type, String pattern, int status, Date from, Date to) {
        List<String> found = new ArrayList<>();
        // Arguments go to the note query in order: note type (0 for all), pattern, status, then
        // the expiry range. Each row is turned back into a NoteRecord to read its description.
        ResultSetInterface rs = new NoteDb(1, 1, type, pattern, status, from, to, app).cacheTables();
        while (rs.moveNext()) found.add(NoteRecord.fromResultSet(rs, 1, pool).description);
        rs.close();
        return found;
    }

    private Object value(String sql) throws Exception {
        Connection c = pool.getLocalDatabaseManager().getPooledConnection(null, "test");
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            // Null when the query returns no row; the connection is released in finally even on
            // failure.
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            pool.getLocalDatabaseManager().releaseConnection(c, true);
        }
    }

    /** save, update, in-place updates, delete and undelete, and the note queries with their filters */
    private void notes() throws Exception {
        // Expiry 10 days after the epoch, since 86400000 ms is one day, with status 1 and type 7.
        NoteRecord milk = note("Buy milk", 1, 7, new Date(86400000L * 10));
        NoteRecord done = note("Done task", 3, 0, null);
        // Codes are assigned on save and rise with each new note.
        assertTrue(milk.code > 0 && done.code > milk.code);

        milk.description = "Buy MILK";
        // With the field marked dirty, saving with false updates the existing row.
        milk.setFieldDirty("Description", true);
        assertTrue(NoteDb.saveNote(pool, milk, new AlertRecord(), false, true));
        assertEquals("Buy MILK", value("SELECT Description FROM Notes WHERE Code = " + milk.code));

        // Status -1 leaves out Done task (status 3), and the pattern ignores case, so %milk%
        // matches Buy MILK.
        assertEquals(List.of("Buy MILK"), list(0, "%milk%", -1, null, null));
        assertEquals(List.of("Buy MILK", "Done task"), list(0, "%", -2, null, null));
        assertEquals(List.of("Done task"), list(0, "%", 3, null, null));
        assertEquals(List.of("Buy MILK"), list(7, "%", -2, null, null));
        // Done task has no expiry, so a date range drops it; Buy MILK, at day 10, falls inside
        // days 0 to 20.
        assertEquals(List.of("Buy MILK"), list(0, "%ann%", -2, new Date(0), new Date(86400000L * 20)));
        // Days 11 to 20 miss the day-10 expiry, so nothing is listed.
        assertEquals(List.of(), list(0, "%", -2, new Date(86400000L * 11), new Date(86400000L * 20)));

        NoteRecord[] both = {milk, done};
        String[][] updates = {{"New name", "Old"}, {"2", "0"}, null, {"Home", "Home"}, {"<b>x</b>", "y"}, {"4", "1"}};
        String[] columns = {"Description", "Status", null, "CategoryLinks", "Notes", "NoteColor"};
        // Field codes 20 to 25 line up with updates and columns by index, and 22 is skipped. Each
        // pair gives milk's value first and done's second, so afterwards done is named Old and
        // milk has status 2.
        for (int field = 20; field <= 25; field++) {
            if (updates[field - 20] == null) continue;
            assertTrue(NoteDb.updateNotesInPlace(pool, field, both, updates[field - 20], true));
            assertEquals(updates[field - 20][0], value("SELECT " + columns[field - 20] + " FROM Notes WHERE Code = " + milk.code).toString());
        }

        assertTrue(NoteDb.deleteNote(pool, milk.code, 1, true));
        // Milk is deleted, leaving only done, renamed Old above.
        assertEquals(List.of("Old"), list(0, "%", -2, null, null));
        // Undelete is checked online only; the status 2 set by the in-place update comes back with
        // it.
        if (!pool.isWorkingOffline()) {
            assertTrue(NoteDb.undeleteNote(pool, milk.code, 1, true));
            assertEquals(2, ((Number) value("SELECT Status FROM Notes WHERE Code = " + milk.code)).intValue());
        }

        // The single-note query by code finds done under its new name.
        ResultSetInterface one = new NoteDb(2, 1, done.code, app).cacheTables();
        assertTrue(one.moveNext());
        assertEquals("Old", NoteRecord.fromResultSet(one, 1, pool).description);
        one.close();
    }

    /** note types added, renamed and deleted, as the note type query lists them */
    private void noteTypes() throws Exception {
        NoteType home = new NoteType(0, "Home", 0);
        assertTrue(NoteDb.saveNoteType(pool, home, 1, true, true));
        // Read back by name because the rename below updates by code.
        home.code = ((Number) value("SELECT Code FROM NoteTypes WHERE Name = 'Home'")).intValue();
        NoteType work = new NoteType(0, "Work", 1);
        assertTrue(NoteDb.saveNoteType(pool, work, 1, true, true));
        home.name = "At home";
        assertTrue(NoteDb.saveNoteType(pool, home, 1, false, true));
        work.code = ((Number) value("SELECT Code FROM NoteTypes WHERE Name = 'Work'")).intValue();
        assertTrue(NoteDb.deleteNoteType(pool, work, 1, true));

        ResultSetInterface rs = new NoteDb(0, 1, 0, app).cacheTables();
        List<String> names = new ArrayList<>();
        while (rs.moveNext()) names.add(rs.getString(1));
        rs.close();
        // Home survives under its new name; Work was deleted.
        assertEquals(List.of("At home"), names);
    }

    @Test
    public void onlineThroughTheServerProcedures() throws Exception {
        notes();
        noteTypes();
    }

    @Test
    public void offlineOnTheLocalCache() throws Exception {
        // Offline before any write, so everything below goes to the local cache and the undelete
        // step is skipped.
        pool.setWorkingOffline(true);
        notes();
        noteTypes();
        // contact links changed offline are written with the note
        NoteRecord n = note("Call", 1, 0, null);
        n.contactLinks = "Bob Stone";
        n.setFieldDirty("ContactLinks", true);
        assertTrue(NoteDb.saveNote(pool, n, new AlertRecord(), false, true));
        assertEquals("Bob Stone", value("SELECT ContactLinks FROM Notes WHERE Code = " + n.code));
    }

    @Test
    public void failuresReturnFalse() throws Exception {
        NoteRecord n = note("Kept", 1, 0, null);
        // the procedures fail on a note that isn't there, or a name too long for its column
        assertFalse(NoteDb.deleteNote(pool, 999, 1, true));
        // A copy of the kept note whose instance initialiser sets code 999, a row that does not
        // exist.
        assertFalse(NoteDb.updateNotesInPlace(pool, 20, new NoteRecord[]{new NoteRecord(n) {{ code = 999; }}}, new String[]{"x"}, true));
        assertFalse(NoteDb.saveNoteType(pool, new NoteType(0, "x".repeat(60), 0), 1, true, true));
        // offline without the local cache nothing is written
        pool.setWorkingOffline(true);
        // With caching off as well, the offline save and delete below both return false.
        pool.setLocalCachingEnabled(false);
        NoteRecord lost = new NoteRecord(n);
        lost.code = 0;
        assertFalse(NoteDb.saveNote(pool, lost, new AlertRecord(), true, true));
        assertFalse(NoteDb.deleteNote(pool, n.code, 1, true));
        // Only Kept remains undeleted: the failed delete left it and the failed save added
        // nothing.
        assertEquals(1L, ((Number) value("SELECT COUNT(*) FROM Notes WHERE bDeleted = 0")).longValue());
    }
}
