/*
 * After a category picker closes, writes the chosen value into field 23 of the editor, but only if
 * the user confirmed and a value is selected.
 */
package app.note;

import common.CategoryPicker;

class CategoryUpdateTask implements Runnable {
	final CategoryPicker picker;
	final DetailEditor owner;
	
	CategoryUpdateTask(DetailEditor owner, CategoryPicker picker) {
		this.owner = owner;
		this.picker = picker;
	}
	
	public void run() {
		if (! picker.wasConfirmed())
			return;
		String text = picker.getSelectedValue();
		if (text!=null)
			owner.applyFieldValue(23,text);
	}
}
