package app.note;

import common.CategoryPicker;

/**
 * Runnable task which checks whether any of the fields in a dialog have changed, and if so, updates the
 * record based on the change.
 */

class ChangeCheckTask implements Runnable {

    final CategoryPicker checker;
    final String[] originalValues;
    final NoteRecord[] rows;

    final NoteModulePanel owner;

    ChangeCheckTask(NoteModulePanel owner, CategoryPicker checker, String[] originalValues, NoteRecord[] rows) {

        this.owner = owner;
        this.checker = checker;
        this.originalValues = originalValues;
        this.rows = rows;
    }

    public void run() {

        //Check for no input
        if(!checker.hasInput()) return;

        //Check for change
        boolean changed = true;
        String[] checkValues = checker.getValues();
        for(int i = 0; i < checkValues.length; i++) {
            if(checkValues[i] != null && !checkValues[i].equals(originalValues[i])) {
                changed = false;
                break;
            }
        }

        //Only update if a change has occurred
        if(changed) return;

        //Try to update the item
        owner.sendNoteCommands(rows, checkValues, 23, owner);
    }
}
