// Stand-in for the UVC framework's ModuleItemData: a reference to an item of a module.
package com.uvc.data;

public class ModuleItemData {
    private final int ownerUserCode;
    private final int tableRefCode;

    public ModuleItemData(int ownerUserCode, int tableRefCode) {
        this.ownerUserCode = ownerUserCode;
        this.tableRefCode = tableRefCode;
    }

    public int getOwnerUserCode() {
        return ownerUserCode;
    }

    /** the code of the item */
    public int getTableRefCode() {
        return tableRefCode;
    }
}
