// Stand-in for the UVC client's AlertRecord: the alert row of an item, and the editor's change tracker.
package records;

public class AlertRecord extends DataRecord {
    public int code;
    public int tableRef;
    public int tableRefCode;
    public int userCode;
    public int alertType;
    /** the number of changes made since the item was loaded */
    public int changeCount;

    public AlertRecord() {
        super("Code", "code", "TableRef", "tableRef", "TableRefCode", "tableRefCode", "UserCode", "userCode",
                "AlertType", "alertType");
    }
}
