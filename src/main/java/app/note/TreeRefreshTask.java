package app.note;

import com.uvc.ui.BackgroundTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reloads the tree based on current filters.
 */

class TreeRefreshTask implements BackgroundTask {

    final int index;
    final Date startDate;
    final Date endDate;
    final NoteRecord[] rows;

    private ArrayList results;

    final NoteModulePanel owner;

    TreeRefreshTask(NoteModulePanel owner, int index, Date startDate, Date endDate, NoteRecord[] rows) {

        this.owner = owner;

        this.index = index;
        this.startDate = startDate;
        this.endDate = endDate;
        this.rows = rows;

        results = null;
    }

    public void run() {

        // searchText is read when the task runs, not when it is constructed.
        results = owner.noteTreeModel.loadRows(index, startDate, endDate, owner.searchText);
    }

    /**
     * The root's children are cleared before the new rows are added. Null results leave the tree
     * empty.
     */
    public void runSwingUpdate() {

        //Clear the current rows
        owner.noteTreeModel.getRootRow().getChildren().clear();

        //Update the row options of the table
        owner.noteTable.setRowOptions(true, owner.groupByType != 2);

        //Add the loaded rows
        if (results != null) {
            owner.noteTreeModel.getRootRow().getChildren().addAll(results);
        }

        //Perform sort if one's applicable
        if (owner.tableHeader.getSortColumn() != -1 || owner.getGroupByType() > 0) {
            // A sort happens when a header column is chosen or grouping is active. With grouping
            // but no column, it sorts on column 0 ascending.
            int sort = 0;
            boolean ascending = true;
            boolean isDefault = owner.getSortOrder() == 0;
            if (owner.tableHeader.getSortColumn() != -1) {
                sort = owner.tableHeader.getSortColumn();
                ascending = owner.tableHeader.isSortAscending();
            }
            owner.noteTreeModel.sort(sort, ascending, false, true, isDefault);
        }

        //Refresh model
        Object[] path = new Object[]{owner.noteTreeModel.getRoot()};
        // The structure change fires after the sort, so the table sees the final order. Collapsed
        // nodes are restored after that.
        owner.noteTreeModel.fireTreeStructureChanged(owner.noteTreeModel, path, null, null);

        //Restores collapsed nodes
        owner.restoreCollapsedNodes();
        owner.noteTable.setCursor(null);

        //Reset the selection
        ItemRow selectedRows[] = new ItemRow[rows.length];
        // Rows selected before the refresh are looked up again in the rebuilt tree. The result for
        // each row is passed on as findRow returns it.
        for(int i = 0; i < rows.length; i++) {
            selectedRows[i] = owner.noteTreeModel.findRow(rows[i], owner.noteTreeModel.getRootRow());
        }

        //Select the rows
        owner.noteTable.setSelectedRows(selectedRows);

        //Reselect the row in the table, and fire off actions related to change of selection
        owner.onNoteSelected(owner.getSelectedNote());

        //Update button states
        owner.updateActionStates();
        owner.noteTable.setCursor(null);
    }

}
