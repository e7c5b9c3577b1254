package app.note.prefs;

import app.notes.NoteDb;

import com.uvc.database.ResultSetInterface;
import com.uvc.ui.table.ColumnInfo;
import com.uvc.utils.UVCLogger;

import model.NoteType;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Single-column table model over a list of NoteType. Removed rows are kept in deletedNoteTypes for
 * the save task. Access is synchronized because loadNoteTypes swaps the list from a background
 * thread.
 */
class NoteTypeTableModel extends AbstractTableModel
{
	// local reference to the note options panel
	final NoteOptionsPanel panel;

	// list of columns used in this table
	final ColumnInfo[] columns;

	// array of indices to id/name info
	ArrayList noteTypes;

	// array of deleted note type information
	ArrayList deletedNoteTypes;

	// flag if we have shown a new row
	private boolean hasNewRow;

	NoteTypeTableModel(NoteOptionsPanel panel)
	{
		this.panel = panel;

		columns = new ColumnInfo[] { new ColumnInfo(null,
					this.panel.bundle.getString("Note_Type_Description"), 100, 10, true) };

		hasNewRow = false;
		noteTypes = new ArrayList();
		deletedNoteTypes = new ArrayList();
	}

	synchronized NoteType getNoteType(int row)
	{
		return (NoteType) noteTypes.get(row);
	}

	synchronized void removeNoteType(int row)
	{
		// The removed entry is kept so the save task can delete it from the database. Entries with
		// code 0 were never stored and are skipped there.
		deletedNoteTypes.add(noteTypes.get(row));
		noteTypes.remove(row);
		fireTableRowsDeleted(row, row);
	}

	synchronized void addNoteType()
	{
		// create a new note type
		if(noteTypes.size() > 0)
		{
			// A new type gets sort order one past the last row's, e.g. 4 becomes 5. In an empty
			// list it starts at 0. Code 0 marks the type as not yet stored.
			NoteType last = (NoteType) noteTypes.get(noteTypes.size() - 1);

			noteTypes.add(new NoteType(0,
					panel.bundle.getString("New_Note_Type"), last.sortOrder + 1));
		}
		else
		{
			noteTypes.add(new NoteType(0,
					panel.bundle.getString("New_Note_Type"), 0));
		}

		// update the table state so we can edit the next row and be in edit mode
		int rowCount = noteTypes.size();
		// Set before firing, so the getValueAt call from the repaint starts editing the new row.
		hasNewRow = true;
		fireTableRowsInserted(rowCount - 1, rowCount - 1);
		panel.noteTypeTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);

		// show the row
		Rectangle rect = panel.noteTypeTable.getCellRect(rowCount - 1, 0, false);

		if(rect != null)
		{
			// show the rect at this point
			panel.noteTypeTable.scrollRectToVisible(rect);
		}
	}

	/**
	 * Swaps both the sortOrder values and the list positions. Both entries are flagged so the save
	 * task writes them.
	 */
	synchronized void swapNoteTypes(int from, int to)
	{
		NoteType swapTo = (NoteType) noteTypes.get(to);
		int newOrderNum = swapTo.sortOrder;
		NoteType swapFrom = (NoteType) noteTypes.get(from);

		// swap the sort orders
		swapTo.sortOrder = swapFrom.sortOrder;
		swapFrom.sortOrder = newOrderNum;

		// mark both nodes as changed
		swapFrom.modified = true;
		swapTo.modified = true;

		// finish the swap of both types
		noteTypes.set(to, swapFrom);
		noteTypes.set(from, swapTo);
	}

	public int getRowCount()
	{
		return (noteTypes == null) ? 0 : noteTypes.size();
	}

	public int getColumnCount()
	{
		return columns.length;
	}

	public String getColumnName(int column)
	{
		return columns[column].toString();
	}

	public Class getColumnClass(int column)
	{
		// Uses row 0. An empty table still works, because getValueAt returns "" for a missing row.
		return getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	public synchronized Object getValueAt(int row, int column)
	{
		// attempt to get the type at this row
		int rowCount = getRowCount();
		// Out-of-range rows read as an empty string instead of throwing.
		if((row < 0) || (row >= rowCount))
			return "";

		// if this is a new row, start editing its name
		if((row == (rowCount - 1)) && hasNewRow)
		{
			hasNewRow = false;
			// Editing is deferred to a later event, since getValueAt runs while the table paints.
			// The row count is passed, and the task edits count - 1.
			SwingUtilities.invokeLater(new StartCellEditTask(this, rowCount));
		}

		// get the note type at this location
		NoteType noteType = (NoteType) noteTypes.get(row);

		switch(column)
		{
		case 0:
			// name of the note type
			return noteType.toString();
		default:
			return "";
		}
	}

	public void setValueAt(Object value, int row, int column)
	{
		NoteType noteType = (NoteType) noteTypes.get(row);

		// Flagged as modified even if the value did not change.
		noteType.modified = true;

		switch(column)
		{
		case 0:
			noteType.name = value.toString();

			// Names are cut to 50 characters.
			if(noteType.name.length() > 50)
			{
				noteType.name = noteType.name.substring(0, 50);
			}
		default:
			break;
		}
	}

	String getTableName()
	{
		return "Note Type Table";
	}

	/**
	* Load/refresh the note types of the current user.  Loading errors of
	* single entries are logged and skipped.
	* @return always 1.
	*/
	int loadNoteTypes(boolean force)
	{
		// load the types for this specific folder
		ArrayList tempTypes = new ArrayList();
		// Runs off the event thread. The result is built in a local list and swapped in under the
		// lock, so readers see either the old list or the new one, never a partial list.
		NoteDb db = new NoteDb(NoteDb.TYPE_NOTE_TYPES,
				panel.pool.getUserIDCode(), 0, panel.app);
		ResultSetInterface typesRS = db.cacheTables();

		// store the results of this search in the note type var
		if(typesRS != null)
		{
			while(typesRS.moveNext())
			{
				// add any new types to the list
				try
				{
					// get the values of the id and name for this iteration
					int id = (int) typesRS.getLong(0);
					// Rows with id 0 are skipped, since 0 marks an unsaved type. Sort order comes
					// from load position, e.g. the third kept row gets 2.
					String name = typesRS.getStringNoNull(1);

					// skip entries without an id
					if(id != 0)
						tempTypes.add(new NoteType(id, name, tempTypes.size()));
				}
				catch(Throwable e)
				{
					// A bad row is logged and skipped; the remaining rows still load.
					UVCLogger.log(e,
						"SelectNoteTypes: " + e, false);
				}
			}
			typesRS.close();
		}

		// set the new types
		synchronized(this)
		{
			noteTypes = tempTypes;
		}
		return 1;
	}
}
