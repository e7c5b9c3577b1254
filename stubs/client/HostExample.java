// The start: a small stand-in for the UVC desktop client that opens the Notes module in its frame.
package client;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

import app.note.NoteModulePanel;
import app.note.NoteRecord;
import app.note.NoteSelectorPanel;
import client.pool.GlobalPoolImpl;
import com.uvc.ModuleContext;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.module.ModuleActionComponentsInterface.LoadingPhase;
import com.uvc.module.ModuleActionComponentsInterface.ParentType;
import com.uvc.module.PluggableModuleInterface.LayoutType;
import com.uvc.module.PluggableModuleInterface.PreferencePanelType;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.ui.RichTextPane;
import com.uvc.ui.html.RichEditorKit;
import common.NoteSettings;
import notes.print.DescriptionPrintPanel;
import notes.print.NoteDetailPrintPanel;

public class HostExample {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(HostExample::start);
    }

    /** logs in the user (setting uvc.user.code) and shows the module, in the host's call order */
    public static NoteModulePanel start() {
        GlobalPoolImpl pool = new GlobalPoolImpl(Integer.getInteger("uvc.user.code", 1));
        ModuleContext context = new ModuleContext(pool);
        NoteSettings settings = (NoteSettings) context.getUserPreferenceData();
        JFrame frame = new JFrame("UVC Notes");
        settings.frame = frame;

        NoteModulePanel module = new NoteModulePanel(frame, pool, context);
        module.setupTheme(new Properties(), false, false);
        List<?> menus = module.setupMainMenuItems(LoadingPhase.PHASE1);
        List<?> tools = module.setupToolbarItems(LoadingPhase.PHASE1);
        module.initialize();

        // File, Edit and View, then the module's menus; its View items go into View
        JMenu file = new JMenu("File");
        file.add(item("Preferences...", e -> context.showPreferenceDialog(frame,
            module.getPreferencePanels(PreferencePanelType.NORMAL), null)));
        file.add(item("Print Notes...", e -> printNotes(context, frame, (NoteSelectorPanel) module.getPanel())));
        file.add(item("Exit", e -> exit(module, settings)));
        UndoManager undo = context.getUndoManager();
        JMenuItem undoItem = item("Undo", e -> {
            if (undo.canUndo())
                undo.undo();
        });
        JMenu edit = new JMenu("Edit");
        edit.add(undoItem);
        edit.addMenuListener(onOpen(() -> {
            undoItem.setEnabled(undo.canUndo());
            undoItem.setText(undo.getUndoPresentationName());
        }));
        JMenu view = new JMenu("View");
        view.addMenuListener(onOpen(() -> module.updateUIMainMenu(view, ParentType.VIEW)));
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(edit);
        bar.add(view);
        for (Object o : menus) {
            ModuleActionComponentData d = (ModuleActionComponentData) o;
            (d.getParentType() == ParentType.VIEW ? (JComponent) view : bar).add(d.getComponent());
        }
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        for (Object o : tools)
            toolbar.add(((ModuleActionComponentData) o).getComponent());
        JPanel links = new JPanel();
        links.setLayout(new BoxLayout(links, BoxLayout.Y_AXIS));
        module.setupQuickLinks(links, SwingConstants.VERTICAL);
        JPanel west = new JPanel(new BorderLayout());
        west.add(links, BorderLayout.NORTH);

        // the module area: the module is a card, so it is told when the host shows it
        JPanel area = new JPanel(new CardLayout());
        area.add(new JPanel(), "none");
        module.getPanel().addComponentListener(module.getPanelListener());
        area.add(module.getPanel(), "notes");

        frame.setJMenuBar(bar);
        frame.add(toolbar, BorderLayout.NORTH);
        frame.add(west, BorderLayout.WEST);
        frame.add(area, BorderLayout.CENTER);
        frame.pack();
        frame.setSize(1100, 720);
        frame.validate();   // laid out, so the module knows its width
        module.screenLayoutChanged(LayoutType.DUALVIEW, false);
        module.setCurrentUser(settings.getMyUserInfoData());

        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit(module, settings);
            }
        });
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        ((CardLayout) area.getLayout()).show(area, "notes");
        return module;
    }

    /** the host's print dialog with its note print panels, built for the notes selected in the module */
    static void printNotes(ModuleContext context, JFrame frame, NoteSelectorPanel notes) {
        NoteRecord[] selected = notes.getSelectedNotes();
        Properties props = ((NoteSettings) context.getUserPreferenceData()).getUserProperties(StoreType.LOCALSTORE);
        DescriptionPrintPanel description = null;
        if (selected.length > 0 && selected[0] != null) {
            RichTextPane text = new RichTextPane();
            text.setContent(selected[0].notes, null, new RichEditorKit());
            description = new DescriptionPrintPanel(context, props, text.getPrintable(null, null), selected[0].description, false);
        }
        context.showPrintDialog(frame, new PluggablePanelInterface[] {new NoteDetailPrintPanel(context, props,
            notes.getNoteTypes(), notes.getListedNotes(), selected, false, true), description}, false, null);
    }

    /** keeps the module's layout and the preference files, then ends */
    static void exit(NoteModulePanel module, NoteSettings settings) {
        module.saveUserProperties(StoreType.LOCALSTORE);
        module.saveUserProperties(StoreType.REMOTESTORE);
        settings.save();
        System.exit(0);
    }

    static JMenuItem item(String text, ActionListener l) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(l);
        return item;
    }

    /** a menu listener running r when the menu opens */
    static MenuListener onOpen(Runnable r) {
        return new MenuListener() {
            public void menuSelected(MenuEvent e) {
                r.run();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        };
    }
}
