/*
 * Passes each tab selection change to the owning detail editor's onTabChanged.
 */
package app.note;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
	final DetailEditor owner;
	
	TabChangeListener(DetailEditor owner) {
		this.owner = owner;
	}
	
	public void stateChanged(ChangeEvent e) {
		owner.onTabChanged(e);
	}
}
