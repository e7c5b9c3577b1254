package app.note;

import records.AlertRecord;
import app.notes.NoteDb;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.services.WindowInterface;
import com.uvc.ui.BackgroundTask;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;

import java.awt.Cursor;
import java.util.Calendar;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable edit which represents a field update command.
 */
class UpdateEdit extends AbstractUndoableEdit implements BackgroundTask {

    private NoteRecord[] items;
    private int fieldCode;
    private String[] values;
    private boolean recordUndo;
    /**
     * Filled only after an in-place update succeeds, indexed like values. undo applies these as
     * the new values.
     */
    private String[] oldValues;
    /**
     * True on the new-record path. It keeps the edit off the undo queue and forces a plain screen
     * refresh.
     */
    boolean applied = false;
    boolean editedInline = false;

    final NoteModulePanel owner;

    /**
     * The busy cursor is set at construction. runSwingUpdate clears it whether or not the save
     * applied.
     */
    UpdateEdit(NoteModulePanel owner, NoteRecord[] items, String[] values, int fieldCode, boolean recordUndo) {

        super();
        this.owner = owner;
        this.items = items;
        this.values = values;
        this.fieldCode = fieldCode;
        this.recordUndo = recordUndo;

        //Set the busy cursor
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Save the new values.
     */
    public void run() {

        //Check whether this is a new record
        if(items[0].code == 0) {

            //First check space availability
            if (!owner.userPreferences.checkAvailableSpace(9, owner.currentUser.getUserCode(), true, true)) return;

            //Save directly
            NoteRecord newRecord = new NoteRecord();
            // A code of 0 marks an unsaved note. Only items[0] and values[0] are used on this
            // path. A failed space check above returns with applied still false.
            AlertRecord alert = new AlertRecord();
            newRecord.tableRefCode = owner.currentUser.getUserCode();
            newRecord.userCode = owner.currentUser.getUserCode();
            // Field 24 stores the value as notes and keeps the item's description. Any other field
            // code stores the value as the description.
            if(fieldCode == 24) {
                newRecord.notes = values[0];
                newRecord.description = items[0].description;
            } else {
                newRecord.description = values[0];
            }
            newRecord.createdUserCode = owner.globalPool.getUserIDCode();
            newRecord.noteColor = owner.userPreferences.defaultColorIndex;

            //A new record is created, so no undoable edit should appear on queue
            editedInline = true;

            //Save the note
            if (NoteDb.saveNote(owner.globalPool, newRecord, alert, true, true)) {

                //Set the new code on the item
                items[0].code = newRecord.code;
                items[0].tableRefCode = owner.currentUser.getUserCode();
                items[0].createdUserCode = owner.globalPool.getUserIDCode();
                items[0].localModifiedDate = Calendar.getInstance().getTime();
                items[0].localCreatedDate = Calendar.getInstance().getTime();
                applied = true;
            }
        } else {

            //Save into the Database (synchronous)
            applied = NoteDb.updateNotesInPlace(owner.globalPool, fieldCode, items, values, true);

            // Values must be at least as long as items. A null value skips that item and leaves
            // oldValues[i] null, so undo skips it too.
            if(applied) {

                //Update object for tree
                oldValues = new String[values.length];
                for(int i = 0; i < items.length; i++) {
                    if(values[i] != null) {
                        // Field codes map as 20 to description, 21 to status, 23 to categoryLinks,
                        // 24 to notes and 25 to noteColor. Only 20 and 25 update the tree row
                        // here. Other codes save but change nothing on the item.
                        if(fieldCode == 20) {
                            oldValues[i] = items[i].description;
                            items[i].description = values[i];
                            owner.noteTreeModel.updateRow(items[i]);
                        } else if(fieldCode == 21) {
                            oldValues[i] = Integer.toString(items[i].status);
                            // A non-numeric status throws NumberFormatException. The cast keeps
                            // only the low 16 bits, so 70000 becomes 4464.
                            items[i].status = (short)Integer.parseInt(values[i]);
                        } else if(fieldCode == 23) {
                            oldValues[i] = items[i].categoryLinks;
                            items[i].categoryLinks = values[i];
                        } else if(fieldCode == 24) {
                            oldValues[i] = items[i].notes;
                            items[i].notes = values[i];
                        } else if(fieldCode == 25) {
                            oldValues[i] = Integer.toString(items[i].noteColor);
                            items[i].noteColor = NumberUtils.parseInt(values[i], 0);
                            owner.noteTreeModel.updateRow(items[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * On the Swing thread.
     */
    public void runSwingUpdate(){

        // An open cell edit is cancelled, so its pending value is discarded and not applied over
        // the saved one.
        if(owner.noteTable.isEditing()){
            owner.noteTable.getCellEditor().cancelCellEditing();
        }

        if(applied) {

            //Record undoable edit if required
            if(recordUndo && !editedInline) {
                // Undo-created edits pass recordUndo false, so undoing never adds to the queue.
                owner.moduleContext.getUndoManager().addEdit(this);
            }

            //Update open windows if we have any
            for(int i = 0; i < items.length; i++) {

                //Skip if nothing needs to be written
                if(values[i] == null) continue;

                //Run the code
                NoteRecord item = items[i];
                WindowInterface wi = owner.findOpenWindow(item);
                if(wi != null) {
                    // The detail panel of an open note window is taken to be a DetailEditor.
                    DetailEditor editor = (DetailEditor)wi.getDetailPanel();
                    editor.applyFieldValue(fieldCode, values[i]);
                }

                //Save the note
                if(fieldCode == 20 || fieldCode == 24) {
                    owner.onNoteSaved(item, editedInline, false);
                } else {
                    owner.onNoteSaved(item, false, false);
                }
            }

            //Notify of the change
            if(items.length > 1) {
                // Several notes send a general notice with code 0; one note sends its own code and
                // owner.
                owner.notifyRealtimeServer(9, 0, owner.currentUser.getUserCode());
            } else {
                owner.notifyRealtimeServer(9, items[0].code, items[0].userCode);
            }

            //Update tree if it changed
            if(fieldCode != 25 && fieldCode != 20 && fieldCode != 21 && fieldCode != 24 || editedInline) {

                //Just refresh the screen
                owner.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
            } else {

                //A field shown in the tree changed, so rebuild the tree
                NoteRecord selected = owner.getSelectedNote();
                // Falls back to the first edited note when nothing is selected.
                if(selected == null) selected = items[0];

                //Save state of the tree
                owner.saveCollapsedNodes();

                //Refresh the model
                Object []path = new Object[]{owner.noteTreeModel.getRoot()};
                owner.noteTreeModel.fireTreeStructureChanged(owner.noteTreeModel, path, null, null);

                //Restore the state
                owner.restoreCollapsedNodes();

                //Restore the selection
                ItemRow selRow = owner.noteTreeModel.findRow(selected, owner.noteTreeModel.getRootRow());
                owner.noteTable.setSelectedRows(owner.noteTreeModel.getPath(selRow, 0));
            }

            owner.updateActionStates();
            owner.onNoteSelected(owner.selectedNote);
        }

        //Reset the cursor
        owner.setCursor(null);
    }

    /**
     * Reverts the changes to their original values.
     */
    @Override
    public void undo() {

        //Just call the reverse code
        super.undo();

        // The inverse edit runs with recordUndo false, writing oldValues back in the background.
        owner.moduleContext.getThreadPool().invokeInBackground(new UpdateEdit(owner, items, oldValues, fieldCode, false));
    }

    /**
     * Returns the name.
     */
    @Override
    public String getPresentationName() {

        //Get description to repeat in name
        String desc = "";
        if(items != null && items[0] != null) {
            desc = "\"" + items[0].description + "\"";
        }

        String result = LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Update") + " "+ desc;
        // Caps the name at 50 characters plus "...".
        if(result.length() > 50) result = result.substring(0, 50) + "...";
        return result;
    }
}
