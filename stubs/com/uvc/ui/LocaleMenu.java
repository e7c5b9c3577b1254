// Stand-in for the UVC framework's LocaleMenu: a menu with a bundle text that lets its module update it.
package com.uvc.ui;

import com.uvc.module.ModuleActionComponentsInterface;
import com.uvc.module.ModuleActionComponentsInterface.ParentType;
import com.uvc.utils.LocaleUtils;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class LocaleMenu extends JMenu {

    public LocaleMenu(String bundle, String key, String actionCommand, boolean flag) {
        super(LocaleUtils.getString(bundle, key));
        setActionCommand(actionCommand);
    }

    /** the handler updates this menu's items each time before it shows */
    public void setMenuHandler(ModuleActionComponentsInterface handler) {
        addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                handler.updateUIMainMenu(LocaleMenu.this, ParentType.DEFAULT);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }
}
