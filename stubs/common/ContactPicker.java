// Stand-in for the host's ContactPicker: a dialog that picks contacts of the address book, and the
// helpers that turn contacts into a record's link string (contact names separated by ", ").
package common;

import com.uvc.core.AbstractApplication;
import com.uvc.data.ContactInfoData;
import com.uvc.services.AddressBookModuleInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ContactPicker {

    private final JDialog dialog;
    private final JList<ContactInfoData> list;
    private final ContactInfoData[] contacts;
    private final GlobalPoolInterface globalPool;
    private boolean confirmed;

    /** A modal dialog over the address book (the host's flag and user code are not needed here). */
    public ContactPicker(Frame owner, boolean flag, GlobalPoolInterface globalPool, int userCode, AbstractApplication application) {
        this.globalPool = globalPool;
        contacts = application.getAddressBookModule().getContacts();
        list = new JList<>(contacts);
        dialog = createDialog(owner, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Contacts"),
                new JScrollPane(list), () -> confirmed = true);
    }

    /**
     * Preselects the given contacts; when none are given, the contacts linked to the record
     * (module 3: the note of that code) are read from the database.
     */
    public void setSelection(int module, int code, ContactInfoData[] selection) {
        if (selection == null && code != 0) {
            Connection conn = globalPool.getLocalDatabaseManager().getPooledConnection(null, "ContactPicker.setSelection");
            try (PreparedStatement st = conn.prepareStatement("SELECT ContactLinks FROM Notes WHERE Code = ?")) {
                st.setInt(1, code);
                ResultSet rs = st.executeQuery();
                if (rs.next()) {
                    selection = toContacts(rs.getString(1), contacts);
                }
            } catch (Exception e) {
                UVCLogger.log(e, "ContactPicker.setSelection", false);
            } finally {
                globalPool.getLocalDatabaseManager().releaseConnection(conn, false);
            }
        }
        List<String> names = new ArrayList<>();
        for (ContactInfoData c : selection == null ? new ContactInfoData[0] : selection) {
            names.add(c.name);
        }
        list.clearSelection();
        for (int i = 0; i < contacts.length; i++) {
            if (names.contains(contacts[i].name)) {
                list.addSelectionInterval(i, i);
            }
        }
    }

    /** Shows the dialog over the given component and runs the callback once it is closed. */
    public void show(Component parent, Runnable callback, boolean x) {
        confirmed = false;
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        callback.run();
    }

    /** True when the dialog was closed with OK. */
    public boolean wasConfirmed() {
        return confirmed;
    }

    /** The picked contacts. */
    public ContactInfoData[] getSelection() {
        return list.getSelectedValuesList().toArray(new ContactInfoData[0]);
    }

    /** A modal dialog showing the content above OK and Cancel; OK runs onOk, both close it. */
    static JDialog createDialog(Frame owner, String title, Component content, Runnable onOk) {
        JDialog dialog = new JDialog(owner, title, true);
        JButton ok = new JButton(LocaleUtils.getString("Resources/LocaleInfo", "OK"));
        JButton cancel = new JButton(LocaleUtils.getString("Resources/LocaleInfo", "Cancel"));
        ok.addActionListener(e -> { onOk.run(); dialog.dispose(); });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(content, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setSize(300, 300);
        return dialog;
    }

    /** Lists the contacts of a link string. */
    public static void fillList(ContactList contactList, String links, AddressBookModuleInterface addressBook) {
        contactList.setContacts(toContacts(links, addressBook.getContacts()));
    }

    /** Lists the given contacts. */
    public static void fillList(ContactList contactList, ContactInfoData[] linked, AddressBookModuleInterface addressBook) {
        contactList.setContacts(linked == null ? new ContactInfoData[0] : linked);
    }

    /** The link string of the given contacts: their names separated by ", ". */
    public static String toLinks(ContactInfoData[] linked) {
        return toLinkString(linked);
    }

    /** The link string of the given contacts: their names separated by ", ". */
    public static String toLinkString(ContactInfoData[] linked) {
        StringBuilder b = new StringBuilder();
        for (ContactInfoData c : linked) {
            b.append(b.length() > 0 ? ", " : "").append(c.name);
        }
        return b.toString();
    }

    /** The contact codes separated by commas, or null when the contacts were never set. */
    public static String getLinkCodes(ContactInfoData[] linked, boolean newRecord) {
        if (linked == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (ContactInfoData c : linked) {
            b.append(b.length() > 0 ? "," : "").append(c.code);
        }
        return b.toString();
    }

    /** The contacts named in a link string: address book entries, or code 0 for names not found there. */
    private static ContactInfoData[] toContacts(String links, ContactInfoData[] book) {
        List<ContactInfoData> result = new ArrayList<>();
        for (String name : links == null ? new String[0] : links.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            ContactInfoData found = new ContactInfoData(0, name, "");
            for (ContactInfoData c : book) {
                if (c.name.equals(name)) {
                    found = c;
                }
            }
            result.add(found);
        }
        return result.toArray(new ContactInfoData[0]);
    }
}
