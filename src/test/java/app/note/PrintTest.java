/*
 * Checks printing by counting the pages the fixture records per print panel. The module's Print
 * action prints a note's description and its text. The host's Print Notes dialog offers a detail
 * tab and a description tab, and the detail tab prints only when the Gold flag is set. tearDown
 * clears that flag, which is set on NoteSettings rather than on one module, and closes the
 * fixture.
 */
package app.note;

import static org.junit.Assert.*;

import common.NoteSettings;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

/** The module's Print, and the host's note print panels, printed to page images. */
public class PrintTest {
    private ModuleFixture f;

    @After
    public void tearDown() throws Exception {
        NoteSettings.setGoldForTest(false);
        f.close();
    }

    @Test
    public void modulePrintWritesTheDescriptionAndTextPages() throws Exception {
        f = new ModuleFixture();
        f.save("Meeting notes", 1, 0, "");
        NoteModulePanel m = f.start();
        f.select("Meeting notes");
        ModuleFixture.edt(() -> m.actionPerformed(new ActionEvent(m, 0, "PrintAction")));
        // Clicking Print in the dialog the action opened produces the pages counted next.
        ModuleFixture.click(ModuleFixture.dialog("Print"), "Print");
        assertEquals(2, ModuleFixture.pages("NoteTextPrintPanel"));   // the description, then the note's text
    }

    @Test
    public void hostPrintsNoteDetailsForGoldOnlyAndTheDescription() throws Exception {
        f = new ModuleFixture();
        f.save("Meeting notes", 1, 0, "Business");
        f.save("Shopping list", 0, 0, "");
        NoteModulePanel m = f.start();
        f.select("Meeting notes", "Shopping list");
        // The host's menu item builds its print panels from the notes selected in the module.
        ModuleFixture.edt(f.hostMenu("Print Notes...")::doClick);
        JDialog print = ModuleFixture.dialog("Print");
        JTabbedPane tabs = ModuleFixture.all(print, JTabbedPane.class).get(0);
        assertEquals(2, tabs.getTabCount());   // note detail (selected), description

        // Queued before the click so the edition message that follows gets its OK.
        ModuleFixture.answer("OK");
        ModuleFixture.click(print, "Print");   // not Gold: the edition message, no pages
        assertEquals(0, ModuleFixture.pages("NoteDetailPrintPanel"));
        // Without Gold the dialog stays open after the message.
        assertTrue(print.isShowing());
        NoteSettings.setGoldForTest(true);
        ModuleFixture.click(print, "Print");
        assertEquals(1, ModuleFixture.pages("NoteDetailPrintPanel"));

        ModuleFixture.edt(f.hostMenu("Print Notes...")::doClick);
        print = ModuleFixture.dialog("Print");
        JTabbedPane tabs2 = ModuleFixture.all(print, JTabbedPane.class).get(0);
        // Index 1 is the description tab, which prints the first selected note.
        ModuleFixture.edt(() -> tabs2.setSelectedIndex(1));
        ModuleFixture.click(print, "Print");
        assertEquals(1, ModuleFixture.pages("DescriptionPrintPanel"));
    }
}
