// Stand-in for the UVC framework's ModuleUILinkInterface: items a module offers in other modules' menus.
package com.uvc.module;

import java.awt.event.ActionEvent;

import com.uvc.data.ModuleActionComponentData;

public interface ModuleUILinkInterface {
    public enum ItemType { MENU, POPUPMENU, TOOLBAR }

    /** the link items for a menu, popup or toolbar of another module, kept under key */
    ModuleActionComponentData[] getModuleUILinkItems(ItemType type, Object key);

    /** one of the link items was used, for the user's items and the other module's objects */
    void moduleUILinkActionPerformed(ActionEvent e, int userCode, Object[] objects, Runnable onClose);
}
