package app.note;

import static org.junit.Assert.assertTrue;

import app.notes.NoteDb;
import client.HostExample;
import client.pool.GlobalPoolImpl;
import com.uvc.core.ThreadPool;
import records.AlertRecord;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The module started by the host example, on an in-memory database of its own, and what its tests
 * use to drive it and read the result.
 */
public class ModuleFixture {
    /**
     * Counts fixtures so each one gets its own memory database name (module1, module2, ...). A
     * name used again in the same JVM would share its data.
     */
    private static int databases;
    /** a second connection of the test to the module's database */
    public final GlobalPoolImpl pool;
    public NoteModulePanel module;
    /** the preference and print folders of this fixture */
    private final Path prefs = Files.createTempDirectory("prefs"), print = Files.createTempDirectory("print");

    /**
     * A new database and preference folder for user 1
     */
    public ModuleFixture() throws Exception {
        // These properties are set first, so the pool created next and the module started later
        // both see this fixture's folders and database.
        System.setProperty("uvc.db.url", "jdbc:hsqldb:mem:module" + (++databases));
        System.setProperty("uvc.prefs.dir", prefs.toString());
        System.setProperty("uvc.print.dir", print.toString());
        pool = new GlobalPoolImpl(1);
    }

    /**
     * Starts the module as the host example does, and waits for its first list
     */
    public NoteModulePanel start() throws Exception {
        // The module is built on the event thread, as Swing needs, and idle then waits for its
        // first list.
        SwingUtilities.invokeAndWait(() -> module = HostExample.start());
        idle();
        return module;
    }

    /**
     * A note saved in the database before or behind the module's back
     */
    public NoteRecord save(String description, int status, int type, String categories) {
        NoteRecord n = new NoteRecord(0, 0, 1, 1, description, type, "Text of " + description, status, null, 1, 0,
                categories, "", false, false, 0, null, null, null, null, 0);
        NoteDb.saveNote(pool, n, new AlertRecord(), true, false);
        return n;
    }

    /**
     * Runs on the event thread and waits
     */
    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Waits until the background tasks and their screen updates are done
     */
    public static void idle() throws Exception {
        // Three rounds are run because a background task can post screen work that starts another
        // task. Each empty invokeAndWait returns only after everything queued before it has run.
        for (int i = 0; i < 3; i++) {
            ThreadPool.waitIdle();
            edt(() -> { });
        }
    }

    /**
     * The descriptions of the listed notes, top to bottom, the quick-note row included
     */
    public List<String> listed() throws Exception {
        List<String> rows = new ArrayList<>();
        // The tree is read on the event thread. Group rows appear as their name in brackets.
        edt(() -> {
            for (int i = 0; i < module.noteTable.getTree().getRowCount(); i++) {
                Object node = module.noteTable.getTree().getPathForRow(i).getLastPathComponent();
                rows.add(node instanceof NoteNode ? ((NoteNode) node).note.description : "[" + node + "]");
            }
        });
        return rows;
    }

    /**
     * Selects the listed notes with the given descriptions
     */
    public void select(String... descriptions) throws Exception {
        edt(() -> {
            List<TreePath> paths = new ArrayList<>();
            for (int i = 0; i < module.noteTable.getTree().getRowCount(); i++) {
                TreePath p = module.noteTable.getTree().getPathForRow(i);
                // Only note rows match. A note listed under several groups is selected at each of
                // its rows.
                if (p.getLastPathComponent() instanceof NoteNode
                        && List.of(descriptions).contains(((NoteNode) p.getLastPathComponent()).note.description))
                    paths.add(p);
            }
            module.noteTable.getTree().setSelectionPaths(paths.toArray(new TreePath[0]));
        });
    }

    /**
     * Does the action, on the event thread, on the next modal dialog that shows
     */
    public static void onDialog(Consumer<JDialog> action) {
        // Polls on its own thread, because the modal dialog blocks whoever opens it. Call this
        // before the action that opens the dialog. It gives up silently after 500 tries of 20 ms,
        // about 10 s.
        Thread t = new Thread(() -> {
            for (int tries = 0; tries < 500; tries++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
                        // The action runs on the event thread, which the modal dialog's loop keeps
                        // serving.
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a poll that never finds a dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Answers the next modal dialog that shows by clicking its button with the given text
     */
    public static void answer(String text) {
        onDialog(d -> button(d, text).doClick());
    }

    /**
     * Waits until a dialog with the given title shows
     */
    public static JDialog dialog(String title) throws Exception {
        // Waits up to 500 × 20 ms, about 10 s, before failing.
        for (int tries = 0; tries < 500; tries++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Clicks the button with the given text in the window or panel, and waits
     */
    public static void click(java.awt.Container c, String text) throws Exception {
        // The button is looked up on the calling thread when the method reference is made. Only
        // the click runs on the event thread.
        edt(button(c, text)::doClick);
    }

    /**
     * The components of a type in a window or panel, in the order they were added
     */
    public static <T> List<T> all(java.awt.Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // A matching component that is also a container is both kept and searched.
            if (child instanceof java.awt.Container) found.addAll(all((java.awt.Container) child, type));
        }
        return found;
    }

    /**
     * The host's menu item with the given text (its File, Edit and View menus and the module's menus)
     */
    public JMenuItem hostMenu(String text) {
        JMenuBar bar = ((JFrame) SwingUtilities.getWindowAncestor(module.getPanel())).getJMenuBar();
        // Only the items directly in each top menu are searched, not those inside submenus.
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (java.awt.Component item : bar.getMenu(i).getMenuComponents())
                if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
                    return (JMenuItem) item;
        throw new AssertionError("no menu item " + text);
    }

    /**
     * The button with the given text in the window or panel
     */
    public static AbstractButton button(java.awt.Container c, String text) {
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
            .orElseThrow(() -> new AssertionError("no button " + text));
    }

    /**
     * The first value the query gives
     */
    public Object db(String sql) throws Exception {
        Connection c = pool.getLocalDatabaseManager().getPooledConnection(null, "test");
        try (ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            pool.getLocalDatabaseManager().releaseConnection(c, true);
        }
    }

    /**
     * The number of page images a print panel wrote, each with ink on it
     */
    public static int pages(String panel) throws IOException {
        // Every file starting with the panel's name counts. With no print folder the count is 0.
        File[] files = new File(System.getProperty("uvc.print.dir")).listFiles((dir, name) -> name.startsWith(panel));
        if (files == null) return 0;
        for (File png : files)
            assertTrue(png.getName(), inked(ImageIO.read(png)));
        return files.length;
    }

    /**
     * Dark pixels between the header and footer bands of a printed page
     */
    private static boolean inked(BufferedImage page) {
        // Skips the top 1/20 and the bottom 1/10 of the page. For a page 1100 pixels high, rows 55
        // to 989 are read. A blue channel below 128 counts as dark.
        for (int y = page.getHeight() / 20; y < page.getHeight() * 9 / 10; y++)
            for (int x = 0; x < page.getWidth(); x++)
                if ((page.getRGB(x, y) & 0xff) < 128) return true;
        return false;
    }

    /**
     * Closes the module's windows; the preferences stay for a restart
     */
    public void closeWindows() throws Exception {
        edt(() -> {
            // This disposes every window of the JVM, not only the module's.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /**
     * Closes the module's windows and removes the preference and print folders
     */
    public void close() throws Exception {
        closeWindows();
        for (Path dir : List.of(prefs, print))
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order deletes the files before their folders. A failed delete is
                // ignored.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
    }
}
