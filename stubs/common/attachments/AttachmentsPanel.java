// Stand-in for the host's AttachmentsPanel: the files attached to a note, listed in a table and stored
// in table NoteFileAttachments (Code, NoteCode, UserCode, FileName, FileData, CreatedDate).
package common.attachments;

import com.uvc.core.AbstractApplication;
import com.uvc.database.LocalDatabaseManager;
import com.uvc.files.FileOptions;
import com.uvc.ui.LocalizedToolBar;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

public class AttachmentsPanel extends JPanel implements ActionListener {

    private static final String BUNDLE = "Resources/LocaleInfo";
    private final AbstractApplication application;
    private final List<Attachment> attachments = new ArrayList<>();
    private final List<Attachment> removed = new ArrayList<>();
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return attachments.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int col) {
            return LocaleUtils.getString(BUNDLE, col == 0 ? "File_Name" : "Size");
        }

        public Object getValueAt(int row, int col) {
            Attachment a = attachments.get(row);
            return col == 0 ? a.getFileName() : a.getSize();
        }
    };
    private final JTable table = new JTable(model);
    private final JScrollPane scrollPane = new JScrollPane(table);
    private int noteCode;
    private int userCode;
    private boolean readOnly;
    private AttachmentListener listener;

    /** The attachments panel of a module's records (module 3: notes). */
    public AttachmentsPanel(int module, AbstractApplication application) {
        super(new BorderLayout());
        this.application = application;
        this.userCode = application.getGlobalPool().getUserIDCode();
        add(scrollPane, BorderLayout.CENTER);
        model.addTableModelListener(e -> {
            if (listener != null) {
                listener.onAttachmentsChanged(e, false);
            }
        });
    }

    /** Same as the two-argument form; the host's flag has no use here. */
    public AttachmentsPanel(int module, boolean flag, AbstractApplication application) {
        this(module, application);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setEditable(boolean editable) {
        setReadOnly(!editable);
    }

    /** The host's file chooser options; this stand-in's chooser has none. */
    public void setFileOptions(FileOptions options) {
    }

    public void setAttachmentListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public void setContentBorder(Border border) {
        scrollPane.setBorder(border);
    }

    public int getNoteCode() {
        return noteCode;
    }

    /** The note whose attachments are stored by applyChanges (set to the new code after a note is added). */
    public void setNoteCode(int noteCode) {
        this.noteCode = noteCode;
    }

    /** Shows the given attachments of a note; those not stored yet are stored by applyChanges. */
    public void setAttachments(int noteCode, int userCode, Attachment[] files) {
        this.noteCode = noteCode;
        this.userCode = userCode;
        attachments.clear();
        removed.clear();
        if (files != null) {
            attachments.addAll(Arrays.asList(files));
        }
        model.fireTableDataChanged();
    }

    /** Reads the attachments of a note from the database (any thread) and shows them on the event thread. */
    public void loadAttachments(int noteCode, int userCode, int x) {
        List<Attachment> loaded = new ArrayList<>();
        LocalDatabaseManager db = application.getGlobalPool().getLocalDatabaseManager();
        Connection conn = db.getPooledConnection(null, "AttachmentsPanel.loadAttachments");
        try (PreparedStatement st = conn.prepareStatement("SELECT Code, FileName, FileData FROM NoteFileAttachments"
                + " WHERE NoteCode = ? AND UserCode = ? ORDER BY Code")) {
            st.setInt(1, noteCode);
            st.setInt(2, userCode);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                loaded.add(new Attachment(rs.getInt(1), rs.getString(2), rs.getBytes(3)));
            }
        } catch (Exception e) {
            UVCLogger.log(e, "AttachmentsPanel.loadAttachments", false);
        } finally {
            db.releaseConnection(conn, false);
        }
        Attachment[] files = loaded.toArray(new Attachment[0]);
        SwingUtilities.invokeLater(() -> setAttachments(noteCode, userCode, files));
    }

    public Attachment[] getAttachments() {
        return attachments.toArray(new Attachment[0]);
    }

    /** What the editor resolves attached images from: the attachments. */
    public Attachment[] getAttachmentSource() {
        return getAttachments();
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    /** True when files were added or removed since the last load or store. */
    public boolean isModified() {
        return !removed.isEmpty() || attachments.stream().anyMatch(a -> !a.stored);
    }

    /**
     * With commit false, checks the changes (nothing to check here); with commit true, stores added files
     * and deletes removed ones for the note, and sets the note's has-attachments flag (BitFlags 0x1000).
     */
    public boolean applyChanges(boolean commit) {
        if (!commit || !isModified()) {
            return true;
        }
        LocalDatabaseManager db = application.getGlobalPool().getLocalDatabaseManager();
        Connection conn = db.getPooledConnection(null, "AttachmentsPanel.applyChanges");
        boolean ok = false;
        try (PreparedStatement del = conn.prepareStatement("DELETE FROM NoteFileAttachments WHERE Code = ?");
             PreparedStatement ins = conn.prepareStatement("INSERT INTO NoteFileAttachments (NoteCode, UserCode, FileName,"
                     + " FileData, CreatedDate) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)", Statement.RETURN_GENERATED_KEYS);
             PreparedStatement flag = conn.prepareStatement("UPDATE Notes SET BitFlags = BITOR(BITAND(BitFlags, -4097),"
                     + " CASE WHEN EXISTS (SELECT 1 FROM NoteFileAttachments WHERE NoteCode = ?) THEN 4096 ELSE 0 END)"
                     + " WHERE Code = ?")) {
            for (Attachment a : removed) {
                del.setInt(1, a.code);
                del.executeUpdate();
            }
            for (Attachment a : attachments) {
                if (!a.stored) {
                    ins.setInt(1, noteCode);
                    ins.setInt(2, userCode);
                    ins.setString(3, a.getFileName());
                    ins.setBytes(4, a.getData());
                    ins.executeUpdate();
                    ResultSet keys = ins.getGeneratedKeys();
                    keys.next();
                    a.code = keys.getInt(1);
                    a.stored = true;
                }
            }
            flag.setInt(1, noteCode);
            flag.setInt(2, noteCode);
            flag.executeUpdate();
            removed.clear();
            ok = true;
        } catch (Exception e) {
            UVCLogger.log(e, "AttachmentsPanel.applyChanges", false);
        } finally {
            db.releaseConnection(conn, ok);
        }
        return ok;
    }

    /** The notes text with its image references adjusted: this stand-in keeps them as they are. */
    public String updateNotes(String notes) {
        return notes;
    }

    /** Lets files be dropped on the component to attach them. */
    public void registerComponent(JComponent component, boolean editor) {
        component.setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                return !readOnly && support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean importData(TransferSupport support) {
                try {
                    addFiles((List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /** The Attachments menu: Attach..., Save As..., Remove. */
    public JMenu getMenu() {
        JMenu menu = new JMenu(LocaleUtils.getString(BUNDLE, "Attachments"));
        menu.add(item("Attach...", "AttachAction")).setEnabled(!readOnly);
        menu.add(item("Save_As...", "SaveAttachmentAction"));
        menu.add(item("Remove", "RemoveAttachmentAction")).setEnabled(!readOnly);
        return menu;
    }

    /** A toolbar with the Save As button, for a read-only view of the attachments. */
    public LocalizedToolBar createToolBar(boolean x, boolean y) {
        LocalizedToolBar bar = new LocalizedToolBar(1);
        bar.setFloatable(false);
        JButton save = new JButton(LocaleUtils.getString(BUNDLE, "Save_As..."));
        save.setActionCommand("SaveAttachmentAction");
        save.addActionListener(this);
        bar.add(save);
        return bar;
    }

    /** Attach (file chooser), Save As (the selected attachment) and Remove (the selected attachments). */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        JFileChooser chooser = new JFileChooser();
        if (cmd.equals("AttachAction") && !readOnly) {
            chooser.setMultiSelectionEnabled(true);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                addFiles(Arrays.asList(chooser.getSelectedFiles()));
            }
        } else if (cmd.equals("SaveAttachmentAction") && table.getSelectedRow() >= 0) {
            Attachment a = attachments.get(table.getSelectedRow());
            chooser.setSelectedFile(new File(a.getFileName()));
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    Files.write(chooser.getSelectedFile().toPath(), a.getData());
                } catch (Exception ex) {
                    UVCLogger.log(ex, "AttachmentsPanel save", true);
                }
            }
        } else if (cmd.equals("RemoveAttachmentAction") && !readOnly) {
            int[] rows = table.getSelectedRows();
            for (int i = rows.length - 1; i >= 0; i--) {
                Attachment a = attachments.remove(rows[i]);
                if (a.stored) {
                    removed.add(a);
                }
            }
            model.fireTableDataChanged();
        }
    }

    /** Empties the panel. */
    public void clear() {
        setAttachments(0, userCode, null);
    }

    /** Stops telling the listener about changes. */
    public void release() {
        listener = null;
    }

    private void addFiles(List<File> files) {
        for (File f : files) {
            attachments.add(new Attachment(f));
        }
        model.fireTableDataChanged();
    }

    private JMenuItem item(String key, String command) {
        JMenuItem item = new JMenuItem(LocaleUtils.getString(BUNDLE, key));
        item.setActionCommand(command);
        item.addActionListener(this);
        return item;
    }
}
