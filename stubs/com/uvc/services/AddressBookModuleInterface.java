// Stand-in for the UVC framework's address book module interface: the contacts the pickers list.
package com.uvc.services;

import com.uvc.data.ContactInfoData;

public interface AddressBookModuleInterface {

    /** All contacts of the address book. */
    ContactInfoData[] getContacts();
}
