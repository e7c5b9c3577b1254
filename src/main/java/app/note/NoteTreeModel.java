package app.note;

import app.notes.NoteDb;

import com.uvc.ModuleContext;
import com.uvc.database.ResultSetInterface;
import com.uvc.ui.KindTableModel;
import com.uvc.ui.table.ColumnInfo;
import com.uvc.ui.tree.GroupNode;
import com.uvc.utils.LocaleUtils;

import resources.BundleLoader;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The rows of the note list: the quick-note row first, then the notes or the groups of notes.
 * It is both the tree model and the table model of the note tree table.
 */
public class NoteTreeModel extends AbstractTableModel implements KindTableModel, TreeModel {

    /** Note colours 0..4: yellow, green, blue, red, white */
    private static final Color[] NOTE_COLORS = {new Color(255, 255, 170), new Color(200, 240, 200),
        new Color(200, 220, 255), new Color(255, 200, 200), Color.WHITE};

    /** Columns: description, note type, expiry date, status, categories, contacts, modified date */
    final ColumnInfo[] columns;

    /**
     * Colours of NOTE_COLORS are indexed by the note's noteColor, so only values 0..4 can be
     * painted.
     */
    private final NoteModulePanel owner;
    private final ModuleContext moduleContext;
    /** The root row; its children are the rows of the list */
    private final ItemRow rootRow = new ItemRow(new ArrayList());
    /** Texts of the note statuses */
    private final String[] statusText = BundleLoader.getStringArray("NoteStatusText");
    private NoteTable table;

    /**
     * Creates the model of the module's note list.
     */
    NoteTreeModel(NoteModulePanel owner, ModuleContext moduleContext) {
        this.owner = owner;
        this.moduleContext = moduleContext;
        // keys and widths pair up by index. With i < 5 the first five columns start visible.
        String[] keys = {"Description", "Note_Type", "Expiry_Date", "Status", "Categories", "Contacts", "Modified"};
        int[] widths = {250, 100, 90, 80, 120, 120, 110};
        columns = new ColumnInfo[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // contacts and modified date are hidden until chosen in the Headers menu
            columns[i] = new ColumnInfo(null, LocaleUtils.getString("Resources/Note/LocaleInfo", keys[i]),
                                        widths[i], 20, i < 5);
        }
    }

