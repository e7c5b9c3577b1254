// Stand-in for the UVC framework's CellValue: the value held by a table cell.
package com.uvc.ui.table;

public class CellValue {
    /** The value of the cell */
    public Object value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
