package app.note;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SplitChangeListener implements ChangeListener {
	final DetailEditor owner;
	
	SplitChangeListener(DetailEditor owner) {
		this.owner = owner;
	}
	
	public void stateChanged(ChangeEvent arg0) {
		owner.textChanged(arg0);
	}
}
