// Stand-in for the UVC client's SharedModulePanel: lists the users who share a module's items with this user.
package modulepanels;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.uvc.ModuleContext;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.UserInfoData;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.services.MessengerModuleInterface.UserInfoType;
import com.uvc.utils.LocaleUtils;

import common.NoteSettings;
import common.UserAccess;

public class SharedModulePanel extends AbstractPreferencePanel {
    private final int modType;
    private final ModuleContext app;

    public SharedModulePanel(int modType, ModuleContext app, RefreshScreenInterface refresher) {
        this.modType = modType;
        this.app = app;
    }

    protected void initializeComponents() {
        DefaultListModel<String> model = new DefaultListModel<>();
        for (UserAccess a : ((NoteSettings) app.getUserPreferenceData()).getUserAccessList(modType)) {
            String name = Integer.toString(a.userCode);
            for (UserInfoData u : app.getMessengerModule().getUserInfoData(UserInfoType.UVCLIST))
                if (u.getUserCode() == a.userCode)
                    name = u.toString();
            model.addElement((a.access & 0xf) == 2 ? name
                             : name + ' ' + LocaleUtils.getString("Resources/Contact/LocaleInfo", "(Read_Only)"));
        }
        setLayout(new BorderLayout());
        add(new JScrollPane(new JList<>(model)));
    }

    public String getTitle() {
        return LocaleUtils.getString("Resources/LocaleInfo", "Shared_Modules");
    }

    /** the list is for reading only */
    public boolean doOk(boolean flag) {
        return true;
    }
}
