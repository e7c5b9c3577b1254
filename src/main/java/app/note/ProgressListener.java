package app.note;

import com.uvc.ui.GlassPanes;
import com.uvc.ui.ProgressCallback;

import javax.swing.JComponent;

/* 
 * Progress callback of the detail editor: starts the background save
 * for the init and run steps and closes the editor at the close step.
 */

class ProgressListener implements ProgressCallback {
	final static int STEP_INIT = 0;
	final static int STEP_RUN=1;
	final static int STEP_CLOSE=2;

	final static int PROGRESS_DONE = 100;
	final DetailEditor owner;

	ProgressListener(DetailEditor owner) {
		this.owner = owner;
	}
		
	public void onProgress(int status,int progress) {

		if (status == STEP_CLOSE) {
			if (progress ==0) {
				owner.validateAndSave(1, true);
			} else {
				owner.parentInterface.doClose(false);
			}
		}

		if ((status==STEP_INIT|| status==STEP_RUN) && (progress ==0 || progress==PROGRESS_DONE)) {
			JComponent compGlass = GlassPanes.create(owner.settings.frame,false);
			owner.parentInterface.setGlassPane(compGlass);
			compGlass.setVisible(true);
			owner.application.getThreadPool().invokeInBackground(new AddUpdateTask(this,compGlass,status));
		}
	}
	
};
