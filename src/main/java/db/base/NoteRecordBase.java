package db.base;

/** skeleton */
public abstract class NoteRecordBase implements com.uvc.database.ResultSetInterface {
}
