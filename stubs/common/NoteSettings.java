// Stand-in for the UVC client's user settings: the logged-in user's preferences and preference files.
package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import com.uvc.data.CategoryData;
import com.uvc.data.CategoryData.ViewType;
import com.uvc.data.UserInfoData;
import com.uvc.services.PreferenceListener;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;

public class NoteSettings implements UserPreferenceDataInterface {
    /** the edition: only a test may make the user Gold */
    private static boolean gold;

    /** the host frame */
    public Frame frame;
    public String firstName;
    public String lastName;
    public String email = "";
    /** note list options: font size, grid style (0 none, 1 horizontal, 2 vertical, 3 both), default note colour */
    public int fontSizeIndex;
    public int gridStyleIndex;
    public int defaultColorIndex;
    /** note list colours, "V1 " + background rgb + '\t' + grid rgb, or null */
    public String tableOptions;

    private final int userCode;
    private final PreferenceProperties local = new PreferenceProperties();
    private final PreferenceProperties remote = new PreferenceProperties();
    private final List<PreferenceListener> listeners = new ArrayList<>();

    /** the settings of a user, read from the preference files */
    public NoteSettings(int userCode, String name) {
        this.userCode = userCode;
        int space = name.indexOf(' ');
        firstName = space < 0 ? name : name.substring(0, space);
        lastName = space < 0 ? "" : name.substring(space + 1);
        local.load(file(StoreType.LOCALSTORE));
        remote.load(file(StoreType.REMOTESTORE));
        fontSizeIndex = remote.getInt(null, "NoteFontSize", 0);
        gridStyleIndex = remote.getInt(null, "NoteGridStyle", 0);
        defaultColorIndex = remote.getInt(null, "NoteDefaultColor", 0);
        tableOptions = remote.getString(null, "NoteTableOptions", null);
    }

    private File file(StoreType store) {
        String dir = System.getProperty("uvc.prefs.dir", System.getProperty("user.home") + "/.uvc-notes");
        return new File(dir, "user" + userCode + (store == StoreType.LOCALSTORE ? "-local" : "-remote") + ".properties");
    }

    /** writes the settings and both preference stores to their files */
    public void save() {
        remote.setInt(null, "NoteFontSize", fontSizeIndex);
        remote.setInt(null, "NoteGridStyle", gridStyleIndex);
        remote.setInt(null, "NoteDefaultColor", defaultColorIndex);
        remote.setString(null, "NoteTableOptions", tableOptions);
        local.save(file(StoreType.LOCALSTORE));
        remote.save(file(StoreType.REMOTESTORE));
    }

    public PreferenceProperties getUserProperties(StoreType store) {
        return store == StoreType.LOCALSTORE ? local : remote;
    }

    public void addPreferenceListener(PreferenceListener l) {
        listeners.add(l);
    }

    public void removePreferenceListener(PreferenceListener l) {
        listeners.remove(l);
    }

    /** tells the listeners that the preferences were changed */
    public void firePreferencesChanged() {
        for (PreferenceListener l : new ArrayList<>(listeners))
            l.updatePreferences();
    }

    /** a colour of tableOptions: 0 background, 1 grid; null when unset */
    public static Color getColor(String tableOptions, int index) {
        if (tableOptions == null || tableOptions.length() < 3)
            return null;
        try {
            return new Color(Integer.parseInt(StringUtils.split(tableOptions.substring(3), '\t')[index].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setGoldForTest(boolean isGold) {
        gold = isGold;
    }

    public boolean isGoldUser(String feature, boolean showMessage, String message, Component parent) {
        if (!gold && showMessage)
            JOptionPane.showMessageDialog(parent, message != null ? message : LocaleUtils.getString(
                "Resources/LocaleInfo", "This_feature_is_only_available_in_the_UVC_Gold_Edition."));
        return gold;
    }

    /** the categories, from the remote property "Categories" (comma separated names) */
    public CategoryData[] getCategoryData(ViewType type) {
        Color[] palette = {Color.red, Color.blue, Color.green.darker(), Color.orange, Color.magenta, Color.cyan.darker()};
        String[] names = StringUtils.split(remote.getString(null, "Categories", "Business,Personal,Important,Ideas"), ',');
        CategoryData[] cats = new CategoryData[names.length];
        for (int i = 0; i < names.length; i++)
            cats[i] = new CategoryData(names[i].trim(), palette[i % palette.length]);
        return cats;
    }

    /** the stand-in has no storage quota */
    public boolean checkAvailableSpace(int module, int userCode, boolean add, boolean showMessage) {
        return true;
    }

    /** the remote property "CustomFieldsTemplate" + module, or null */
    public String getModuleCustomFieldsTemplate(int module, int userCode) {
        return remote.getString(null, "CustomFieldsTemplate" + module, null);
    }

    /** the access other users gave: remote property "UserAccess" + modType = "userCode:access,..." */
    public UserAccess[] getUserAccessList(int modType) {
        List<UserAccess> list = new ArrayList<>();
        for (String item : StringUtils.split(remote.getString(null, "UserAccess" + modType, ""), ',')) {
            String[] v = StringUtils.split(item, ':');
            if (v.length == 2)
                list.add(new UserAccess(NumberUtils.parseInt(v[0], 0), NumberUtils.parseInt(v[1], 0), null));
        }
        return list.toArray(new UserAccess[0]);
    }

    /** stores the access list of a module (the sharing panel's save) */
    public void setUserAccessList(int modType, UserAccess[] list) {
        StringBuilder b = new StringBuilder();
        for (UserAccess a : list)
            b.append(b.length() > 0 ? "," : "").append(a.userCode).append(':').append(a.access);
        remote.setString(null, "UserAccess" + modType, b.toString());
        save();
    }

    /** the current access to a user's items: full for one's own, else as given */
    public UserAccess refreshUserAccess(int modType, int code, boolean reload) {
        if (code == userCode)
            return new UserAccess(code, 0x82, null);
        for (UserAccess a : getUserAccessList(modType))
            if (a.userCode == code)
                return a;
        return new UserAccess(code, 0, null);
    }

    /** the stand-in takes no record locks, so there are none to release or refresh */
    public void releaseLock(int module, int code) {
    }

    public void refreshLocks(int module, int userCode, boolean a, boolean b) {
    }

    /** the longest note text, in characters */
    public int getNoteSizeLimit(int module) {
        return 1000000;
    }

    public UserInfoData getMyUserInfoData() {
        String name = (firstName + ' ' + lastName).trim();
        return new UserInfoData(0, userCode, name, name, email, null, 0, "", 2, 0);
    }
}
