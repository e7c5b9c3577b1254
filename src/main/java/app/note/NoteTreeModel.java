package app.note;

/** skeleton */
public class NoteTreeModel extends javax.swing.table.AbstractTableModel implements com.uvc.ui.KindTableModel, javax.swing.tree.TreeModel {
}
