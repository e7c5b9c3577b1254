package app.note;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SplitChangeListener implements ChangeListener {
	final NotePanel2 owner;
	
	SplitChangeListener(NotePanel2 owner) {
		this.owner = owner;
	}
	
	public void stateChanged(ChangeEvent arg0) {
		owner.onTabChanged(arg0);
	}
}
