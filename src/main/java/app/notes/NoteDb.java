/*
 * Reads and writes a user's notes and note types, either through named remote procedures or, when
 * the app works offline with local caching on, through SQL on a local cached database. An instance
 * is built for one query type and then serves as its own local result set through
 * executeLocalQuery, or hands back a remote procedure result through executeRemoteQuery. The
 * static save, delete, undelete and in-place update methods each check the working mode first: the
 * online branch calls a remote procedure and then marks the local note tables dirty, and the
 * offline branch edits local rows and stamps each touched table's local modification time.
 */
package app.notes;

import records.links.LinkedRecordWriter;
import records.AlertRecord;

import com.uvc.core.AbstractApplication;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.utils.StringUtils;
import com.uvc.utils.UVCLogger;

import app.note.NoteRecord;

import db.base.NoteRecordBase;

import model.NoteType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

public class NoteDb extends NoteRecordBase {
	/**
	* procedures
	*/
	private static final String[] procedureNames = {
		"GV_SelectNoteTypes_520",						//0
		"GV_SelectUserNotes_380",		//1
		"GV_SelectNotes_380"										//2
	};
        /**
         * Tables flagged dirty after a successful remote change; unlike cacheTables it leaves out
         * NoteFileAttachments.
         */
        private static final String[] dirtyTables = {"Notes", "NoteTypes"};
        /**
         * Tables passed to the base class at construction, covering the attachment table as well
         * as notes and note types.
         */
        private static final String[] cacheTables = {"Notes","NoteTypes", "NoteFileAttachments"};
        /**
         * queries
         */
        private static final String[] selectQueries = {
            //note types of a user
            "SELECT Code, Name FROM NoteTypes " +
                "WHERE UserCode = ?"+
                " AND Status < 128" +
                " ORDER BY Name",
            //notes of a user; type code 0 means all, status -1 means status <= 2, status -2 means any status
            "SELECT Code, TableRef, TableRefCode, Description, NoteTypeCode, Notes, Status, "+
            "ExpiryDate, AccessType, CategoryLinks, ContactLinks, AudioAttached, "+
            	"SketchpadAttached, NoteColor, CustomFieldValues, CreatedDate, LastModifiedDate, BitFlags "+
            	"FROM Notes WHERE (tableRefParam = -1 OR TableRef = tableRefParam)"+
            		" AND (statusParam = -2 OR (statusParam = -1 AND Status <= 2) OR Status = statusParam)"+
            		" AND (? IS NULL OR ExpiryDate Between ? AND ?)"+
            		" AND UserCode = userCodeParam"+
                        " AND (noteTypeCodeParam = 0 OR NoteTypeCode = noteTypeCodeParam)"+
            		" AND (CAST(Description AS VARCHAR_IGNORECASE)" +
            		" LIKE ? OR CAST(Notes AS VARCHAR_IGNORECASE)" +
            		" LIKE ? OR CAST(ContactLinks AS VARCHAR_IGNORECASE)" +
            		" LIKE ? OR CAST(CategoryLinks AS VARCHAR_IGNORECASE)" +
            		" LIKE ?)"+
            		" AND Notes.bDeleted < 128",
            //single note by code
            "SELECT Code,TableRef, TableRefCode, Description, NoteTypeCode, Notes, Status, "+
            	"ExpiryDate, AccessType, CategoryLinks, ContactLinks, AudioAttached, "+
            	"SketchpadAttached, NoteColor, CustomFieldValues, CreatedDate, LastModifiedDate, BitFlags "+
            	"FROM Notes WHERE Code = ? AND UserCode = ?"
        };

        /**
         * Selects which query and which constructor fields are used; the two constructors fill
         * different subsets, and the rest keep their Java defaults.
         */
        private int queryType = 0;
        private int code;
        private int noteTypeCode;
        private String searchText;
        private int status;
        private Date fromDate;
        private Date toDate;

        public final static int TYPE_NOTE_TYPES = 0;
        public final static int TYPE_USER_NOTES = 1;
        public final static int TYPE_SINGLE_NOTE = 2;

