// Stand-in for the UVC framework's QuickSearchBar: a search field that fires "QuickFindAction" on Enter.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class QuickSearchBar extends JPanel {
    private final JTextField field = new JTextField(15);
    private ActionListener owner;

    private QuickSearchBar(ActionListener owner) {
        super(new BorderLayout());
        this.owner = owner;
        field.addActionListener(e -> this.owner.actionPerformed(
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "QuickFindAction")));
        add(field, BorderLayout.CENTER);
    }

    /** a search bar telling owner of each search */
    public static QuickSearchBar create(ActionListener owner, Object options) {
        return new QuickSearchBar(owner);
    }

    /** the bar for owner after a look and feel change: this bar, keeping its text */
    public QuickSearchBar recreate(ActionListener owner) {
        this.owner = owner;
        return this;
    }

    public String getText() {
        return field.getText();
    }

    public void clear() {
        field.setText("");
    }
}
