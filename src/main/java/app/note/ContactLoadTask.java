/*
 * After a confirmed contact picker, stores its selection on the editor, refills the contact list
 * and shows the contacts panel only when at least one contact is chosen; a cancelled picker
 * changes nothing.
 */
package app.note;

import common.ContactPicker;

class ContactLoadTask implements Runnable {
	final ContactPicker picker;
	final DetailEditor owner;
	
	ContactLoadTask(DetailEditor owner, ContactPicker picker) {
		this.owner = owner;
		this.picker = picker;
	}
	public void run() {
		if (picker.wasConfirmed()) {
			owner.contacts = picker.getSelection();
			ContactPicker.fillList(owner.contactList, owner.contacts, owner.application.getAddressBookModule());
			owner.contactsPanel.setVisible((owner.contacts!=null && owner.contacts.length>0));
		}
	}
}
