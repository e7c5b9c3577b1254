// Stand-in for the UVC framework's ContactInfoData: one contact of the address book.
package com.uvc.data;

public class ContactInfoData {
    // contact code, name and e-mail
    public int code;
    public String name;
    public String email;

    public ContactInfoData(int code, String name, String email) {
        this.code = code;
        this.name = name;
        this.email = email;
    }

    @Override
    public String toString() {
        return name;
    }
}
