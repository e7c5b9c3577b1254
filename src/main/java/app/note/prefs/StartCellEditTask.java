/*
 * Runs later on the Swing thread after getValueAt schedules it with the row count, so row - 1
 * edits the newly added last row, focusing it and selecting its text to replace the default name.
 */
package app.note.prefs;

import java.awt.Component;

import javax.swing.JTextField;

class StartCellEditTask implements Runnable
{
	final int row;
	final NoteTypeTableModel model;

	StartCellEditTask(NoteTypeTableModel model, int row)
	{
		this.model = model;
		this.row = row;
	}

	public void run()
	{
		// edit at this row
		model.panel.noteTypeTable.editCellAt(row - 1, 0);

		// request focus and select everything
		Component edit = model.panel.noteTypeTable.getEditorComponent();
		edit.requestFocus();

		if(edit instanceof JTextField)
		{
			((JTextField) edit).selectAll();
		}
	}
}
