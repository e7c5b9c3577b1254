package app.note;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ItemListener that listens to toggles in the search button.
 */
class ItemChangeListener implements ItemListener {

    final NoteModulePanel owner;

    ItemChangeListener(NoteModulePanel owner) {
        this.owner = owner;
    }

    /**
     * Every event is passed on, both select and deselect.
     */
    public void itemStateChanged(ItemEvent e) {
        owner.onFindToggled(e);
    }
}
