// Stand-in for the UVC host's module context: the host services a module uses, with its windows and dialogs.
package com.uvc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.undo.UndoManager;

import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface.ModuleType;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.UserInfoData;
import com.uvc.module.AbstractDetailPanel;
import com.uvc.module.ModuleItemInterface;
import com.uvc.module.ModuleUILinkInterface;
import com.uvc.module.PluggableModulePanelInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.BrowserInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.WindowInterface;
import com.uvc.ui.support.WindowRegistry;
import com.uvc.utils.UVCLogger;

import common.NoteSettings;

public class ModuleContext extends AbstractApplication {
    /** the realtime messages sent to the server (kept by the messenger stand-in) */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    /** the mails handed to the mail application: recipients, subject, body */
    public static final List<String[]> mails = Collections.synchronizedList(new ArrayList<>());
    /** the users the messenger knows besides the logged-in one (a test may add some) */
    public static final List<UserInfoData> users = Collections.synchronizedList(new ArrayList<>());

    /** the modules' link providers, by the module whose menus they join */
    public final Map<ModuleType, List<ModuleUILinkInterface>> linkListeners = new EnumMap<>(ModuleType.class);
    /** the modules that open items for others, by module type */
    public final Map<Integer, ModuleItemInterface> itemHandlers = new HashMap<>();
    private final UndoManager undoManager = new UndoManager();

    private final MessengerModuleInterface messenger = new MessengerModuleInterface() {
        public void sendMessageCmd(int to, int command, MessageType type, MessageStatus status, String subject,
                                   String message, Object data, int flags, boolean noWait) {
            messages.add(message);
            UVCLogger.log(null, "realtime message: " + message.replace('\r', ' '), false);
        }

        public UserInfoData[] getUserInfoData(UserInfoType type) {
            return users.toArray(new UserInfoData[0]);
        }
    };

    private final BrowserInterface browser = (to, subject, body, attachments, html, send) -> {
        mails.add(new String[] {String.valueOf(to), subject, body});
        UVCLogger.log(null, "mail: " + subject, false);
    };

    /** the context of the pool's user; the user's name is the setting uvc.user.name */
    public ModuleContext(GlobalPoolInterface pool) {
        super(pool, new NoteSettings(pool.getUserIDCode(), System.getProperty("uvc.user.name", "Demo User")));
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public MessengerModuleInterface getMessengerModule() {
        return messenger;
    }

    public BrowserInterface getBrowserInterface() {
        return browser;
    }

    public void registerModuleUILinkListener(ModuleUILinkInterface l, ModuleType type) {
        linkListeners.computeIfAbsent(type, k -> new ArrayList<>()).add(l);
    }

    public void addModuleItemHandler(ModuleItemInterface h, int moduleType) {
        itemHandlers.put(moduleType, h);
    }

    /** a module's cache changed: refresh the given screen */
    public void refreshModuleCache(int module, int code, int userCode, RefreshScreenInterface target,
                                   RefreshType type, Object data) {
        target.refreshScreen(type, data);
    }

    /** the host shows one module, whose menus stay in place */
    public void modulePanelShown(PluggableModulePanelInterface panel) {
    }

    /** shows a detail panel in a window of its own, registered in the registry */
    public void showWindowDetailPanel(Frame owner, AbstractDetailPanel panel, WindowRegistry registry) {
        DetailWindow w = new DetailWindow(panel, registry);
        registry.add(w);
        panel.initialize(w, w);
        w.setTitle(panel.getTitle());
    }

    /** the modal preference dialog: a tab per panel; OK saves the panels, the preference files, and tells the listeners */
    public void showPreferenceDialog(Frame owner, PluggablePanelInterface[] panels, Object options) {
        JDialog dialog = new JDialog(owner, "Preferences", true);
        JTabbedPane tabs = new JTabbedPane();
        for (PluggablePanelInterface p : panels)
            if (p != null) {
                p.initialize(dialog, dialog);
                tabs.addTab(p.getTitle(), p.getPanel());
            }
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            for (PluggablePanelInterface p : panels)
                if (p != null && !p.doOk(false))
                    return;
            dialog.dispose();
            NoteSettings settings = (NoteSettings) getUserPreferenceData();
            settings.save();
            settings.firePreferencesChanged();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(tabs);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** A host detail window: a frame showing one detail panel, with the panel's menus and toolbar. */
    static class DetailWindow extends JFrame implements WindowInterface {
        private final AbstractDetailPanel panel;
        private final WindowRegistry registry;
        private final JToolBar toolbar = new JToolBar();

        DetailWindow(AbstractDetailPanel panel, WindowRegistry registry) {
            this.panel = panel;
            this.registry = registry;
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    doClose(true);
                }
            });
            toolbar.setFloatable(false);
            add(toolbar, BorderLayout.NORTH);
            add(panel, BorderLayout.CENTER);
        }

        public void doClose(boolean confirm) {
            if (panel.componentClosing(confirm)) {
                registry.remove(this);
                dispose();
            }
        }

        public void activate() {
            setState(NORMAL);
            toFront();
        }

        public AbstractDetailPanel getDetailPanel() {
            return panel;
        }

        public void setMenuItems(ModuleActionComponentData[] items) {
            JMenuBar bar = new JMenuBar();
            for (ModuleActionComponentData d : items)
                bar.add(d.getComponent());
            setJMenuBar(bar);
        }

        public void setToolbarItems(ModuleActionComponentData[] items) {
            toolbar.removeAll();
            for (ModuleActionComponentData d : items)
                toolbar.add(d.getComponent());
        }

        /** places the window where the last one was closed (else centred) and shows it */
        public void setupWindowLocation(boolean show, int position) {
            Rectangle r = registry.getStoredBounds();
            if (r != null)
                setBounds(r);
            else {
                pack();
                setLocationRelativeTo(null);
            }
            if (show) {
                setVisible(true);
                panel.componentShown();
            }
        }
    }
}