        /**
         * Indexed by fieldCode minus 20 in the offline branch of updateNotesInPlace. Slot 2 is
         * null, so that field code updates nothing locally. Values are always bound as strings,
         * which is why the smallint columns cast the parameter.
         */
        private static final String[] updateStatements = {
            "UPDATE Notes SET Description = ?, localLastModifiedDate = " +
                "CURRENT_TIMESTAMP WHERE Code = ? AND UserCode = ?",
            "UPDATE Notes SET Status = CAST(? AS smallint), localLastModifiedDate = " +
                "CURRENT_TIMESTAMP WHERE Code = ? AND UserCode = ?",
            null,
            "UPDATE Notes SET CategoryLinks = ?, localLastModifiedDate = " +
                "CURRENT_TIMESTAMP WHERE Code = ? AND UserCode = ?",
            "UPDATE Notes SET Notes = ?, localLastModifiedDate = " +
                "CURRENT_TIMESTAMP WHERE Code = ? AND UserCode = ?",
            "UPDATE Notes SET NoteColor = CAST(? AS smallint), localLastModifiedDate = " +
                "CURRENT_TIMESTAMP WHERE Code = ? AND UserCode = ?"
        };

	/**
	 * constructor for note type select and single note select
	 */
	public NoteDb(int queryType, int userCode, int code, AbstractApplication application) {
            // Only code is set here; noteTypeCode, searchText, status and the dates stay null or
            // zero, so this form is meant for TYPE_NOTE_TYPES and TYPE_SINGLE_NOTE.
            super(userCode, application, true, cacheTables, procedureNames);
            this.queryType = queryType;
            this.code = code;

	}

	/**
	 * constructor for note list select
	 */
	public NoteDb(
			int queryType,
			int userCode,
			int noteTypeCode,
			String searchText,
			int status,
			Date fromDate,
			Date toDate,
			AbstractApplication application) {
		// code stays 0 here, so this form only makes sense for TYPE_USER_NOTES.
		super(userCode, application, true, cacheTables, procedureNames);
		this.queryType = queryType;
		this.noteTypeCode = noteTypeCode;
		this.searchText = searchText;
		this.status = status;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

        //marks the locally cached note tables of the user dirty
    public static void markTablesDirty(GlobalPoolInterface gpi, int userCode) {
        // Without local caching there is nothing to invalidate, so the call does nothing.
        if (gpi.isLocalCachingEnabled()) {
            gpi.getLocalDatabaseManager().getTableManager().setTablesDirty(userCode, dirtyTables);
        }
    }

    /**
     * Builds and runs the local SQL for queryType and returns this object, which then acts as the
     * result set; on any throwable it logs, sets failed, closes and returns null.
     */
    public ResultSetInterface executeLocalQuery() {
        try {
            PreparedStatement st = null;
            if (queryType == TYPE_NOTE_TYPES) {
                st = prepare(selectQueries[queryType]);
                st.setInt(1,userCode);
            } else if (queryType == TYPE_USER_NOTES) {
                // The tokens become literal text before preparing. tableRefParam is always -1, so
                // the TableRef test always passes. With status -1 the status clause reads (-1 = -2
                // OR (-1 = -1 AND Status <= 2) OR Status = -1), keeping rows whose Status is at
                // most 2; with status -2 every status passes. noteTypeCode 0 likewise keeps every
                // type.
                st = prepare(StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(selectQueries[queryType],
                                        "tableRefParam","-1"), "statusParam",Integer.toString(status)),
                                            "noteTypeCodeParam", Integer.toString(noteTypeCode)), "userCodeParam", Integer.toString(userCode)));
                // The same upper-cased text is bound to all four LIKE parameters. No wildcards are
                // added here, so any pattern characters must already be in searchText.
                searchText = searchText.toUpperCase();
                // fromDate is bound twice: first for the IS NULL test that switches the date range
                // off, then as the lower bound, with toDate as the upper bound.
                setTimestamp(st, 1, fromDate, false);
                setTimestamp(st, 2, fromDate, false);
                setTimestamp(st, 3, toDate, false);
                st.setString(4, searchText);
                st.setString(5, searchText);
                st.setString(6, searchText);
                st.setString(7, searchText);
            } else if (queryType == TYPE_SINGLE_NOTE) {
                st = prepare(selectQueries[queryType]);
                st.setInt(1, code);
                st.setInt(2, userCode);
            }

