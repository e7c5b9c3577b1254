package app.note;

import common.CategoryPicker;

class StatusUpdateTask implements Runnable {
	final CategoryPicker source;
	final NotePanel2 owner;
	
	StatusUpdateTask(NotePanel2 owner, CategoryPicker source) {
		this.owner = owner;
		this.source = source;
	}
	
	public void run() {
		if (! source.wasConfirmed())
			return;
		String text = source.getSelectedValue();
		if (text!=null)
			owner.applyFieldValue(23,text);
	}
}
