package app.note.prefs;

import com.uvc.ui.BackgroundTask;

/**
* Initialization task that asynchronously refreshes the list of
* note types in the table.
*/
class TableRefreshTask implements BackgroundTask
{
	final NoteOptionsPanel panel;

	TableRefreshTask(NoteOptionsPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Runs in the background. The table is told of the new data only in runSwingUpdate.
	 */
	public void run()
	{
		panel.model.loadNoteTypes(false);
	}

	public void runSwingUpdate()
	{
		// Notifies the table on the event thread, then clears the wait cursor set in
		// initializeComponents.
		panel.model.fireTableDataChanged();
		panel.parentDialog.setCursor(null);
	}
}
