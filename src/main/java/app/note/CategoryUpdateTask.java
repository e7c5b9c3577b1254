package app.note;

import common.CategoryPicker;

class CategoryUpdateTask implements Runnable {
	final CategoryPicker source;
	final DetailEditor owner;
	
	CategoryUpdateTask(DetailEditor owner, CategoryPicker source) {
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
