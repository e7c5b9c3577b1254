package model;

/**
 * A note type of a user, as edited in the note options.
 */
public class NoteType {
    /** the key of the type, 0 for a new one */
    public int code;
    public String name;
    public int sortOrder;
    /** changed since it was loaded */
    public boolean modified;

    /**
     * A note type with the given key, name and place
     */
    public NoteType(int code, String name, int sortOrder) {
        this.code = code;
        this.name = name;
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        return name;
    }
}
