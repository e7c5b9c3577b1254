/*
 * Holds one row of the Notes table in public fields. The no-argument constructor hands DataRecord
 * the column-to-field mapping, and every other constructor chains to it before filling the values.
 * The copy constructor and fromResultSet both build notes through the full value constructor.
 * fromResultSet reads a query row by column position, so it depends on the column order of the
 * select it is given.
 */
package app.note;

import common.attachments.Attachment;

import records.DataRecord;

import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;

import java.util.Date;

/**
 * A note: one row of the Notes table.
 */
public class NoteRecord extends DataRecord {
    public int code;
    public int tableRef;
    public int tableRefCode;
    public int userCode;
    public String description;
    public int noteTypeCode;
    public String notes;
    public int status;
    public Date expiryDate;
    public int accessType;
    public String categoryLinks;
    public String contactLinks;
    public String contactLinkCodes;
    public boolean audioAttached;
    public boolean sketchpadAttached;
    public int noteColor;
    public String customFieldValues;
    /**
     * Filled from the BitFlags column, per the mapping in the no-argument constructor.
     */
    public int flags;
    public int createdUserCode;
    /** dates of the row as read */
    public Date localCreatedDate;
    public Date localModifiedDate;
    public Date lastModifiedDate;
    /** the attachments once loaded */
    public Attachment[] attachments;

    /**
     * An empty note
     */
    public NoteRecord() {
        // The arguments alternate a column name and the field it fills, 19 pairs in all. For
        // example, "BitFlags" fills flags. The dates and attachments are not in this list.
        super("Code", "code", "UserCode", "userCode", "TableRef", "tableRef", "TableRefCode", "tableRefCode",
                "Description", "description", "NoteTypeCode", "noteTypeCode", "Notes", "notes", "Status", "status",
                "ExpiryDate", "expiryDate", "AccessType", "accessType", "CategoryLinks", "categoryLinks",
                "ContactLinks", "contactLinks", "ContactLinkCodes", "contactLinkCodes", "AudioAttached", "audioAttached",
                "SketchpadAttached", "sketchpadAttached", "NoteColor", "noteColor", "CustomFieldValues", "customFieldValues",
                "BitFlags", "flags", "CreatedUserCode", "createdUserCode");
    }

    /**
     * A note with the given values
     */
    public NoteRecord(int code, int tableRef, int tableRefCode, int userCode, String description, int noteTypeCode,
                      String notes, int status, Date expiryDate, int createdUserCode, int accessType,
                      String categoryLinks, String contactLinks, boolean audioAttached, boolean sketchpadAttached,
                      int noteColor, String customFieldValues, Date localCreatedDate, Date localModifiedDate,
                      Date lastModifiedDate, int flags) {
        // Runs first so the column mapping is in place before any values are assigned.
        this();
        this.code = code;
        this.tableRef = tableRef;
        this.tableRefCode = tableRefCode;
        this.userCode = userCode;
        this.description = description;
        this.noteTypeCode = noteTypeCode;
        this.notes = notes;
        this.status = status;
        this.expiryDate = expiryDate;
        this.createdUserCode = createdUserCode;
        this.accessType = accessType;
        this.categoryLinks = categoryLinks;
        this.contactLinks = contactLinks;
        this.audioAttached = audioAttached;
        this.sketchpadAttached = sketchpadAttached;
        this.noteColor = noteColor;
        this.customFieldValues = customFieldValues;
        this.localCreatedDate = localCreatedDate;
        this.localModifiedDate = localModifiedDate;
        this.lastModifiedDate = lastModifiedDate;
        this.flags = flags;
    }

    /**
     * A copy of the given note
     */
    public NoteRecord(NoteRecord n) {
        this(n.code, n.tableRef, n.tableRefCode, n.userCode, n.description, n.noteTypeCode, n.notes, n.status,
                n.expiryDate, n.createdUserCode, n.accessType, n.categoryLinks, n.contactLinks, n.audioAttached,
                n.sketchpadAttached, n.noteColor, n.customFieldValues, n.localCreatedDate, n.localModifiedDate,
                n.lastModifiedDate, n.flags);
        // The value constructor takes neither of these fields, so they are copied here. Only the
        // array reference is copied, so the copy and the original share one attachments array.
        contactLinkCodes = n.contactLinkCodes;
        attachments = n.attachments;
    }

    /**
     * The note of the current row of a note query (the columns of NoteDb's note selects)
     */
    public static NoteRecord fromResultSet(ResultSetInterface rs, int userCode, GlobalPoolInterface pool) {
        // Columns 0 to 17 are read in order and must match the select. userCode comes from the
        // caller, while createdUserCode comes from pool.getUserIDCode() rather than from the row.
        return new NoteRecord(rs.getInt(0), rs.getInt(1), rs.getInt(2), userCode, rs.getStringNoNull(3), rs.getInt(4),
                rs.getStringNoNull(5), rs.getInt(6), rs.getDate(7), pool.getUserIDCode(), rs.getInt(8),
                rs.getStringNoNull(9), rs.getStringNoNull(10), rs.getBoolean(11), rs.getBoolean(12), rs.getInt(13),
                rs.getString(14), rs.getDate(15), rs.getDate(16), rs.getDate(16), rs.getInt(17));
    }

    @Override
    public String toString() {
        // Returns the description, which is null for a note built with the no-argument constructor
        // until description is set.
        return description;
    }
}
