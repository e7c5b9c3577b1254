// Stand-in for the UVC framework's TreeTable: a JTable whose first column is a JTree.
package com.uvc.ui.tree;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** The rows of the table are the visible rows of the tree; the model is both the TableModel and the TreeModel. */
public class TreeTable extends JTable implements MouseListener {

    private final TreeRenderer tree;
    /** Set while one selection is copied onto the other */
    private boolean syncing;

    public TreeTable(TableModel model, boolean rootVisible) {
        super(model);
        tree = new TreeRenderer((TreeModel) model);
        tree.setRootVisible(rootVisible);
        tree.setShowsRootHandles(true);
        tree.setRowHeight(getRowHeight());
        // table rows -> tree paths, and back
        getSelectionModel().addListSelectionListener(e -> {
            if (!syncing) {
                syncing = true;
                tree.setSelectionRows(getSelectedRows());
                syncing = false;
            }
        });
        tree.addTreeSelectionListener(e -> treeToTable());
    }

    /** Installs the mouse handling and the inline editing. */
    public void configure() {
        addMouseListener(this);
        setSurrendersFocusOnKeystroke(true);
    }

    public JTree getTree() {
        return tree;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return convertColumnIndexToModel(column) == 0 ? tree : super.getCellRenderer(row, column);
    }

    /** Rows whose cells may be edited in place. */
    public boolean isEditableRow(int row) {
        return true;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return isEditableRow(row) && super.isCellEditable(row, column);
    }

    public boolean isInlineEditing() {
        return isEditing();
    }

    /** Selects the rows showing these nodes (nulls and nodes not in the tree are skipped). */
    public void setSelectedRows(Object[] rows) {
        List<TreePath> paths = new ArrayList<>();
        for (Object row : rows) {
            TreePath path = find(new TreePath(tree.getModel().getRoot()), row);
            if (path != null) {
                paths.add(path);
            }
        }
        tree.setSelectionPaths(paths.toArray(new TreePath[0]));
    }

    /** Handles for top-level rows; several rows may be selected, or one. */
    public void setRowOptions(boolean rootHandles, boolean multipleSelection) {
        tree.setShowsRootHandles(rootHandles);
        setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        tree.getSelectionModel().setSelectionMode(multipleSelection
                ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /** Font scale 1, 1.3, 1.6 for index 0, 1, 2; rowHeight is the unscaled height. */
    public void setScale(int index, int rowHeight) {
        float scale = 1 + 0.3f * index;
        Font font = UIManager.getFont("Table.font");
        setFont(font.deriveFont(font.getSize2D() * scale));
        tree.setFont(getFont());
        setRowHeight(Math.round(rowHeight * scale));
        tree.setRowHeight(getRowHeight());
    }

    /** Names of the collapsed groups, each followed by a tab. */
    public String getCollapsedNodes() {
        StringBuilder names = new StringBuilder();
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            if (node instanceof GroupNode && tree.isCollapsed(row)) {
                names.append(node).append('\t');
            }
        }
        return names.toString();
    }

    /** Collapses the groups under root named in names (as getCollapsedNodes gives them), expands the others. */
    public void setCollapsedNodes(Object root, String names) {
        String collapsed = "\t" + (names == null ? "" : names);
        TreeModel model = tree.getModel();
        for (int i = 0; i < model.getChildCount(root); i++) {
            Object child = model.getChild(root, i);
            if (child instanceof GroupNode) {
                TreePath path = new TreePath(new Object[] {root, child});
                if (collapsed.contains("\t" + child + "\t")) {
                    tree.collapsePath(path);
                } else {
                    tree.expandPath(path);
                }
            }
        }
    }

    /** A press on a group's handle toggles it. */
    public void mousePressed(MouseEvent e) {
        TreePath path = groupAt(e);
        if (path != null && onHandle(e, path)) {
            toggle(path);
        }
    }

    /** A double click on a group toggles it. */
    public void mouseClicked(MouseEvent e) {
        TreePath path = groupAt(e);
        if (path != null && e.getClickCount() == 2 && !onHandle(e, path)) {
            toggle(path);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    // the group shown in the first column under the mouse
    private TreePath groupAt(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
            return null;
        }
        TreePath path = tree.getPathForRow(row);
        return path.getLastPathComponent() instanceof GroupNode ? path : null;
    }

    // left of the group's label: the expand handle
    private boolean onHandle(MouseEvent e, TreePath path) {
        int x = e.getX() - getCellRect(0, columnAtPoint(e.getPoint()), false).x;
        return x < tree.getPathBounds(path).x;
    }

    private void toggle(TreePath path) {
        if (tree.isExpanded(path)) {
            tree.collapsePath(path);
        } else {
            tree.expandPath(path);
        }
    }

    private TreePath find(TreePath parent, Object node) {
        Object last = parent.getLastPathComponent();
        if (last == node) {
            return parent;
        }
        TreeModel model = tree.getModel();
        for (int i = 0; i < model.getChildCount(last); i++) {
            TreePath path = find(parent.pathByAddingChild(model.getChild(last, i)), node);
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    private void treeToTable() {
        if (syncing) {
            return;
        }
        syncing = true;
        clearSelection();
        int[] rows = tree.getSelectionRows();
        if (rows != null) {
            for (int row : rows) {
                addRowSelectionInterval(row, row);
            }
        }
        syncing = false;
    }

    // the tree's rows changed: the table follows, keeping the tree's selection
    private void rowsChanged() {
        syncing = true;
        tableChanged(new TableModelEvent(getModel()));
        syncing = false;
        treeToTable();
    }

    /** The tree, painted one row at a time as the cells of the first column. */
    private class TreeRenderer extends JTree implements TableCellRenderer {
        private int row;

        TreeRenderer(TreeModel model) {
            super(model);
        }

        @Override
        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, TreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g) {
            g.translate(0, -row * getRowHeight());
            super.paint(g);
        }

        @Override
        public void fireTreeExpanded(TreePath path) {
            super.fireTreeExpanded(path);
            rowsChanged();
        }

        @Override
        public void fireTreeCollapsed(TreePath path) {
            super.fireTreeCollapsed(path);
            rowsChanged();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                boolean focus, int row, int column) {
            setBackground(selected ? table.getSelectionBackground() : table.getBackground());
            this.row = row;
            return this;
        }
    }
}
