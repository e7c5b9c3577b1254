// Stand-in for the host's NoteTableHeader: the note list's header with the shown columns, their widths and the sort.
package common;

import com.uvc.ModuleContext;
import com.uvc.data.UserInfoData;
import com.uvc.ui.KindTableModel;
import com.uvc.ui.table.ColumnInfo;
import com.uvc.ui.tree.TreeTable;
import com.uvc.utils.PreferenceProperties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public class NoteTableHeader extends JTableHeader {
    private final ColumnInfo[] columns;
    /** All columns, shown or not, by model index */
    private TableColumn[] all;
    private int sortColumn = -1;
    private boolean ascending = true;
    private PreferenceProperties properties;
    private String key;

    public NoteTableHeader(ColumnInfo[] columns, ModuleContext context, int kind) {
        this.columns = columns;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column >= 0) {
                    sortBy(getColumnModel().getColumn(column).getModelIndex());
                }
            }
        });
    }

    /** Takes the table's columns, with the widths of the column infos; hides the columns not visible. */
    @Override
    public void setTable(JTable table) {
        super.setTable(table);
        setColumnModel(table.getColumnModel());
        all = new TableColumn[columns.length];
        for (int i = 0; i < columns.length; i++) {
            all[i] = getColumnModel().getColumn(i);
            all[i].setPreferredWidth(columns[i].width);
            all[i].setMinWidth(columns[i].minWidth);
        }
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].visible) {
                getColumnModel().removeColumn(all[i]);
            }
        }
    }

    public void setScrollPane(JScrollPane scrollPane) {
        scrollPane.setColumnHeaderView(this);
    }

    /** One user's notes are listed at a time, so there are no per-user columns to set up. */
    public void setUsers(UserInfoData[] users) {
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isSortAscending() {
        return ascending;
    }

    /** Restores the shown columns, their order and widths, and the sort stored under key. */
    public void loadColumns(PreferenceProperties properties, String key) {
        this.properties = properties;
        this.key = key;
        String saved = properties.getString(null, key, null);
        if (saved == null) {
            return;
        }
        // "sortColumn,ascending;modelIndex,width;..."
        String[] parts = saved.split(";");
        String[] sort = parts[0].split(",");
        sortColumn = Integer.parseInt(sort[0]);
        ascending = Boolean.parseBoolean(sort[1]);
        TableColumnModel model = getColumnModel();
        while (model.getColumnCount() > 0) {
            model.removeColumn(model.getColumn(0));
        }
        for (int i = 1; i < parts.length; i++) {
            String[] column = parts[i].split(",");
            TableColumn tableColumn = all[Integer.parseInt(column[0])];
            tableColumn.setPreferredWidth(Integer.parseInt(column[1]));
            model.addColumn(tableColumn);
        }
        showSort();
    }

    public void saveColumns() {
        StringBuilder saved = new StringBuilder(sortColumn + "," + ascending);
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            saved.append(';').append(column.getModelIndex()).append(',').append(column.getWidth());
        }
        properties.setString(null, key, saved.toString());
    }

    /** Check items showing or hiding each column; the first one holds the tree and stays. */
    public void updateHeadersMenu(JMenu menu) {
        menu.removeAll();
        for (int i = 0; i < all.length; i++) {
            TableColumn column = all[i];
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(columns[i].name,
                    Collections.list(getColumnModel().getColumns()).contains(column));
            item.setEnabled(i != 0);
            item.addActionListener(e -> {
                if (item.isSelected()) {
                    getColumnModel().addColumn(column);
                } else {
                    getColumnModel().removeColumn(column);
                }
            });
            menu.add(item);
        }
    }

    /** Radio items picking the sort column; picking it again reverses the order. */
    public void updateSortMenu(JMenu menu) {
        menu.removeAll();
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < columns.length; i++) {
            int column = i;
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(columns[i].name, i == sortColumn);
            item.addActionListener(e -> sortBy(column));
            group.add(item);
            menu.add(item);
        }
    }

    // sorts by the column (reversing the order when it already sorts), keeping collapsed groups and selection
    private void sortBy(int column) {
        ascending = column != sortColumn || !ascending;
        sortColumn = column;
        showSort();
        TreeTable table = (TreeTable) getTable();
        KindTableModel model = (KindTableModel) table.getModel();
        Object root = table.getTree().getModel().getRoot();
        String collapsed = table.getCollapsedNodes();
        TreePath[] selected = table.getTree().getSelectionPaths();
        model.sort(sortColumn, ascending, true, true, true);
        model.fireTreeStructureChanged(model, new Object[] {root}, null, null);
        table.setCollapsedNodes(root, collapsed);
        Object[] rows = new Object[selected == null ? 0 : selected.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = selected[i].getLastPathComponent();
        }
        table.setSelectedRows(rows);
    }

    // an arrow after the name of the sort column
    private void showSort() {
        for (int i = 0; i < all.length; i++) {
            all[i].setHeaderValue(columns[i].name + (i != sortColumn ? "" : ascending ? " \u25B2" : " \u25BC"));
        }
        repaint();
    }
}
