package db.base;

import com.uvc.core.AbstractApplication;
import com.uvc.database.ResultSetBase;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Base of the module's queries: runs the local query on the cache when the pool works offline
 * with caching, else the remote procedure, and reads the rows of either.
 */
public abstract class NoteRecordBase extends ResultSetBase {
    protected int userCode;
    protected GlobalPoolInterface globalPool;
    /** the local query failed */
    protected boolean failed;

    /**
     * A query for the given user
     */
    public NoteRecordBase(int userCode, AbstractApplication application, boolean cached, String[] cacheTables,
                          String[] procedureNames) {
        this.userCode = userCode;
        globalPool = application.getGlobalPool();
        // The database is always the local manager, even when the query runs remotely.
        database = globalPool.getLocalDatabaseManager();
    }

    public abstract ResultSetInterface executeLocalQuery();

    public abstract ResultSetInterface executeRemoteQuery();

    /**
     * Runs the query where the pool reads its data: the rows, or null on failure
     */
    public ResultSetInterface cacheTables() {
        // The local query runs only when the pool is both offline and caching. Offline without
        // caching still runs the remote query.
        if (globalPool.isWorkingOffline() && globalPool.isLocalCachingEnabled())
            return executeLocalQuery();
        return executeRemoteQuery();
    }

    /**
     * Prepares a local query
     */
    protected PreparedStatement prepare(String sql) throws SQLException {
        // The connection and statement are kept on this object, next to the result set that
        // executeStatement stores.
        connection = database.getPooledConnection(null, toString());
        PreparedStatement st = connection.prepareStatement(sql);
        statement = st;
        return st;
    }

    /**
     * Sets a date parameter, null for no date; dateOnly drops the time of day
     */
    protected void setTimestamp(PreparedStatement st, int index, Date date, boolean dateOnly) throws SQLException {
        // Truncates to local midnight, so 14:30 on a day becomes 00:00 of that same day in the
        // default time zone.
        if (date != null && dateOnly) date = java.sql.Date.valueOf(new java.sql.Date(date.getTime()).toLocalDate());
        st.setTimestamp(index, date == null ? null : new Timestamp(date.getTime()));
    }

    /**
     * Runs the prepared query; its rows are then read through this object
     */
    protected void executeStatement(PreparedStatement st) throws SQLException {
        resultSet = st.executeQuery();
    }

    /**
     * The text as an SQL string literal
     */
    public static String quote(String text, boolean nullWhenEmpty) {
        // Null always gives NULL. An empty text gives NULL only with nullWhenEmpty, otherwise ''.
        if (text == null || (nullWhenEmpty && text.isEmpty()))
            return "NULL";
        // Single quotes are doubled, so it's becomes 'it''s'.
        return "'" + text.replace("'", "''") + "'";
    }
}