            executeStatement(st);
            return this;

        } catch (Throwable e) {
            UVCLogger.log(e, null, true);
            failed = true;
            close();
            return null;
        }

    }

    /**
     * Fills the remote procedure that matches queryType and returns the procedure itself as the
     * result set. An unknown queryType yields null before anything runs.
     */
    public ResultSetInterface executeRemoteQuery() {
            RemoteProcedureInterface proc = null;
            boolean usePreparedStatement = false;
            if(queryType == TYPE_NOTE_TYPES){
                proc = globalPool.getRemoteProcedure(procedureNames[queryType], 2, null);
                // The leading short value differs by query type (1 here, 0 for the other two); the
                // procedure reads it as its first argument.
                proc.setParamValue(0, (short)1 );
                proc.setParamValue(1, userCode); //user code
            } else if(queryType == TYPE_USER_NOTES){
                proc = globalPool.getRemoteProcedure(procedureNames[queryType], 8, null);
                proc.setParamValue(0, (short)0 );
                proc.setParamValue(1, userCode); //user code
                // Table reference -1 mirrors the local query, where tableRefParam is replaced with
                // -1.
                proc.setParamValue(2, (short)-1); //table ref
                proc.setParamValue(3, noteTypeCode); //type code
                // Unlike the local query, the search text is passed exactly as given, without
                // upper-casing.
                proc.setParamValue(4, searchText); //search text
                proc.setParamValue(5, (short)status);
                proc.setParamValue(6, fromDate, false);
                proc.setParamValue(7, toDate, false);
            } else if(queryType == TYPE_SINGLE_NOTE){
                proc = globalPool.getRemoteProcedure(procedureNames[queryType], 3, null);
                proc.setParamValue(0, (short)0);
                proc.setParamValue(1, code); //note code
                proc.setParamValue(2, userCode); //user code
                // Only the single-note fetch asks executeQuery for a prepared statement.
                usePreparedStatement = true;

            }
            if (proc == null) return null;
            int retCode = proc.executeQuery(usePreparedStatement);
            // Any non-zero return code counts as failure; the procedure is closed here because the
            // caller receives null and cannot close it.
            if (retCode != 0) {
                UVCLogger.log(null, "getRemoteResultSet failed for: " + proc.toString(), false);
                proc.close();
                return null;
            }
            return proc;
        }

    /**
     * saves a note and its alert, remotely when online or in the local cache when offline
     */
    public static boolean saveNote(GlobalPoolInterface gpi, NoteRecord rec, AlertRecord alert, boolean isNew, boolean showProgress) {
        boolean retVal = false;
        if (!gpi.isWorkingOffline()) {
            // Slot 0 of the procedure holds the add/update flag, so record fields start at index 1
            // and alert fields follow them. For example, a record with 18 fields and an alert with
            // 10 give a 29-slot call, with the alert starting at slot 19.
            int fieldCount = 1;
            RemoteProcedureInterface proc = gpi.
                getRemoteProcedure("GV_Notes_320",
                               fieldCount + rec.getNumFields() + alert.getNumFields(),
                               null);
            if(!showProgress) proc.setShowWarningMessage(false);
            if (isNew) {
                proc.setParamValue(0, (short) 0);
            } else {
                proc.setParamValue(0, (short) 1);
            }

            rec.setParamValues(proc, fieldCount);
            alert.setParamValues(proc, fieldCount + rec.getNumFields());
            if (isNew) {
                // For a new note the procedure returns the new primary key; a key of 0 is taken as
                // failure and left in rec.code.
                rec.code = proc.executeSqlWithPKey();
                retVal = (rec.code != 0);
            } else {
                int errCode = proc.executeSql(2);
                retVal = (errCode == 0);
            }
            proc.close();

            if (retVal) {
                // The cache is only invalidated after a successful remote write, so a failed call
                // leaves local data untouched.
                markTablesDirty(gpi, rec.userCode);
            }
        } else if (gpi.isLocalCachingEnabled()){
            Connection conn = gpi.getLocalDatabaseManager().getPooledConnection(null,"NoteDb.addUpdateNote");
            boolean exceptionOccured = false;
            try {
                Statement st = conn.createStatement();
                // Read before setAllFieldsDirty below, because that call would make ContactLinks
                // look changed on every new note and force a link rewrite.
                boolean updatedLinked = rec.isFieldDirty("ContactLinks");
                String queryStr = "";
                if(isNew){
                    rec.setAllFieldsDirty(true);
                    // Every column goes into the insert except ContactLinkCodes, which is kept out
                    // by clearing its dirty flag after marking all fields.
                    rec.setFieldDirty("ContactLinkCodes", false);
                    // A local identity of 0 means no key could be issued; nothing is inserted and
                    // the save reports false.
                    rec.code = gpi.getLocalDatabaseManager().getTableManager().getNextLocalIdentity("Notes");
                    if(rec.code != 0){
                        queryStr = rec.buildAddQuery("Notes");
                        st.executeUpdate(queryStr);
                    }
                    retVal = (rec.code != 0);
                } else {
                    // Only dirty fields are written, and an empty query string means nothing
                    // changed. The update still counts as success, so the timestamp and link steps
                    // below run.
                    queryStr = rec.buildUpdateQuery("Notes", 0, "localLastModifiedDate = CURRENT_TIMESTAMP", null);
                    if(queryStr.length() > 0) st.executeUpdate(queryStr);
                    retVal = true;
                }
                if(retVal){
                    gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("Notes", Calendar.getInstance().getTime());
                    if(updatedLinked){
                        // Contact links are rewritten only when the ContactLinks field was dirty
                        // on entry; the note's code must be known first, which is why this follows
                        // the insert.
                        LinkedRecordWriter.updateLinks(gpi, 3, rec.code, rec.userCode, 0, rec.contactLinks);
                    }
                    // An alert with no code and a non-zero alertType is new: it is tied to this
                    // note through tableRef 1, the note's code and its user before being inserted
                    // with its own local identity.
                    if(alert.code == 0 && alert.alertType != 0){
                        alert.tableRef = 1;alert.tableRefCode = rec.code; alert.userCode = rec.userCode;
                        alert.setAllFieldsDirty(true);
                        alert.code = gpi.getLocalDatabaseManager().getTableManager().getNextLocalIdentity("Alert");
                        if(alert.code != 0){
                            queryStr = alert.buildAddQuery("Alert");
                            st.executeUpdate(queryStr);
                            gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("Alert", Calendar.getInstance().getTime());
                        }
                    } else if(alert.code != 0){
                        queryStr = alert.buildUpdateQuery("Alert", 0, null, null);
                        if(queryStr.length() > 0){
                            st.executeUpdate(queryStr);
                            gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("Alert", Calendar.getInstance().getTime());
                        }
                    }
                }
                st.close();
            } catch (Throwable e) {
                UVCLogger.log(e, null, true);
                exceptionOccured = true;
                retVal = false;
            }
            if (conn != null){
                // The pool is told whether the work finished without an exception.
                gpi.getLocalDatabaseManager().releaseConnection(conn, !exceptionOccured);
            }
        }
        return retVal;
    }

        /**
         * restores a deleted note through the remote procedure
         */
    public static boolean undeleteNote(GlobalPoolInterface gpi, int code, int userCode, boolean showProgress) {
            boolean retVal = false;
            RemoteProcedureInterface proc = gpi.getRemoteProcedure("GV_DeleteUndeleteNote_740", 3, null);
            if(!showProgress) proc.setShowWarningMessage(false);
            // The same procedure deletes with mode 0 and restores with mode 10.
            proc.setParamValue(0, (short)10);
            proc.setParamValue(1, code);
            proc.setParamValue(2, userCode);
            int errCode = proc.executeSql(2);
            retVal = (errCode == 0);
            proc.close();
            if(retVal) markTablesDirty(gpi, userCode);
            return retVal;
    }

    /**
     * deletes a note, remotely when online or in the local cache when offline
     */
    public static boolean deleteNote(GlobalPoolInterface gpi, int code, int userCode, boolean showProgress) {
        boolean retVal = false;
        if (!gpi.isWorkingOffline()) {
            RemoteProcedureInterface proc = gpi.getRemoteProcedure("GV_DeleteUndeleteNote_740", 3, null);
            if (!showProgress) {
                proc.setShowWarningMessage(false);
            }
            proc.setParamValue(0, (short) 0);
            proc.setParamValue(1, code);
            proc.setParamValue(2, userCode);
            int errCode = proc.executeSql(2);
            retVal = (errCode == 0);
            proc.close();

            if (retVal) {
                markTablesDirty(gpi, userCode);
            }
        } else if (gpi.isLocalCachingEnabled()){
            Connection conn = gpi.getLocalDatabaseManager().getPooledConnection(null, "NoteDb.deleteNote");
            boolean exceptionOccured = false;
            try {
                Statement st = conn.createStatement();
                StringBuilder query = new StringBuilder();
                // The offline delete is a soft delete: 128 is added to Status and bDeleted is set
                // to 128, which hides the row from the list query's bDeleted < 128 test.
                query.append("UPDATE Notes SET Status = Status+");
                query.append(128);
                query.append(", bDeleted = ");
                query.append(128);
                query.append(", ").append("localLastModifiedDate = CURRENT_TIMESTAMP");
                query.append(" WHERE Code = ").append(code).append(" AND UserCode = ").append(userCode);
                // This guard stops a second delete from adding 128 to Status again; a row that
                // matches nothing still returns true.
                query.append(" AND bDeleted < ").append(128);
                st.executeUpdate(query.toString());
                gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("Notes", Calendar.getInstance().getTime());
                retVal = true;
                st.close();
            } catch (Throwable e) {
                UVCLogger.log(e, null, true);
                exceptionOccured = true;
            }
            if (conn != null){
                gpi.getLocalDatabaseManager().releaseConnection(conn, !exceptionOccured);
            }
        }
        return retVal;

    }
    /**
     * updates one field of several notes in place, remotely when online or in the local cache when offline
     */
    public static boolean updateNotesInPlace(GlobalPoolInterface gpi, int fieldCode, NoteRecord[] records, String[] updateValues, boolean showProgress) {
            boolean retVal = false;
            if (!gpi.isWorkingOffline()) {
                RemoteProcedureInterface proc = null;
                // Field code 24 goes to the note-body procedure and every other code to the name
                // procedure; both take five parameters.
                if (fieldCode == 24) proc = gpi.getRemoteProcedure("GV_UpdateInPlaceNote_380", 5, null);
                else proc =  gpi.getRemoteProcedure("GV_UpdateInPlaceName_550", 5, null);
                if(!showProgress) proc.setShowWarningMessage(false);

                for (int i = 0; i < records.length; i++){
                    // Records with a null value or a zero code are skipped, and the method returns
                    // true if at least one record was updated.
                    if(updateValues[i] == null || records[i].code == 0) continue;
                    proc.setParamValue(0,(short)fieldCode);
                    proc.setParamValue(1,  records[i].code);
                    proc.setParamValue(2,  updateValues[i]);
                    proc.setParamValue(3, records[i].userCode);
                    proc.setParamValue(4,  0);
                    int errCode = proc.executeSql(2);
                    if (errCode == 0){
                        records[i].lastModifiedDate = Calendar.getInstance().getTime();
                        retVal = true;
                    }
                }
                proc.close();
                // With an empty array retVal stays false, so records[0] is only read after at
                // least one update has succeeded; the dirty flag uses the first record's user for
                // the whole batch.
                if(retVal && records[0] != null)markTablesDirty(gpi, records[0].userCode);
            } else if (gpi.isLocalCachingEnabled()){
                Connection conn = gpi.getLocalDatabaseManager().getPooledConnection(null, "NoteDb.updateInPlace");
                boolean exceptionOccured = false;
                try {
                    //field codes from 20 on map to the same local update statements
                    if (fieldCode >= 20) {
                        fieldCode -= 20;
                    }
                    String query = updateStatements[fieldCode];
                    if (query != null) {
                        PreparedStatement st = conn.prepareStatement(query);
                        for (int i = 0; i < records.length; i++){
                            if(updateValues[i] == null || records[i].code == 0) continue;
                            st.setString(1, updateValues[i]);
                            st.setInt(2, records[i].code);
                            st.setInt(3, records[i].userCode);
                            st.executeUpdate();
                            // The in-memory modification date is set locally, without rereading
                            // the database row.
                            records[i].lastModifiedDate = Calendar.getInstance().getTime();
                            retVal = true;
                        }
                        st.close();
                        gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("Notes", Calendar.getInstance().getTime());
                    }
                } catch (Throwable e) {
                    UVCLogger.log(e, null, true);
                    exceptionOccured = true;
                    retVal = false;
                }
                if (conn != null){
                    gpi.getLocalDatabaseManager().releaseConnection(conn, !exceptionOccured);
                }
            }
            return retVal;

    }

    @Override
        public String toString() {
            // Returns the procedure name for the current query type.
            return procedureNames[queryType];
        }

    /**
     * adds or updates a note type, remotely when online or in the local cache when offline
     */
    public static boolean saveNoteType(GlobalPoolInterface gpi, NoteType noteType, int userCode, boolean isNew, boolean showProgress) {
        boolean retVal = false;
        if (!gpi.isWorkingOffline()) {
            // The note type procedure takes five slots: mode, type code, user, a fixed 0, and the
            // type's toString text as its name.
            RemoteProcedureInterface proc = gpi.getRemoteProcedure("GV_NoteTypes", 5, null);
            if (!showProgress) {
                proc.setShowWarningMessage(false);
            }
            //procedure type: 0 for add, 1 for update, 2 for delete
            if (isNew) {
                proc.setParamValue(0, (short) 0);
            } else {
                proc.setParamValue(0, (short) 1);
            }
            proc.setParamValue(1, noteType.code);
            proc.setParamValue(2, userCode);
            proc.setParamValue(3, (short) 0);
            proc.setParamValue(4, noteType.toString());
            int errCode = proc.executeSql(2);
            retVal = (errCode == 0);
            proc.close();
            if (retVal) {
                markTablesDirty(gpi, userCode);
            }
        } else if (gpi.isLocalCachingEnabled()){
            Connection conn = gpi.getLocalDatabaseManager().getPooledConnection(null, "NoteDb.addUpdateNoteType");
            boolean exceptionOccured = false;
            try {
                Statement st = conn.createStatement();
                if(isNew){
                    // A local identity of 0 skips the insert and returns false, though the
                    // NoteTypes timestamp below is still updated.
                    noteType.code = gpi.getLocalDatabaseManager().getTableManager().
                           getNextLocalIdentity("NoteTypes");
                    if(noteType.code != 0) {
                        // The new row gets ViewType 0 and Status 0, so the note type query, which
                        // keeps Status below 128, lists it.
                        String query = "INSERT INTO NoteTypes (Code," +
                                "UserCode, ViewType, Name, Status, CreatedDate, LastModifiedDate, localLastModifiedDate) VALUES(" +
                                noteType.code + "," + userCode + ",0," + NoteRecordBase.quote(noteType.toString(), false) +
                                ",0,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)";
                        st.executeUpdate(query);
                    }
                    retVal = (noteType.code != 0);
                } else {
                    // Only the name changes; the update returns true even if no row matches the
                    // code and user.
                    String query =  "UPDATE NoteTypes SET Name = " + NoteRecordBase.quote(noteType.toString(), false) +
                            ", "+"localLastModifiedDate = CURRENT_TIMESTAMP"+" WHERE " +
                            "Code = " + noteType.code + " AND UserCode = " + userCode;
                    st.executeUpdate(query);
                    retVal = true;
                }
                gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("NoteTypes", Calendar.getInstance().getTime());
                st.close();
            } catch (Throwable e) {
                UVCLogger.log(e, null, true);
                exceptionOccured = true;
            }
            if (conn != null){
                gpi.getLocalDatabaseManager().releaseConnection(conn, !exceptionOccured);
            }
        }
        return retVal;
    }

        /**
         * deletes a note type; offline only the status of the local row is set to 128
         */
    public static boolean deleteNoteType(GlobalPoolInterface gpi, NoteType noteType, int userCode, boolean showProgress) {
        boolean retVal = false;
            if (!gpi.isWorkingOffline()) {
                RemoteProcedureInterface proc = gpi.getRemoteProcedure("GV_NoteTypes", 5, null);
                if (!showProgress) {
                    proc.setShowWarningMessage(false);
                }
                // Mode 2 deletes, against 0 and 1 for add and update in saveNoteType.
                proc.setParamValue(0, (short) 2);
                proc.setParamValue(1, noteType.code);
                proc.setParamValue(2, userCode);
                proc.setParamValue(3, (short) 0);
                proc.setParamValue(4, noteType.toString());
                int errCode = proc.executeSql(2);
                retVal = (errCode == 0);
                proc.close();
                if (retVal) {
                    markTablesDirty(gpi, userCode);
                }
            } else if (gpi.isLocalCachingEnabled()){
                Connection conn = gpi.getLocalDatabaseManager().getPooledConnection(null, "NoteDb.deleteNoteType");
                boolean exceptionOccured = false;
                try {
                    Statement st = conn.createStatement();
                    // Setting Status to 128 drops the type from the local note type query, which
                    // keeps only rows with Status below 128.
                    String query =  "UPDATE NoteTypes SET Status = 128, "+
                            "localLastModifiedDate = CURRENT_TIMESTAMP"+" WHERE " +
                            "Code = " + noteType.code + " AND UserCode = " + userCode;
                    st.executeUpdate(query);
                    retVal = true;
                    gpi.getLocalDatabaseManager().getTableManager().updateLocalLastModifiedDate("NoteTypes", Calendar.getInstance().getTime());
                    st.close();
                } catch (Throwable e) {
                    UVCLogger.log(e, null, true);
                    exceptionOccured = true;
                }
                if (conn != null){
                    gpi.getLocalDatabaseManager().releaseConnection(conn, !exceptionOccured);
                }
            }
        return retVal;
    }
}
