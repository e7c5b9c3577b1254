// Stand-in for the UVC framework's KindTableModel: the table model of a tree table that holds items of one kind.
package com.uvc.ui;

import javax.swing.table.TableModel;

public interface KindTableModel extends TableModel {
    /** The kind of items listed. */
    int getKind();

    /** Orders the rows by a column; keepGroups leaves the groups' order, keepFirst the first row in place. */
    void sort(int column, boolean ascending, boolean keepGroups, boolean keepFirst, boolean groupsAscending);

    /** Tells the tree listeners that the rows under path changed, and the table that its rows did. */
    void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children);
}
