// Stand-in for the host's address book module: contacts read from the data file named by the
// system property uvc.addressbook (default: the classpath resource /addressbook.txt).
// File format: one contact a line, "code;name;e-mail"; blank lines and lines starting with # are skipped.
package common;

import com.uvc.data.ContactInfoData;
import com.uvc.services.AddressBookModuleInterface;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AddressBook implements AddressBookModuleInterface {

    private final ContactInfoData[] contacts;

    public AddressBook() {
        String path = System.getProperty("uvc.addressbook");
        List<ContactInfoData> list = new ArrayList<>();
        try (InputStream in = path != null ? new FileInputStream(path) : AddressBook.class.getResourceAsStream("/addressbook.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(";", 3);
                list.add(new ContactInfoData(Integer.parseInt(f[0].trim()), f[1].trim(), f.length > 2 ? f[2].trim() : ""));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        contacts = list.toArray(new ContactInfoData[0]);
    }

    /** All contacts of the address book. */
    public ContactInfoData[] getContacts() {
        return contacts;
    }
}
