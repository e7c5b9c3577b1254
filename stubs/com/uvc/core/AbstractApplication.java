// Stand-in for the UVC framework's AbstractApplication: the services the host hands to its modules.
package com.uvc.core;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import com.uvc.core.ApplicationInterface.PluggablePanelType;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.AddressBookModuleInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface;

import common.AddressBook;
import printing.PrintDialog;

public abstract class AbstractApplication {
    private final GlobalPoolInterface pool;
    private final UserPreferenceDataInterface preferences;
    private final ThreadPool threadPool = new ThreadPool();
    private final DesktopExtensions desktop = new DesktopExtensions();
    private final MenuBuilder menuBuilder = new MenuBuilder();
    private AddressBookModuleInterface addressBook;

    protected AbstractApplication(GlobalPoolInterface pool, UserPreferenceDataInterface preferences) {
        this.pool = pool;
        this.preferences = preferences;
    }

    public GlobalPoolInterface getGlobalPool() {
        return pool;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    public UserPreferenceDataInterface getUserPreferenceData() {
        return preferences;
    }

    /** true when running in a sandbox without file and mail access */
    public boolean isSandboxRestricted() {
        return false;
    }

    /** the spell checker; the stand-in host has none */
    public Object getSpellCheck() {
        return null;
    }

    public DesktopExtensions getDesktopExtensions() {
        return desktop;
    }

    public MenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    /** the panels other modules plug into a window of this type; no other module is loaded */
    public PluggablePanelInterface[] getPluggablePanels(PluggablePanelType type) {
        return new PluggablePanelInterface[0];
    }

    /** the shared address book */
    public synchronized AddressBookModuleInterface getAddressBookModule() {
        if (addressBook == null)
            addressBook = new AddressBook();
        return addressBook;
    }

    /** shows the host's print dialog with the panels */
    public void showPrintDialog(Frame owner, PluggablePanelInterface[] panels, boolean preview, Object options) {
        PrintDialog.show(owner, panels, preview);
    }

    /** the host's desktop: the active frame and the root panes glass panes go into */
    public static class DesktopExtensions {
        public Frame getActiveFrame() {
            Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            return w instanceof Frame ? (Frame) w : null;
        }

        public JRootPane getGlassPaneParent(Component c) {
            return SwingUtilities.getRootPane(c);
        }
    }

    /** builds the host's shared menus */
    public static class MenuBuilder {
        public JMenu getHelpMenu() {
            return new JMenu("Help");
        }
    }
}
