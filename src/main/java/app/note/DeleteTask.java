/*
 * Deletes or restores the notes of a DeleteEdit in the background, then applies the outcome on the
 * Swing thread. run() calls the database once per non-null item, sets edit.changed if any call
 * succeeds, and notifies the realtime server. runSwingUpdate() relies on edit.changed and
 * attachmentsDeleted from run(); after a delete it closes open windows and adds the edit to the
 * undo manager, and after a restore it reports each note as saved.
 */
package app.note;

import app.notes.NoteDb;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.services.WindowInterface;
import com.uvc.ui.BackgroundTask;

/**
 * Task which deletes the notes of an edit, or restores them.
 */

class DeleteTask implements BackgroundTask {

    /**
     * Becomes true once any successfully deleted note has flag bit 0x1000, so a single lock
     * refresh follows the delete.
     */
    boolean attachmentsDeleted;

    final int mode;
    final DeleteEdit edit;

    DeleteTask(DeleteEdit edit, int mode) {

        this.edit = edit;
        this.mode = mode;

        attachmentsDeleted = false;
    }

    public void run() {

        if(mode == DeleteEdit.ACTION_DO) {
            for(int i = 0 ; i < edit.items.length ; i ++){
                if(edit.items[i] == null) continue;
                if(NoteDb.deleteNote(edit.owner.globalPool, edit.items[i].code, edit.owner.currentUser.getUserCode(), true)) {
                    edit.changed = true;
                    // For a deleted note with bit 0x1000 set, lock 3 held on its code is released
                    // here, and the bit is ORed into attachmentsDeleted.
                    boolean hasAttachments = (edit.items[i].flags & 0x1000) > 0;
                    attachmentsDeleted |= hasAttachments;

                    //Release any locks obtained 
                    if (hasAttachments) {
                        edit.owner.userPreferences.releaseLock(3, edit.items[i].code);
                    }
                }
            }
            //Notify of change
            if(edit.changed) {
                // Several items send code 0 with the current user; a single item sends that note's
                // own code and user code.
                if(edit.items.length>1)edit.owner.notifyRealtimeServer(9, 0, edit.owner.currentUser.getUserCode());
                else edit.owner.notifyRealtimeServer(9, edit.items[0].code, edit.items[0].userCode);
            }
        }
        // Unlike deletion, the restore notification is sent even when no undelete succeeded.
        if(mode == DeleteEdit.ACTION_RESTORE){
            for(int i = 0; i < edit.items.length; i++){
                if(edit.items[i] == null) continue;
                if(NoteDb.undeleteNote(edit.owner.globalPool, edit.items[i].code, edit.owner.currentUser.getUserCode(), true)){
                    edit.changed = true;
                }
            }
            //Notify of change
            edit.owner.notifyRealtimeServer(9, 0, edit.owner.currentUser.getUserCode());
        }
    }

    /**
     * If nothing changed, only the busy cursor is reset.
     */
    public void runSwingUpdate() {

        if(edit.changed) {
            if(mode == DeleteEdit.ACTION_RESTORE){
                for(int i = 0 ; i < edit.items.length; i++ ){
                    if(edit.items[i] == null) continue;
                    edit.owner.onNoteSaved(edit.items[i], true, false);
                }
                //Refresh the screen
                edit.owner.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
            }
            else if(mode == DeleteEdit.ACTION_DO) {
                for(int i = 0 ; i < edit.items.length; i++ ){
                    if(edit.items[i] == null)continue;
                    edit.owner.refreshOwnerAccess(edit.items[i]);

                    WindowInterface wi = edit.owner.findOpenWindow(edit.items[i]);
                    // Open windows of deleted notes close without further prompting.
                    if(wi != null) wi.doClose(false);
                }
                //Record the edit so it can be undone
                edit.owner.moduleContext.getUndoManager().addEdit(edit);
                if (attachmentsDeleted) {
                    // The lock refresh uses only the first item's user code.
                    edit.owner.userPreferences.refreshLocks(3, edit.items[0].userCode, false, true);
                }
                edit.owner.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
            }
        }
        //Reset the cursor
        edit.owner.setCursor(null);
    }
}
