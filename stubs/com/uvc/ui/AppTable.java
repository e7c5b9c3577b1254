// Stand-in for the UVC framework's AppTable: a table whose columns are described by ColumnInfo.
package com.uvc.ui;

import com.uvc.ui.table.ColumnInfo;

import javax.swing.JTable;

public class AppTable extends JTable {

    /** title the table columns after the column descriptions */
    public void setColumns(ColumnInfo[] columns) {
        for (int i = 0; i < columns.length; i++)
            getColumnModel().getColumn(i).setHeaderValue(columns[i].toString());
    }
}
