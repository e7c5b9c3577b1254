// Stand-in for the UVC client's global pool: the logged-in user, online/offline state, the server's
// procedures (run as SQL by RemoteProcedure) and the local cache, all on one embedded HSQLDB database.
package client.pool;

import com.uvc.database.LocalDatabaseManager;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.services.GlobalPoolInterface;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class GlobalPoolImpl implements GlobalPoolInterface {
    private final int userCode;
    private final LocalDatabaseManager database;
    private boolean workingOffline = Boolean.getBoolean("uvc.offline");
    private boolean localCaching = true;

    /** logs the user in on the database named by the setting uvc.db.url, creating the tables when missing */
    public GlobalPoolImpl(int userCode) {
        this.userCode = userCode;
        database = new LocalDatabaseManager(System.getProperty("uvc.db.url",
                "jdbc:hsqldb:file:" + System.getProperty("user.home") + "/.uvc-notes/db/notes"));
        Connection conn = database.getPooledConnection(null, "schema");
        try (InputStream in = getClass().getResourceAsStream("/schema.sql");
             Statement st = conn.createStatement()) {
            if (!conn.getMetaData().getTables(null, null, "NOTES", null).next()) {
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) st.execute(sql);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("schema: " + e, e);
        } finally {
            database.releaseConnection(conn, true);
        }
    }

    public int getUserIDCode() {
        return userCode;
    }

    public boolean isWorkingOffline() {
        return workingOffline;
    }

    public void setWorkingOffline(boolean offline) {
        workingOffline = offline;
    }

    public boolean isLocalCachingEnabled() {
        return localCaching;
    }

    public void setLocalCachingEnabled(boolean enabled) {
        localCaching = enabled;
    }

    /** the database is on this machine: the pool is never disconnected */
    public boolean isDisconnected() {
        return false;
    }

    /** the connection monitor of the pool is the pool itself */
    public GlobalPoolImpl getConnectionMonitor() {
        return this;
    }

    /** nothing to reconnect: the pool is never disconnected */
    public void showReconnect(boolean ask) {
    }

    public RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object progress) {
        return new RemoteProcedure(this, name, paramCount);
    }

    public LocalDatabaseManager getLocalDatabaseManager() {
        return database;
    }
}
