/*
 * Split pane between the note text and its attachments. It keeps the attachments pane height in
 * the session's local store, stored as pane height minus divider location, and reacts when
 * attachments load. Restoring turns the stored height back into a divider location and falls back
 * to half the height when the result is out of range. setAttachmentsVisible shows or hides the
 * container and saves the height before hiding it. onAttachmentsChanged caches the loaded
 * attachments on the current note and may reload it once.
 */
package app.note;

import common.attachments.Attachment;
import common.attachments.AttachmentListener;

import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.ui.PersistentSplitPane;

import javax.swing.event.TableModelEvent;

class NoteSplitPane extends PersistentSplitPane implements AttachmentListener {
	boolean layoutRestored = false;
	final NotePanel notePanel;


	NoteSplitPane(NotePanel notePanel) {
		super ();
		this.notePanel = notePanel;
	}
	
	public void saveDividerPosition() {
		// Nothing is saved before a restore has happened, so a default divider position never
		// overwrites the stored height.
		if (layoutRestored && notePanel.attachmentContainer.isVisible()) {
			notePanel.session.getUserProperties(StoreType.LOCALSTORE)
				.setInt(null,"NoteFileAttachmentSplitPane",
					getHeight() - getDividerLocation() 
			);
		}
	}

	protected void restoreDividerPosition() {
		if (! notePanel.attachmentContainer.isVisible())
			return;

		int sz;
		sz = getHeight() - notePanel.session.getUserProperties(StoreType.LOCALSTORE)
				.getInt(null,"NoteFileAttachmentSplitPane", 80);

		// Example with a height of 500: a stored 200 gives 300, which is kept. The default 80
		// gives 420, which equals 500 minus 80, so the divider falls back to 250.
		if (sz<=10 || sz>=getHeight()-80) 
			sz=getHeight()/2;

		setDividerLocation(sz);
		setDividerSize(getDividerWidth());
		layoutRestored = true;
	}


	public void setAttachmentsVisible(boolean visible ) {
		//if screen is already set correctly do nothing
		if (layoutRestored && (!(notePanel.attachmentContainer.isVisible() ^ visible))) {
			return;
		}
				
		if (visible) {
			notePanel.attachmentContainer.setVisible(true);
			if (layoutRestored || isShowing()) {
				layoutDivider();
			} else {
				//will restore divider position on first show of the panel
				restorePending = true;
			}
		} else {
			// The height is saved while the container is still visible, because
			// saveDividerPosition skips hidden panes.
			saveDividerPosition();
			notePanel.attachmentContainer.setVisible(false);
			setDividerSize(0);
		}
	}

	/*
		Stores the retrieved attachments on the current note and reloads it
		once, so images deferred by the editor can be resolved.
	  */
	public void onAttachmentsChanged(TableModelEvent event, boolean mandatory) {
		// Events for a different note code are ignored, so a late load for an earlier note cannot
		// overwrite the current one.
		if (notePanel.currentNote != null && notePanel.currentNote.code == notePanel.attachmentPanel.getNoteCode()) {
			int rowCount = notePanel.attachmentPanel.getAttachmentCount();
			Attachment[] curAttachments =  notePanel.attachmentPanel.getAttachments();
            notePanel.currentNote.attachments = curAttachments;
			
			// The reload happens only the first time attachments arrive for this note, and only
			// when images were deferred and the kit had none. previousNote is updated afterwards
			// so the same note does not reload twice.
			if (rowCount > 0
					&& notePanel.previousNote != notePanel.currentNote
					&& notePanel.richEditorKit.imagesDeferred
					&& notePanel.richEditorKit.attachments == null) {
				notePanel.loadNote(notePanel.currentNote, notePanel.readOnly);
			}
			notePanel.previousNote = notePanel.currentNote;
		}
	}
	

}
