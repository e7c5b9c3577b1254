// Stand-in for the UVC framework's DatePicker: a text field holding a date in the short date format.
package com.uvc.gui;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DatePicker extends JTextField {
    private final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
    private boolean clearable;

    public DatePicker() {
        super(10);
        format.setLenient(false);
    }

    /** Whether the field may be left empty (no date). */
    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    /** Shows date, or nothing for null. */
    public void setValue(Date date) {
        setText(date == null ? "" : format.format(date));
    }

    public void setValue(Calendar date) {
        setValue(date == null ? null : date.getTime());
    }

    public void setDate(Calendar date) {
        setValue(date);
    }

    /** The date typed, or null when the field is empty or not a date. */
    public Calendar getValue() {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(getText().trim()));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public Calendar getDate() {
        return getValue();
    }

    /**
     * False, with a message naming the field, when the text is not a date (or is empty and the field is
     * not clearable); the tab holding page is selected first. The host's three flags are not needed here.
     */
    public boolean validateValue(boolean a, boolean b, boolean c, String name, JTabbedPane tabs, Component page) {
        if (getValue() != null || clearable && getText().trim().isEmpty())
            return true;
        tabs.setSelectedComponent(page);
        JOptionPane.showMessageDialog(this, name + ": " + getText() + " is not a valid date (e.g. "
                + format.format(new Date()) + ").", name, JOptionPane.WARNING_MESSAGE);
        requestFocusInWindow();
        return false;
    }
}
