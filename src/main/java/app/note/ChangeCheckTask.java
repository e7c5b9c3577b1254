package app.note;

import common.CategoryPicker;

/**
 * Runnable task which checks whether any of the fields in a dialog have unchanged, and if so, updates the
 * record based on the change.
 */

class ChangeCheckTask implements Runnable {

    final CategoryPicker picker;
    final String[] originalValues;
    final NoteRecord[] rows;

    final NoteModulePanel owner;

    ChangeCheckTask(NoteModulePanel owner, CategoryPicker picker, String[] originalValues, NoteRecord[] rows) {

        this.owner = owner;
        this.picker = picker;
        this.originalValues = originalValues;
        this.rows = rows;
    }

    public void run() {

        //Check for no input
        if(!picker.hasInput()) return;

        //Check for change
        boolean unchanged = true;
        String[] checkValues = picker.getValues();
        for(int i = 0; i < checkValues.length; i++) {
            // The first differing non-null value is enough to trigger an update. Field code 23 is
            // the code UpdateEdit writes into categoryLinks.
            if(checkValues[i] != null && !checkValues[i].equals(originalValues[i])) {
                unchanged = false;
                break;
            }
        }

        //Only update if a change has occurred
        if(unchanged) return;

        //Try to update the item
        owner.sendNoteCommands(rows, checkValues, 23, owner);
    }
}
