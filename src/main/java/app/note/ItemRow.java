package app.note;

import java.util.List;

/**
 * A row of the note list that holds child rows.
 */
public class ItemRow {

    /** The child rows */
    private final List children;

    /**
     * Creates a row over the given child list.
     */
    ItemRow(List children) {
        this.children = children;
    }

    /**
     * Returns the child rows.
     */
    public List getChildren() {
        return children;
    }
}
