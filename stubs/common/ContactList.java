// Stand-in for the host's ContactList: a scroll pane listing the names of linked contacts.
package common;

import com.uvc.data.ContactInfoData;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class ContactList extends JScrollPane {

    private final JList<ContactInfoData> list = new JList<>();

    /** The two flags of the host (icons, editable) have no use in this stand-in. */
    public ContactList(boolean showIcons, boolean editable) {
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setVisibleRowCount(-1);
        setViewportView(list);
    }

    /** Shows the given contacts. */
    public void setContacts(ContactInfoData[] contacts) {
        list.setListData(contacts);
    }
}
