package app.note;

import com.uvc.ui.StagedAction;
import com.uvc.utils.LocaleUtils;

import java.awt.Cursor;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable edit which represents a delete command.
 */
class DeleteEdit extends AbstractUndoableEdit implements StagedAction {

    /**
     * ACTION_DO and ACTION_RESTORE become DeleteTask's mode. runAction acts only on stage 0 or
     * STATE_DONE and ignores every other stage.
     */
    static final int ACTION_DO = 1;
    static final int ACTION_RESTORE = 2;
    static final int STATE_DONE = 100;

    NoteRecord[] items;
    /**
     * DeleteTask sets this once at least one note is deleted or restored. While it stays false,
     * nothing is refreshed or added to the undo queue.
     */
    boolean changed = false;

    final NoteModulePanel owner;

    DeleteEdit(NoteModulePanel owner, NoteRecord[] items) {

        super();
        this.owner = owner;
        this.items = items;
    }

    /**
     * Implements StagedAction
     */
    public void runAction(int action, int stage) {

        //Check if we have to do anything
        if(stage != 0 && stage != STATE_DONE) return;

        //Set the busy cursor
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        //Invoke in background
        owner.moduleContext.getThreadPool().invokeInBackground(new DeleteTask(this, action));
    }

    /**
     * Undo the edit by restoring the deleted Note.
     */
    @Override
    public void undo(){

        super.undo();

        // Restore runs through a fresh edit, so this edit's changed flag is not reused. STATE_DONE
        // passes the stage check in runAction.
        DeleteEdit edit = new DeleteEdit(owner, items);
        edit.runAction(ACTION_RESTORE, STATE_DONE);
    }

    /**
     * Returns the name.
     */
    @Override
    public String getPresentationName() {

        //Get the description
        String desc = "";
        if(items != null && items.length > 0 && items[0] != null) {
            desc = "\"" + items[0].description + "\"";
        }

        String result = LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Delete")+" "+ desc;
        // Caps the name at 50 characters plus "...". For example, a 62-character name shows its
        // first 50 characters and then the ellipsis.
        if(result.length() > 50) result = result.substring(0, 50) + "...";
        return result;
    }
}
