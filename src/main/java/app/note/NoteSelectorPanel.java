package app.note;

import com.uvc.ModuleContext;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.PreferenceListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The panel the host shows for the module: the find bar above the note module.
 * It tells the module when it is shown, refreshed, or when the preferences changed.
 */
public class NoteSelectorPanel extends JPanel implements ComponentListener, RefreshScreenInterface, PreferenceListener {
    /** The note module */
    private final NoteModulePanel module;
    /** The quick search and filter bar */
    private final JPanel findBar = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 2));

    /**
     * Holds the module below its find bar
     */
    public NoteSelectorPanel(Frame owner, GlobalPoolInterface pool, NoteModulePanel module, ModuleContext context) {
        super(new BorderLayout());
        this.module = module;
        add(findBar, BorderLayout.NORTH);
        add(module, BorderLayout.CENTER);
    }

    /**
     * Fills the find bar once the module is being initialized
     */
    void onActivate() {
        // The controls are added only while the bar is empty, so activating the module again does
        // not add a second set.
        if (findBar.getComponentCount() == 0)
            module.addSearchControls(findBar);
    }

    /**
     * Copies of the notes selected in the list (the host prints them; printing changes the text it prints)
     */
    public NoteRecord[] getSelectedNotes() {
        // Each selected note is replaced by a copy, so the text the host changes while printing
        // never reaches the notes shown in the list. Null entries stay null.
        NoteRecord[] notes = module.getSelectedNotes();
        for (int i = 0; i < notes.length; i++)
            notes[i] = notes[i] == null ? null : new NoteRecord(notes[i]);
        return notes;
    }

    /**
     * Copies of the notes listed now, those of the current selection criteria (the host prints them)
     */
    public ArrayList getListedNotes() {
        ArrayList notes = new ArrayList();
        // The originals already collected are kept apart from the copies, so a note listed under
        // several groups is added once.
        addNotes(module.noteTreeModel.getRoot(), new ArrayList(), notes);
        return notes;
    }

    /**
     * Walks the rows depth-first in list order. The root and group rows are entered, and only note
     * rows are collected.
     */
    private void addNotes(Object row, ArrayList listed, ArrayList notes) {
        for (int i = 0; i < module.noteTreeModel.getChildCount(row); i++) {
            Object child = module.noteTreeModel.getChild(row, i);
            if (!(child instanceof NoteNode))
                addNotes(child, listed, notes);
            else if (!listed.contains(((NoteNode) child).note)) {
                listed.add(((NoteNode) child).note);
                notes.add(new NoteRecord(((NoteNode) child).note));
            }
        }
    }

    /**
     * The user's note types, as CodeLabels (the host's note print names them)
     */
    public ArrayList getNoteTypes() {
        // The module's own list is returned, not a copy, so changes made by the caller reach the
        // module.
        return module.noteTypes;
    }

    /**
     * Applies the saved preferences to the module
     */
    public void updatePreferences() {
        module.updatePreferences();
    }

    /**
     * Hands a refresh on to the module
     */
    public void refreshScreen(RefreshType refreshType, Object data) {
        module.refreshScreen(refreshType, data);
    }

    /**
     * The host made the panel visible
     */
    public void componentShown(ComponentEvent e) {
        // Only showing matters to the module, so the other component events are left empty.
        module.onPanelShown(e, true);
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }
}
