// Stand-in for the UVC client's LinkedRecordWriter: stores the contact links of an item in the local cache.
package records.links;

import com.uvc.services.GlobalPoolInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class LinkedRecordWriter {
    /** the tables of the items of each module type, by module type */
    private static final String[] TABLES = {null, null, null, "Notes"};

    /** sets the contact links of the item with the given code */
    public static boolean updateLinks(GlobalPoolInterface gpi, int moduleType, int code, int userCode, int linkType, String links) {
        Connection conn = gpi.getLocalDatabaseManager().getPooledConnection(null, "LinkedRecordWriter");
        boolean ok = false;
        try (PreparedStatement st = conn.prepareStatement("UPDATE " + TABLES[moduleType]
                + " SET ContactLinks = ? WHERE Code = ? AND UserCode = ?")) {
            st.setString(1, links);
            st.setInt(2, code);
            st.setInt(3, userCode);
            ok = st.executeUpdate() > 0;
        } catch (Exception e) {
            com.uvc.utils.UVCLogger.log(e, null, false);
        }
        gpi.getLocalDatabaseManager().releaseConnection(conn, ok);
        return ok;
    }
}
