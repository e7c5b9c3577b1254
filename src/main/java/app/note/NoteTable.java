/*
 * Tree table that lists notes for the module panel. When the panel is not read-only, row 0 is an
 * inline entry row. Mouse presses and releases are passed to the owner for popup handling. A
 * double-click opens the selected note unless the entry row was being edited or a group node is
 * selected. prepareEditor fills each editor: text fields share one document limited to 200
 * characters, the quick-note placeholder shows as blank, and combo boxes select by index or by
 * category name.
 */
package app.note;

import common.ComboUtils;

import com.uvc.ui.KindTableModel;
import com.uvc.ui.LimitedDocument;
import com.uvc.ui.table.CellValue;
import com.uvc.ui.tree.GroupNode;
import com.uvc.ui.tree.TreeTable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

class NoteTable extends TreeTable {

	private NoteModulePanel owner;
	private LimitedDocument limitedDocument;

	NoteTable(NoteTreeModel model, NoteModulePanel owner) {
		super(model, false);
		limitedDocument = new LimitedDocument(200, false);
		this.owner=owner;
		configure();
	}
	
	/**
	 * Keeps kinds 0, 2, 4 and 5 and maps every other kind to 0; for example, kind 3 returns 0.
	 */
	protected int selectedKind() {
		int kindNode = ((KindTableModel)getModel()).getKind();
		if (kindNode != 0
			&& kindNode != 2
			&& kindNode != 4
			&& kindNode != 5)
			return 0;
		else
			return kindNode;
	}

	@Override
	public void mousePressed(MouseEvent trigger) {
		super.mousePressed(trigger);
		owner.handlePopup(trigger);
	}

	@Override
	public void mouseReleased(MouseEvent trigger) {
		super.mouseReleased(trigger);
		owner.handlePopup(trigger);		
	}
	
	@Override
	public void mouseClicked(MouseEvent trigger) {
		// Recorded before the superclass handles the click, so the check uses the editing state
		// from the moment of the click.
		int editingRow = ((isEditing() && isEditableRow(getSelectedRow()))?getSelectedRow():-1);
		super.mouseClicked(trigger);
		if (trigger.getClickCount()==2) {
			if (editingRow>=0) 
				return;
			TreePath path = getTree().getSelectionPath();
			if (path!=null && path.getLastPathComponent() instanceof GroupNode)
				return;
			owner.openNote(false,0, null, null);
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// Outside edit mode, or for rows other than 0, the normal renderer is used.
		if (row == 0 && !owner.isReadOnly()) {
			//in edit mode, only the first model column keeps its normal renderer
			if ((convertColumnIndexToModel(col)) == 0)
				return super.getCellRenderer(row, col);
			else
				return getDefaultRenderer(CellValue.class);
		} else {
			return super.getCellRenderer(row,col);
		}
	}

	/**
	 * Only row 0 can be edited, and only while the owner is not read-only.
	 */
	public boolean isEditableRow(int row) {
		return row==0 && !owner.isReadOnly();
	}

	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Object value = getValueAt(row, column);
		// Group nodes get no editor.
		if (value instanceof GroupNode)
			return null;
		if (value != null && owner.getQuickNoteText().equals(value.toString()))
			value = ""; //display blank on edit panel, not quicknote text

		Component component = editor.getTableCellEditorComponent(this, value,
				isCellSelected(row, column), row, column);
		if (component instanceof JComponent
				&& ((JComponent) component).getNextFocusableComponent() == null) {
			((JComponent) component).setNextFocusableComponent(this);
		}

		if (component instanceof JTextField) {
			// All text editors share one 200-character document. The text is set after the
			// document is installed so it goes into the limited one.
			if (((JTextField)component).getDocument() != limitedDocument)
			   ((JTextField)component).setDocument(limitedDocument);
			((JTextField)component).setText((value == null ? "" : value.toString()));
		} else if (component instanceof JComboBox) {
			JComboBox combo = (JComboBox)component;
			if (value == null) {
				// A null value selects the first entry.
				combo.setSelectedIndex(0);
			} else {
				// An Integer value is used directly as the combo index. A value in model column 4
				// is matched by text against the owner's categories.
				if (((CellValue)value).value instanceof Integer) {
					combo.setSelectedIndex(((Integer)((CellValue)value).value).intValue());
				} else if (convertColumnIndexToModel(column) == 4 ) {
					ComboUtils.selectItem(combo, owner.getCategoriesArray(), value.toString());
				}
			}
		}
		
		return component;
	}



}
