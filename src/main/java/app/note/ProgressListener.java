package app.note;

import com.uvc.ui.GlassPanes;
import com.uvc.ui.ProgressCallback;

import javax.swing.JComponent;

/* 
 * Progress callback of the detail editor: starts the background save
 * for Save and Save & Close, and saves or closes the editor on the
 * answer to the close prompt.
 */

class ProgressListener implements ProgressCallback {
	final static int SAVE = 0;
	final static int SAVE_AND_CLOSE=1;
	final static int CLOSE_PROMPT=2;

	final static int PROGRESS_DONE = 100;
	final DetailEditor owner;

	ProgressListener(DetailEditor owner) {
		this.owner = owner;
	}
		
	/**
	 * CLOSE_PROMPT: progress 0 means save and close, any other value closes without saving. Saves
	 * start only at progress 0 or 100, under a glass pane that AddUpdateTask hides when finished.
	 */
	public void onProgress(int operation,int progress) {

		if (operation == CLOSE_PROMPT) {
			if (progress ==0) {
				owner.validateAndSave(SAVE_AND_CLOSE, true);
			} else {
				owner.parentInterface.doClose(false);
			}
		}

		if ((operation==SAVE|| operation==SAVE_AND_CLOSE) && (progress ==0 || progress==PROGRESS_DONE)) {
			JComponent compGlass = GlassPanes.create(owner.settings.frame,false);
			owner.parentInterface.setGlassPane(compGlass);
			compGlass.setVisible(true);
			owner.application.getThreadPool().invokeInBackground(new AddUpdateTask(this,compGlass,operation));
		}
	}
	
};
