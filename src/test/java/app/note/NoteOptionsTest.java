/*
 * Checks the note part of the host's Preferences dialog: note types are added, renamed and deleted
 * in its table, the list's look is changed through its combos and colour pickers, and OK applies
 * all of it. After OK the test reads the NoteTypes table, the module's type filter combo, the note
 * table's grid, colours and row height, and a NoteSettings loaded for user 1. A second test sets
 * each of the four grid styles on the preferences and fires their change to compare the table's
 * line flags.
 */
package app.note;

import static org.junit.Assert.*;

import app.note.prefs.NoteOptionsPanel;
import app.notes.NoteDb;
import common.NoteSettings;
import model.NoteType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.uvc.ui.color.ColorPicker;

/** The note options of the host's File > Preferences... */
public class NoteOptionsTest {
    private ModuleFixture f;

    @After
    public void tearDown() throws Exception {
        f.close();
    }

    @Test
    public void noteOptionsChangeTypesAndTheListLook() throws Exception {
        f = new ModuleFixture();
        f.save("First note", 1, 0, "");
        f.save("Second note", 1, 0, "");
        for (String name : new String[] {"Work", "Temp"})
            NoteDb.saveNoteType(f.pool, new NoteType(0, name, 0), 1, true, false);
        NoteModulePanel m = f.start();
        // The click is queued rather than awaited, since the Preferences dialog is looked up
        // afterwards while it is showing.
        SwingUtilities.invokeLater(f.hostMenu("Preferences...")::doClick);
        JDialog d = ModuleFixture.dialog("Preferences");
        ModuleFixture.idle();
        NoteOptionsPanel p = ModuleFixture.all(d, NoteOptionsPanel.class).get(0);
        JTable types = ModuleFixture.all(p, JTable.class).get(0);

        ModuleFixture.click(p, "Delete");       // no type selected: nothing happens
        assertEquals(2, types.getRowCount());
        // New Note Type starts an edit on a new row, which type then fills.
        ModuleFixture.click(p, "New Note Type");
        type(types, "Home");
        select(types, "Work");
        ModuleFixture.click(p, "Rename");
        type(types, "Office");
        select(types, "Temp");
        // Deleting Temp leaves Home and Office as the active types that the Status = 0 query
        // expects.
        ModuleFixture.click(p, "Delete");

        List<JComboBox> combos = ModuleFixture.all(p, JComboBox.class);   // font size, grid style, default colour
        List<ColorPicker> pickers = ModuleFixture.all(p, ColorPicker.class); // grid, background
        ModuleFixture.edt(() -> {
            // Font size index 2 and grid style index 2 are checked in the stored settings; style 2
            // shows vertical lines only, as the second test's table says.
            combos.get(0).setSelectedIndex(2);
            combos.get(1).setSelectedIndex(2);
            // Default colour index 1 gives the root node's note colour 1.
            combos.get(2).setSelectedIndex(1);
            pickers.get(0).setColor(Color.red, null);
            pickers.get(1).setColor(Color.pink, null);
        });
        ModuleFixture.click(d, "OK");
        ModuleFixture.idle();

        assertEquals("Home,Office", f.db("SELECT GROUP_CONCAT(Name ORDER BY Name) FROM NoteTypes WHERE Status = 0"));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < m.folderCombo.getItemCount(); i++)
            items.add(m.folderCombo.getItemAt(i).toString());
        assertEquals(List.of("All", "Home", "Office"), items);
        assertTrue(m.noteTable.getShowVerticalLines());
        assertFalse(m.noteTable.getShowHorizontalLines());
        assertEquals(Color.red, m.noteTable.getGridColor());
        assertEquals(Color.pink, m.noteTable.getBackground());
        // Row height 26 follows from font size index 2.
        assertEquals(26, m.noteTable.getRowHeight());
        assertEquals(1, m.noteTreeModel.getPathToNode(null, m.noteTreeModel.getRootNode()).note.noteColor);
        // A fresh NoteSettings for user 1 reads back what OK stored.
        NoteSettings stored = new NoteSettings(1, "Demo User");
        assertEquals(2, stored.gridStyleIndex);
        assertEquals(2, stored.fontSizeIndex);
    }

    @Test
    public void eachGridStyleShowsTheLinesItNames() throws Exception {
        f = new ModuleFixture();
        NoteModulePanel m = f.start();
        boolean[][] shown = {{false, false}, {true, false}, {false, true}, {true, true}}; // horizontal, vertical
        for (int style = 0; style < 4; style++) {
            // Style indices 0 to 3 match the rows of shown in order.
            m.userPreferences.gridStyleIndex = style;
            // The change is fired on the event thread, where the table applies the new style
            // before the flags are read.
            ModuleFixture.edt(m.userPreferences::firePreferencesChanged);
            assertEquals("style " + style, shown[style][0], m.noteTable.getShowHorizontalLines());
            assertEquals("style " + style, shown[style][1], m.noteTable.getShowVerticalLines());
        }
    }

    /** types the name into the row being edited and ends the edit, as Enter does */
    private static void type(JTable table, String name) throws Exception {
        // Waits up to 100 idle rounds for the table to enter editing after the button click.
        for (int tries = 0; tries < 100 && !table.isEditing(); tries++)
            ModuleFixture.idle();
        ModuleFixture.edt(() -> {
            ((JTextField) table.getEditorComponent()).setText(name);
            table.getCellEditor().stopCellEditing();
        });
    }

    private static void select(JTable table, String name) throws Exception {
        ModuleFixture.edt(() -> {
            // Selects the last row whose first column equals the name; with no match the selection
            // is left as it was.
            for (int row = 0; row < table.getRowCount(); row++)
                if (name.equals(table.getValueAt(row, 0)))
                    table.setRowSelectionInterval(row, row);
        });
    }
}
