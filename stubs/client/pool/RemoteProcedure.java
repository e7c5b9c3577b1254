// Stand-in for a UVC server procedure: runs the named GV_* procedure as SQL on the pool's database.
package client.pool;

import app.note.NoteRecord;
import records.AlertRecord;
import records.DataRecord;

import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetBase;
import com.uvc.utils.UVCLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class RemoteProcedure extends ResultSetBase implements RemoteProcedureInterface {
    private static final String NOTE_COLUMNS = "Code, TableRef, TableRefCode, Description, NoteTypeCode, Notes, Status, "
            + "ExpiryDate, AccessType, CategoryLinks, ContactLinks, AudioAttached, SketchpadAttached, NoteColor, "
            + "CustomFieldValues, CreatedDate, LastModifiedDate, BitFlags FROM Notes ";
    /** the columns of the in-place updates, by field code from 20 on */
    private static final String[] IN_PLACE = {"Description", "Status", null, "CategoryLinks", "Notes", "NoteColor"};
    /** the user key of each module's active users, as last reported */
    static final Map<Object, Object> activeModuleUsers = new HashMap<>();

    private final GlobalPoolImpl pool;
    private final String name;
    private final Object[] params;

    RemoteProcedure(GlobalPoolImpl pool, String name, int paramCount) {
        this.pool = pool;
        this.name = name;
        params = new Object[paramCount];
        database = pool.getLocalDatabaseManager();
    }

    public void setParamValue(int index, Object value) {
        params[index] = value;
    }

    public void setParamValue(int index, Date value, boolean dateOnly) {
        if (value != null && dateOnly) value = java.sql.Date.valueOf(new java.sql.Date(value.getTime()).toLocalDate());
        params[index] = value == null ? null : new Timestamp(value.getTime());
    }

    public void setShowWarningMessage(boolean show) {
    }

    private int op() {
        return ((Number) params[0]).intValue();
    }

    /** prepares the SQL with the parameters in the given order, on the procedure's connection */
    private PreparedStatement prepare(String sql, int... order) throws SQLException {
        if (connection == null) connection = database.getPooledConnection(null, name);
        PreparedStatement st = connection.prepareStatement(sql);
        statement = st;
        for (int i = 0; i < order.length; i++) st.setObject(i + 1, params[order[i]]);
        return st;
    }

    /** INSERT or UPDATE of a record from the parameters that start at the given one */
    private PreparedStatement write(String table, DataRecord rec, int first, boolean add) throws SQLException {
        int n = rec.getNumFields();
        StringBuilder cols = new StringBuilder();
        int[] order = new int[add ? n : n + 2];
        for (int i = 0; i < n; i++) {
            cols.append(i > 0 ? ", " : "").append(rec.columnName(i)).append(add ? "" : " = ?");
            order[i] = first + i;
        }
        if (add) return prepare("INSERT INTO " + table + " (" + cols + ") VALUES (" + "?, ".repeat(n - 1) + "?)", order);
        order[n] = first + rec.indexOf("Code");
        order[n + 1] = first + rec.indexOf("UserCode");
        return prepare("UPDATE " + table + " SET " + cols + ", LastModifiedDate = CURRENT_TIMESTAMP WHERE Code = ? AND UserCode = ?", order);
    }

    public int executeQuery(boolean prepared) {
        if (pool.isWorkingOffline()) return -1;
        try {
            PreparedStatement st;
            if (name.equals("GV_SelectNoteTypes_520")) {
                st = prepare("SELECT Code, Name FROM NoteTypes WHERE UserCode = ? AND Status < 128 ORDER BY Name", 1);
            } else if (name.equals("GV_SelectUserNotes_380")) {
                st = prepare("SELECT " + NOTE_COLUMNS + "WHERE UserCode = ?"
                        + " AND (CAST(? AS INT) = -2 OR (CAST(? AS INT) = -1 AND Status <= 2) OR Status = ?)"
                        + " AND (CAST(? AS TIMESTAMP) IS NULL OR ExpiryDate BETWEEN ? AND ?)"
                        + " AND (CAST(? AS INT) = 0 OR NoteTypeCode = ?)"
                        + " AND (CAST(Description AS VARCHAR_IGNORECASE) LIKE ? OR CAST(Notes AS VARCHAR_IGNORECASE) LIKE ?"
                        + " OR CAST(ContactLinks AS VARCHAR_IGNORECASE) LIKE ? OR CAST(CategoryLinks AS VARCHAR_IGNORECASE) LIKE ?)"
                        + " AND bDeleted < 128", 1, 5, 5, 5, 6, 6, 7, 3, 3, 4, 4, 4, 4);
            } else if (name.equals("GV_SelectNotes_380")) {
                st = prepare("SELECT " + NOTE_COLUMNS + "WHERE Code = ? AND UserCode = ?", 1, 2);
            } else {
                return -1;
            }
            resultSet = st.executeQuery();
            return 0;
        } catch (SQLException e) {
            UVCLogger.log(e, name, false);
            return -1;
        }
    }

    public int executeSql(int retries) {
        if (pool.isWorkingOffline()) return -1;
        try {
            PreparedStatement st;
            if (name.equals("GV_Notes_320")) {
                st = write("Notes", new NoteRecord(), 1, false);
            } else if (name.equals("GV_DeleteUndeleteNote_740")) {
                st = prepare(op() == 0
                        ? "UPDATE Notes SET Status = Status + 128, bDeleted = 128, LastModifiedDate = CURRENT_TIMESTAMP"
                            + " WHERE Code = ? AND UserCode = ? AND bDeleted < 128"
                        : "UPDATE Notes SET Status = Status - 128, bDeleted = 0, LastModifiedDate = CURRENT_TIMESTAMP"
                            + " WHERE Code = ? AND UserCode = ? AND bDeleted >= 128", 1, 2);
            } else if (name.equals("GV_UpdateInPlaceNote_380") || name.equals("GV_UpdateInPlaceName_550")) {
                st = prepare("UPDATE Notes SET " + IN_PLACE[op() - 20] + " = ?, LastModifiedDate = CURRENT_TIMESTAMP"
                        + " WHERE Code = ? AND UserCode = ?", 2, 1, 3);
            } else if (name.equals("GV_NoteTypes") && op() == 0) {
                params[1] = database.getNextLocalIdentity("NoteTypes");
                st = prepare("INSERT INTO NoteTypes (Code, UserCode, ViewType, Name) VALUES (?, ?, ?, ?)", 1, 2, 3, 4);
            } else if (name.equals("GV_NoteTypes")) {
                st = op() == 1 ? prepare("UPDATE NoteTypes SET Name = ?, LastModifiedDate = CURRENT_TIMESTAMP"
                        + " WHERE Code = ? AND UserCode = ?", 4, 1, 2)
                        : prepare("UPDATE NoteTypes SET Status = 128 WHERE Code = ? AND UserCode = ?", 1, 2);
            } else if (name.equals("GV_UpdateActiveModuleUsers_470")) {
                activeModuleUsers.put(params[0], params[1]);
                return 0;
            } else {
                return -1;
            }
            int count = st.executeUpdate();
            return count > 0 ? 0 : 1;
        } catch (Exception e) {
            UVCLogger.log(e, name, false);
            return -1;
        } finally {
            close();
        }
    }

    public int executeSqlWithPKey() {
        if (pool.isWorkingOffline() || !name.equals("GV_Notes_320")) return 0;
        NoteRecord note = new NoteRecord();
        AlertRecord alert = new AlertRecord();
        int alertFirst = 1 + note.getNumFields();
        int code = database.getNextLocalIdentity("Notes");
        params[1 + note.indexOf("Code")] = code;
        try {
            write("Notes", note, 1, true).executeUpdate();
            if (((Number) params[alertFirst + alert.indexOf("AlertType")]).intValue() != 0) {
                params[alertFirst + alert.indexOf("Code")] = database.getNextLocalIdentity("Alert");
                params[alertFirst + alert.indexOf("TableRef")] = 1;
                params[alertFirst + alert.indexOf("TableRefCode")] = code;
                params[alertFirst + alert.indexOf("UserCode")] = params[1 + note.indexOf("UserCode")];
                write("Alert", alert, alertFirst, true).executeUpdate();
            }
            return code;
        } catch (SQLException e) {
            UVCLogger.log(e, name, false);
            return 0;
        } finally {
            close();
        }
    }

    public void executeSqlNoWait(int retries) {
        executeSql(retries);
    }

    @Override
    public String toString() {
        return name;
    }
}
