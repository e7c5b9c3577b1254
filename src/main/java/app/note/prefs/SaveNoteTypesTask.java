package app.note.prefs;

import app.notes.NoteDb;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.ui.BackgroundTask;

import model.NoteType;

import java.util.Iterator;

/**
* Save the deleted and modified note types that have been
* determined while editing the table.
*/
class SaveNoteTypesTask implements BackgroundTask
{
	/**
	 * Set on the background thread in run and read later in runSwingUpdate.
	 */
	boolean hasChanges;
	final NoteOptionsPanel panel;

	SaveNoteTypesTask(NoteOptionsPanel panel)
	{
		this.panel = panel;
		hasChanges = false;
	}

	/**
	 * saveWaitObj is released only after every insert, update and delete has been issued.
	 */
	public void run()
	{
		// save the modified note types
		for(Iterator iter = panel.model.noteTypes.iterator(); iter.hasNext(); )
		{
			NoteType type = (NoteType) iter.next();

			// Code 0 means the type was never stored. It is inserted whether or not it was
			// modified.
			if(type.modified || (type.code == 0))
			{
				hasChanges = true;
				NoteDb.saveNoteType(panel.pool, type, panel.folderId, type.code == 0, true);
			}
		}

		// delete the deleted types
		Object[] deletedTypes = panel.model.deletedNoteTypes.toArray();

		// Any removal counts as a change, even when all removed rows were unsaved and nothing is
		// deleted.
		if(deletedTypes.length > 0)
			hasChanges = true;

		for(int i = 0; i < deletedTypes.length; i++)
		{
			// ignore any deleted types that don't have an id
			NoteType type = (NoteType) deletedTypes[i];
			if(type.code != 0)
			{
				// delete from the database
				NoteDb.deleteNoteType(panel.pool, type, panel.folderId, true);
			}
		}

		// done saving the note types
		panel.saveWaitObj.release();
	}

	public void runSwingUpdate()
	{
		// refresh the note panels if the settings changed
		if(hasChanges)
			panel.refresher.refreshScreen(RefreshType.UPDATEPREFFOLDERS, null);
	}
}
