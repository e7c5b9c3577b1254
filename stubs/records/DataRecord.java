// Stand-in for the UVC client's record base: public fields stored under column names, with dirty flags
// and the SQL and procedure parameters built from them.
package records;

import com.uvc.database.RemoteProcedureInterface;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public abstract class DataRecord {
    /** column names, each followed by the name of the public field that holds it */
    private final String[] columns;
    private final boolean[] dirty;

    protected DataRecord(String... columnsAndFields) {
        columns = columnsAndFields;
        dirty = new boolean[columns.length / 2];
    }

    public int getNumFields() {
        return dirty.length;
    }

    public String columnName(int i) {
        return columns[2 * i];
    }

    public int indexOf(String column) {
        for (int i = 0; i < dirty.length; i++) {
            if (columns[2 * i].equals(column)) return i;
        }
        throw new IllegalArgumentException(column);
    }

    private Object value(int i) {
        try {
            return getClass().getField(columns[2 * i + 1]).get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** hands every field to the procedure, from the given parameter on */
    public void setParamValues(RemoteProcedureInterface proc, int first) {
        for (int i = 0; i < dirty.length; i++) {
            Object v = value(i);
            if (v instanceof Date) proc.setParamValue(first + i, (Date) v, false);
            else proc.setParamValue(first + i, v);
        }
    }

    public boolean isFieldDirty(String column) {
        return dirty[indexOf(column)];
    }

    public void setFieldDirty(String column, boolean isDirty) {
        dirty[indexOf(column)] = isDirty;
    }

    public void setAllFieldsDirty(boolean isDirty) {
        Arrays.fill(dirty, isDirty);
    }

    /** INSERT of the dirty fields */
    public String buildAddQuery(String table) {
        StringBuilder cols = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < dirty.length; i++) {
            if (!dirty[i]) continue;
            cols.append(cols.length() > 0 ? ", " : "").append(columnName(i));
            values.append(values.length() > 0 ? ", " : "").append(literal(value(i)));
        }
        return "INSERT INTO " + table + " (" + cols + ") VALUES (" + values + ")";
    }

    /** UPDATE of the dirty fields (and the extra assignment) of this record's row; "" when nothing is dirty */
    public String buildUpdateQuery(String table, int keyType, String extraSet, String extraWhere) {
        StringBuilder set = new StringBuilder();
        for (int i = 0; i < dirty.length; i++) {
            if (dirty[i]) set.append(set.length() > 0 ? ", " : "").append(columnName(i)).append(" = ").append(literal(value(i)));
        }
        if (set.length() == 0) return "";
        if (extraSet != null) set.append(", ").append(extraSet);
        return "UPDATE " + table + " SET " + set + " WHERE Code = " + value(indexOf("Code"))
                + " AND UserCode = " + value(indexOf("UserCode")) + (extraWhere == null ? "" : " AND " + extraWhere);
    }

    private static String literal(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        if (v instanceof Date) return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(v) + "'";
        return "'" + v.toString().replace("'", "''") + "'";
    }
}
