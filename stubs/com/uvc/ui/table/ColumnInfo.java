// Stand-in for the UVC framework's ColumnInfo: name and widths of a table column.
package com.uvc.ui.table;

import javax.swing.Icon;

public class ColumnInfo {
    public final Icon icon;
    public final String name;
    public final int width;
    public final int minWidth;
    /** Shown unless the user hides it */
    public final boolean visible;

    public ColumnInfo(Icon icon, String name, int width, int minWidth, boolean visible) {
        this.icon = icon;
        this.name = name;
        this.width = width;
        this.minWidth = minWidth;
        this.visible = visible;
    }

    @Override
    public String toString() {
        return name;
    }
}
