// Stand-in for the UVC framework's CellEditorField: the text field that edits a table cell.
package com.uvc.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;

public class CellEditorField extends JTextField {
    public CellEditorField(JTable table) {
        setFont(table.getFont());
        setBorder(BorderFactory.createLineBorder(Color.black));
    }
}