    /**
     * Joins the table showing the rows; notes are shown on their colour.
     */
    void setTable(NoteTable table) {
        this.table = table;
        final String none = LocaleUtils.getString("Resources/Note/LocaleInfo", "N/A");
        table.getTree().setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean focus) {
                // The colour is set on every call because one renderer paints every row. Without
                // this, a group row would keep the colour of the last note painted.
                setBackgroundNonSelectionColor(value instanceof NoteNode
                        ? NOTE_COLORS[((NoteNode) value).note.noteColor] : tree.getBackground());
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                if (value instanceof NoteNode) {
                    setIcon(((NoteNode) value).icon);
                } else if (getText().length() == 0) {
                    // the group of notes without type, category or contact
                    setText(none);
                }
                return this;
            }
        });
    }

    /**
     * Loads the notes of the current user that match the search and the owner's filter,
     * and returns the rows of the list: the quick-note row, then the notes or their groups.
     */
    ArrayList loadRows(int searchType, Date from, Date to, String searchText) {
        int userCode = owner.currentUser.getUserCode();

        // the search text is a LIKE pattern; the status rule is left to matchesFilter
        String pattern = searchType == 2 && searchText.length() > 0 ? "%" + searchText + "%" : "%";
        NoteDb db = new NoteDb(NoteDb.TYPE_USER_NOTES, userCode, owner.folderFilter, pattern, -2,
                               from, to, moduleContext);
        ArrayList notes = new ArrayList();
        ResultSetInterface rs = db.cacheTables();
        // A failed query gives a null result, which leaves only the quick-note row.
        if (rs != null) {
            while (rs.moveNext()) {
                NoteRecord note = NoteRecord.fromResultSet(rs, userCode, owner.globalPool);
                if (owner.matchesFilter(0, note)) {
                    notes.add(note);
                }
            }
            rs.close();
        }

        ArrayList rows = new ArrayList();
        // The quick-note row is always first. It has no group and an empty type name.
        rows.add(new NoteNode(owner.createNewNote(), null, "", owner.noteIcon));
        int groupBy = owner.getGroupByType();
        // The groups keep the order in which their first note was met, until sort reorders them.
        Map<String, GroupNode> groups = new LinkedHashMap<>();
        for (Object item : notes) {
            NoteRecord note = (NoteRecord) item;
            String typeName = owner.getNoteTypeName(note.noteTypeCode);
            // A group-by of 0 or less gives a flat list of notes.
            if (groupBy <= 0) {
                rows.add(new NoteNode(note, null, typeName, owner.noteIcon));
                continue;
            }
            // a note is listed under each of its groups; the group keeps the first name instance
            for (String name : groupNames(note, groupBy, typeName)) {
                // A note with categories "A, B" appears under both group A and group B. The two
                // rows share the same NoteRecord.
                GroupNode group = groups.computeIfAbsent(name, GroupNode::new);
                group.getChildren().add(new NoteNode(note, group, typeName, owner.noteIcon));
            }
        }
        rows.addAll(groups.values());
        return rows;
    }

    /**
     * The names of the groups of a note for group-by 1 note type, 2 categories, 3 contacts, 4 status.
     */
    private String[] groupNames(NoteRecord note, int groupBy, String typeName) {
        switch (groupBy) {
        case 1:
            return new String[] {typeName};
        case 2:
            return links(note.categoryLinks);
        case 3:
            return links(note.contactLinks);
        default:
            // Any group-by above 3 groups by status, whose code must index statusText.
            return new String[] {statusText[note.status]};
        }
    }

    /**
     * The names of a comma separated link list, "" when there is none.
     */
    private static String[] links(String links) {
        // A null or empty list gives the single name "", so such notes form one group. For example
        // " A , B" gives "A" and "B", and trailing commas add no name.
        String[] names = (links == null ? "" : links).split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        return names;
    }

    /**
     * Orders the notes by a column, and the groups by name unless keepGroups;
     * keepFirst leaves the quick-note row on top.
     */
    public void sort(int column, boolean ascending, boolean keepGroups, boolean keepFirst, boolean groupsAscending) {
        // This is the root's live list. The subList sorts write through to it, and keepFirst
        // excludes the quick-note row.
        List rows = rootRow.getChildren();
        List top = rows.subList(keepFirst && !rows.isEmpty() ? 1 : 0, rows.size());
        boolean grouped = false;
        // One group among the rows makes the list grouped. The notes inside each group are then
        // sorted by the column.
        for (Object row : top) {
            if (row instanceof GroupNode) {
                grouped = true;
                sortRows(((GroupNode) row).getChildren(), column, ascending);
            }
        }
        if (!grouped) {
            sortRows(top, column, ascending);
        } else if (!keepGroups) {
            // Groups are ordered by name in groupsAscending order, whatever the column.
            sortRows(top, column, groupsAscending);
        }
    }

    /**
     * Sorts rows by the value of a column (groups by name), empty values first.
     */
    private void sortRows(List rows, int column, boolean ascending) {
        rows.sort((a, b) -> {
            Comparable x = sortKey(a, column);
            Comparable y = sortKey(b, column);
            // Null values come first ascending. Negating the order puts them last when descending.
            int order = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            return ascending ? order : -order;
        });
    }

    /**
     * The value a row is sorted by: texts ignore case, the status sorts by its code.
     */
    private Comparable sortKey(Object row, int column) {
        if (row instanceof GroupNode) {
            return row.toString().toLowerCase();
        }
        NoteNode node = (NoteNode) row;
        // Status sorts by its code, not by its text, so the order does not depend on the language.
        Object value = column == 0 ? node.note.description
                     : column == 3 ? Integer.valueOf(node.note.status) : cell(node, column);
        return value instanceof String ? ((String) value).toLowerCase() : (Comparable) value;
    }

    /**
     * The value of a note's column other than the description.
     */
    private Object cell(NoteNode node, int column) {
        NoteRecord note = node.note;
        switch (column) {
        case 1:
            return node.typeName;
        case 2:
            return note.expiryDate;
        case 3:
            return statusText[note.status];
        case 4:
            return note.categoryLinks;
        case 5:
            return note.contactLinks;
        default:
            return note.localModifiedDate;
        }
    }

    /**
     * The root row (the same as getRoot).
     */
    ItemRow getRootRow() {
        return rootRow;
    }

    /**
     * The root row (the same as getRoot).
     */
    ItemRow getRootNode() {
        return rootRow;
    }

    /**
     * Returns the row of a note (by code) under the given row; for a null note, the quick-note row.
     */
    NoteNode getPathToNode(Object note, Object from) {
        // A null note looks for code 0, the quick-note row's code, as isCellEditable also assumes.
        int code = note == null ? 0 : ((NoteRecord) note).code;
        for (Object row : children(from)) {
            NoteNode found = row instanceof NoteNode
                ? (((NoteNode) row).note.code == code ? (NoteNode) row : null)
                : getPathToNode(note, row);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first row of the note under the given row, or null.
     */
    ItemRow findRow(NoteRecord note, ItemRow from) {
        return note == null ? null : getPathToNode(note, from);
    }

    /**
     * Returns the rows to select for a row that findRow gave: the row itself (rows are selected
     * by themselves, whatever their level), none for null.
     */
    Object[] getPath(ItemRow row, int level) {
        // level is not used. A row is selected by itself at any depth.
        return row == null ? new Object[0] : new Object[] {row};
    }

    /**
     * Shows the fields of a note updated in place (rows read the note when painted).
     */
    void updateRow(NoteRecord note) {
        table.repaint();
    }

    /**
     * Tells the tree that the rows under path changed, then the table.
     */
    public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
        TreeModelListener[] listeners = listenerList.getListeners(TreeModelListener.class);
        // Tree listeners are told first, from last to first. The table refresh then reads the
        // tree's new row count through getRowCount.
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].treeStructureChanged(event);
        }
        fireTableDataChanged();
    }

    /**
     * The kind of items listed: notes (3).
     */
    public int getKind() {
        return 3;
    }

    /**
     * The child rows of a root, group or note row.
     */
    private static List children(Object row) {
        return row instanceof GroupNode ? ((GroupNode) row).getChildren() : ((ItemRow) row).getChildren();
    }

    /**
     * The row shown at a table row.
     */
    private Object nodeAt(int row) {
        // Table rows are tree rows, so the index is resolved through the tree's current expansion.
        return table.getTree().getPathForRow(row).getLastPathComponent();
    }

    // ---- TreeModel

    /** The root row. */
    public Object getRoot() {
        return rootRow;
    }

    /** A child row. */
    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    /** The number of child rows. */
    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    /** Notes are the leaves. */
    public boolean isLeaf(Object node) {
        return node instanceof NoteNode;
    }

    /** Rows are edited through setValueAt, not through the tree. */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /** The index of a child row. */
    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    /** Adds a tree listener. */
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    /** Removes a tree listener. */
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    // ---- TableModel

    /** The visible rows of the tree (none before the table is joined). */
    public int getRowCount() {
        // The row count is 0 until setTable has joined a table.
        return table == null ? 0 : table.getTree().getRowCount();
    }

    /** The number of columns. */
    public int getColumnCount() {
        return columns.length;
    }

    /** The name of a column. */
    @Override
    public String getColumnName(int column) {
        return columns[column].name;
    }

    /** Expiry and modified dates are shown as dates. */
    @Override
    public Class getColumnClass(int column) {
        // Date columns use the table's date rendering, and all others are plain objects.
        return column == 2 || column == 6 ? Date.class : Object.class;
    }

    /** Only the quick-note row's description is edited in place. */
    @Override
    public boolean isCellEditable(int row, int column) {
        Object node = nodeAt(row);
        // Code 0 marks the quick-note row, the only row with an editable description.
        return column == 0 && node instanceof NoteNode && ((NoteNode) node).note.code == 0;
    }

    /** The row itself in the tree column; the quick-note row shows nothing in the others. */
    public Object getValueAt(int row, int column) {
        Object node = nodeAt(row);
        if (column == 0) {
            // The tree column gets the row object itself, which the tree renderer paints.
            return node;
        }
        return node instanceof NoteNode && ((NoteNode) node).note.code != 0 ? cell((NoteNode) node, column) : null;
    }

    /**
     * Saves the description typed into the quick-note row as a new note.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        String text = value.toString().trim();
        // Blank or whitespace-only text saves nothing.
        if (text.length() > 0) {
            owner.sendNoteCommand(new NoteRecord[] {((NoteNode) nodeAt(row)).note}, text, 20, owner);
        }
    }
}
