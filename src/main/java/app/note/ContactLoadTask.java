package app.note;

import common.ContactPicker;

class ContactLoadTask implements Runnable {
	final ContactPicker loader;
	final DetailEditor owner;
	
	ContactLoadTask(DetailEditor owner, ContactPicker loader) {
		this.owner = owner;
		this.loader = loader;
	}
	public void run() {
		if (loader.wasConfirmed()) {
			owner.contacts = loader.getSelection();
			ContactPicker.fillList(owner.contactList, owner.contacts, owner.application.getAddressBookModule());
			owner.contactsPanel.setVisible((owner.contacts!=null && owner.contacts.length>0));
		}
	}
}
