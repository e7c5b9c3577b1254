/*
 * Prepares a detail editor in two phases. run loads the note's attachments off the Swing thread.
 * runSwingUpdate then disables save and delete controls for read-only or unsaved notes, fills
 * defaults for a new note (code 0), adds the pluggable tabs, loads the form fields and restores
 * the window and attachment divider layout.
 */
package app.note;

import common.AttachmentList;
import common.ContactPicker;

import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.ui.SwingTask;

import java.util.Calendar;

class NoteInitTask implements SwingTask {
	final DetailEditor owner;
	
	NoteInitTask(DetailEditor owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.attachmentsPanel.loadAttachments(owner.note.code,owner.note.userCode, 0);
	}

	public void runSwingUpdate() {
		// A note with code 0 is not stored yet, so Save and Delete are off. Save & Close stays
		// available unless the editor is read-only.
		if (owner.readOnly || owner.note.code == 0) {
			owner.menuSave.setEnabled(false);
			owner.menuDelete.setEnabled(false);
			owner.toolbarDelete.setEnabled(false);
			if (owner.readOnly) {
				owner.menuSaveClose.setEnabled(false);
				owner.toolbarSaveClose.setEnabled(false);
			}
		}
		
		// Defaults are written into the note before loadFieldsFromNote runs, so the form shows
		// them as its starting values.
		if (owner.note.code == 0) {
			//new record needs a heap of defaults
			owner.note.status = 1;
			owner.note.categoryLinks = owner.defaultCategories;
			owner.note.noteTypeCode = owner.defaultNoteTypeCode;
			if (owner.linkedContacts != null) {
				owner.note.contactLinks = ContactPicker.toLinks(owner.linkedContacts);
			}
			owner.newNote = true;
			owner.expiryDatePicker.setDate(Calendar.getInstance());
		}
		if (owner.note.code == 0 || owner.changeTracker.changeCount == 0)
			owner.closing=true;
		
		//add pluggable tabs
		for (int i=0; i<owner.pluggablePanels.length; i++) {
			if (owner.pluggablePanels[i]!=null) {
				owner.pluggablePanels[i].initialize(owner.parentFrame, owner);
				String title = owner.pluggablePanels[i].getTitle();
				owner.tabs.addTab(title,null, owner.pluggablePanels[i].getPanel());
			}
		}

		owner.loadFieldsFromNote();
		owner.contacts = owner.linkedContacts;
		
		owner.parentInterface.setupWindowLocation(true,0);
		((AttachmentList)owner.attachmentsView).restoreDivider(
			owner.settings.getUserProperties(StoreType.LOCALSTORE)
			, "NoteFileAttachmentSplitPane", owner.noteEditor,owner.attachmentsPanel
		);

	}
}
