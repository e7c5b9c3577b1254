package app.note;

import app.notes.NoteDb;
import com.uvc.database.ResultSetInterface;
import com.uvc.ui.BackgroundTask;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Task which loads the note types into the folder combo box.
 */

class NoteTypeLoader implements BackgroundTask {

    private ArrayList noteTypes;

    final NoteModulePanel owner;

    NoteTypeLoader(NoteModulePanel owner) {

        this.owner = owner;

        noteTypes = new ArrayList(5);
    }

    /**
     * noteTypes is assigned to the owner before noteTypesLoaded.load(), so the list is in place
     * when the load is signalled.
     */
    public void run() {

        //Get the types we have
        NoteDb noteDb = new NoteDb(NoteDb.TYPE_NOTE_TYPES, owner.currentUser.getUserCode(), 0, owner.moduleContext);
        // A null result set still hands the owner an empty list and signals the load.
        ResultSetInterface rs = noteDb.cacheTables();

        if(rs != null) {

            //Loop over results
            while(rs.moveNext()) {
                try {
                    // Code 0 is skipped because runSwingUpdate adds the "All" entry under code 0.
                    // A row that throws is logged, and the loop goes on.
                    int code = (int)rs.getLong(0);
                    String value = rs.getString(1);
                    if(code != 0) {
                        noteTypes.add(new CodeLabel(code, value));
                    }
                } catch(Throwable t) {
                    UVCLogger.log(t, "SelectNoteTypes: " + t, false);
                }
            }

            //Close resultset
            rs.close();
        }

        //Set value
        owner.noteTypes = noteTypes;

        //Signal that the note types are loaded
        owner.noteTypesLoaded.load();
    }

    /**
     * suppressEvents stays true while the combo is rebuilt and the filter is reset to 0, which
     * matches the "All" entry.
     */
    public void runSwingUpdate() {

        //Add values to the combo
        owner.suppressEvents = true;

        //Clear previous entries
        owner.folderCombo.removeAllItems();

        //Add the "all" option
        owner.folderCombo.addItem(new CodeLabel(0, LocaleUtils.getString("Resources/LocaleInfo", "All")));

        //Add the loaded types to it
        Iterator<CodeLabel> items = owner.noteTypes.iterator();
        CodeLabel item = null;
        while(items.hasNext()) {
            item = items.next();
            owner.folderCombo.addItem(item);
        }

        //Reset the filter
        owner.folderFilter = 0;

        owner.suppressEvents = false;
    }
}
