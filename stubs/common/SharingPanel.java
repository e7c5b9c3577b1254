// Stand-in for the host's SharingPanel: a table of the messenger's users with the access each one has
// (None, Read, Write = 0, 1, 2), saved as the user preferences' access list of the notes module (3).
package common;

import com.uvc.ModuleContext;
import com.uvc.WaitObject;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData.RecordType;
import com.uvc.data.UserInfoData;
import com.uvc.services.MessengerModuleInterface.UserInfoType;
import com.uvc.utils.LocaleUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SharingPanel extends JPanel {

    private final String[] accessNames = {LocaleUtils.getString("Resources/LocaleInfo", "None"),
            LocaleUtils.getString("Resources/LocaleInfo", "Read"), LocaleUtils.getString("Resources/LocaleInfo", "Write")};
    private final AbstractApplication application;
    private final List<UserInfoData> users = new ArrayList<>();
    private boolean editable;
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{
            LocaleUtils.getString("Resources/LocaleInfo", "User"), LocaleUtils.getString("Resources/LocaleInfo", "Access")}, 0) {
        @Override
        public boolean isCellEditable(int row, int col) {
            return editable && col == 1;
        }
    };
    private final JTable table = new JTable(model);

    /** The sharing of the user's notes (the folder and record type need nothing more here). */
    public SharingPanel(JDialog parent, int folderId, RecordType type, AbstractApplication application) {
        super(new BorderLayout());
        this.application = application;
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(accessNames)));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Lists the other users with their current access (the host's arguments select nothing more here). */
    public void load(int x, boolean y, ArrayList a, ArrayList b, boolean z) {
        UserAccess[] access = settings().getUserAccessList(3);
        int me = application.getGlobalPool().getUserIDCode();
        for (UserInfoData user : ((ModuleContext) application).getMessengerModule().getUserInfoData(UserInfoType.UVCLIST)) {
            if (user.getUserCode() == me) {
                continue;
            }
            int level = 0;
            for (UserAccess ua : access) {
                if (ua.userCode == user.getUserCode()) {
                    level = ua.access & 0xf;
                }
            }
            users.add(user);
            model.addRow(new Object[]{user, accessNames[level]});
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Saves the access list and has the module refresh its users. */
    public WaitObject save(RefreshScreenInterface refresher) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        List<UserAccess> list = new ArrayList<>();
        for (int row = 0; row < users.size(); row++) {
            int level = Arrays.asList(accessNames).indexOf(model.getValueAt(row, 1));
            if (level > 0) {
                list.add(new UserAccess(users.get(row).getUserCode(), level, null));
            }
        }
        settings().setUserAccessList(3, list.toArray(new UserAccess[0]));
        refresher.refreshScreen(RefreshType.UPDATEPREFFOLDERS, null);
        WaitObject done = new WaitObject();
        done.release();
        return done;
    }

    private NoteSettings settings() {
        return (NoteSettings) application.getUserPreferenceData();
    }
}
