package app.note;

/** skeleton */
public class NoteNode extends com.uvc.ui.tree.GroupNode {
}
