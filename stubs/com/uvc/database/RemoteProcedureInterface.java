// Stand-in for the UVC framework's RemoteProcedureInterface: a stored procedure of the UVC server.
package com.uvc.database;

import java.util.Date;

public interface RemoteProcedureInterface extends ResultSetInterface {
    void setParamValue(int index, Object value);

    void setParamValue(int index, Date value, boolean dateOnly);

    void setShowWarningMessage(boolean show);

    /** runs a selecting procedure; 0 on success, its rows are then read through this object */
    int executeQuery(boolean prepared);

    /** runs an updating procedure; 0 on success */
    int executeSql(int retries);

    /** runs an adding procedure; the key of the new row, 0 on failure */
    int executeSqlWithPKey();

    void executeSqlNoWait(int retries);
}
