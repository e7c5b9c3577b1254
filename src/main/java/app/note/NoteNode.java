package app.note;

import com.uvc.ui.tree.GroupNode;

import java.util.Collections;

import javax.swing.ImageIcon;

/**
 * A note row of the note list; it has no child rows.
 */
public class NoteNode extends ItemRow {

    /** The note shown */
    public final NoteRecord note;
    /** The group holding this row, null at the top level */
    private final GroupNode parentGroup;
    /** The name of the note's type */
    final String typeName;
    /** The icon shown before the description */
    ImageIcon icon;

    /**
     * Creates the row of a note.
     */
    NoteNode(NoteRecord note, GroupNode parentGroup, String typeName, ImageIcon icon) {
        super(Collections.EMPTY_LIST);
        this.note = note;
        this.parentGroup = parentGroup;
        this.typeName = typeName;
        this.icon = icon;
    }

    /**
     * Returns the group holding this row, or null at the top level.
     */
    GroupNode getParentGroup() {
        return parentGroup;
    }

    /**
     * Shows the row with the given icon.
     */
    void updateDisplay(ImageIcon icon) {
        this.icon = icon;
    }

    /**
     * The description is the text of the row.
     */
    @Override
    public String toString() {
        return note.description;
    }
}
