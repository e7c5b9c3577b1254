// Stand-in for the UVC client's local database manager: JDBC connections to the embedded database, and its table manager.
package com.uvc.database;

import com.uvc.utils.UVCLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocalDatabaseManager {
    private final String url;
    /** tables whose cached rows are out of date, as "user:table" */
    public final Set<String> dirtyTables = new HashSet<>();
    /** last local change of each table */
    public final Map<String, Date> lastModified = new HashMap<>();

    public LocalDatabaseManager(String url) {
        this.url = url;
    }

    /** the thread's connection, shared by the nested users of one thread, and their count */
    private final ThreadLocal<Connection> threadConnection = new ThreadLocal<>();
    private final ThreadLocal<Integer> users = ThreadLocal.withInitial(() -> 0);

    /** the connection of this thread, in one transaction until its last user releases it */
    public Connection getPooledConnection(Object owner, String who) {
        try {
            if (threadConnection.get() == null) {
                threadConnection.set(DriverManager.getConnection(url, "SA", ""));
                threadConnection.get().setAutoCommit(false);
            }
            users.set(users.get() + 1);
            return threadConnection.get();
        } catch (SQLException e) {
            throw new IllegalStateException(who + ": " + e, e);
        }
    }

    /** rolls back on failure; the last user commits and closes */
    public void releaseConnection(Connection conn, boolean commit) {
        users.set(users.get() - 1);
        try {
            if (!commit) conn.rollback();
            if (users.get() == 0) {
                threadConnection.remove();
                conn.commit();
                conn.close();
            }
        } catch (SQLException e) {
            UVCLogger.log(e, null, false);
        }
    }

    /** the table manager of the cache is this object */
    public LocalDatabaseManager getTableManager() {
        return this;
    }

    public void setTablesDirty(int userCode, String[] tables) {
        for (String table : tables) dirtyTables.add(userCode + ":" + table);
    }

    /** the next free code of a table, 0 when it can't be read */
    public int getNextLocalIdentity(String table) {
        Connection conn = getPooledConnection(null, "getNextLocalIdentity");
        try (ResultSet rs = conn.createStatement().executeQuery("SELECT COALESCE(MAX(Code), 0) + 1 FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            UVCLogger.log(e, null, false);
            return 0;
        } finally {
            releaseConnection(conn, true);
        }
    }

    public void updateLocalLastModifiedDate(String table, Date date) {
        lastModified.put(table, date);
    }
}
