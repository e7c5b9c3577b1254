/*
 * Saves the detail editor's note in the background, then updates the editor on the Swing thread.
 * run applies pending attachment changes, checks free space for new notes, saves the note through
 * NoteDb, lets each pluggable panel finish and applies the attachments again under the note's
 * code. runSwingUpdate hides the progress overlay and then either shows an error or closes the
 * editor, runs the close callback, refreshes the attachment flag and tells the module panel. The
 * outcome passes between the two methods only through succeeded, showError and errorMessage, so
 * run must finish before runSwingUpdate reads them.
 */
package app.note;

import app.notes.NoteDb;

import com.uvc.ui.MessageDialogs;
import com.uvc.ui.SwingTask;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class AddUpdateTask implements SwingTask  {
	final JComponent progressOverlay;
	final int mode;
	/**
	 * Cleared only when the first attachment apply fails, which suppresses the failure dialog.
	 */
	private boolean showError;
	/**
	 * Stays null unless the space check fails while connected; runSwingUpdate then falls back to
	 * the generic failure text.
	 */
	private String errorMessage;
	final ProgressListener listener;
	private boolean succeeded;
	
	AddUpdateTask(ProgressListener listener, JComponent progressOverlay, int mode) {
		this.listener = listener;
		this.progressOverlay = progressOverlay;
		this.mode = mode;
		showError=true;
		errorMessage = null;
		succeeded = false;
	}
	
	public void run() {
		// A failed apply ends the save early, with succeeded still false, so the editor stays open
		// and no dialog is shown.
		if (!listener.owner.attachmentsPanel.applyChanges(false)) {
			showError=false;
			return;
		}
		
		// Only new notes are checked for space. When the pool is disconnected, errorMessage stays
		// null and the generic failure text is used.
		if (listener.owner.newNote && ! listener.owner.application.getUserPreferenceData().checkAvailableSpace(
				9 , listener.owner.note.userCode , true,false)) {
			if (!listener.owner.globalPool.isDisconnected())
				errorMessage = listener.owner.mainBundle.getString("AccountMaintenaceAvailableResourceWarning");
			return;
		}

		listener.owner.note.createdUserCode = listener.owner.globalPool.getUserIDCode();

		if (NoteDb.saveNote(listener.owner.globalPool,listener.owner.note, 
				listener.owner.changeTracker, listener.owner.newNote, false)) {
		
			for (int i=0; i<listener.owner.pluggablePanels.length; i++) {
				if (listener.owner.pluggablePanels[i]!=null) {
					listener.owner.pluggablePanels[i].doOk(true);
				}
			}

			listener.owner.attachmentsPanel.setNoteCode(listener.owner.note.code);//set to new code for new notes
			// This second apply runs only after a successful save, so the attachments are stored
			// under the code the note now has.
			listener.owner.attachmentsPanel.applyChanges(true);

			succeeded = true;
		}
	}
		
	public void runSwingUpdate() {
		progressOverlay.setVisible(false);

		if (! succeeded) {
			if (showError) {
				if (errorMessage==null) {
					errorMessage = listener.owner.mainBundle.getString("Add/Update_Failed");
				}
				MessageDialogs.show(listener.owner, errorMessage, 
					listener.owner.mainBundle.getString("Error"), 
					JOptionPane.ERROR_MESSAGE,true);
			}
			return;
		} 
		//database saved succesfully
		if (mode == ProgressListener.SAVE_AND_CLOSE) {
			listener.owner.parentInterface.doClose(false);
		}

		if (listener.owner.closeCallback!=null) 
			listener.owner.closeCallback.run();

		// Bit 0x1000 is cleared and then set again only when the panel holds at least one
		// attachment. NotePanel.loadNote reads this bit to decide whether to show the attachments
		// pane.
		listener.owner.note.flags &= (~(0x1000));
		if (listener.owner.attachmentsPanel.getAttachmentCount() > 0)
			listener.owner.note.flags |= 0x1000;
		listener.owner.modulePanel.onNoteSaved(listener.owner.note, listener.owner.newNote,true);

	}
}
