// Stand-in for the UVC framework's DateField: a text field holding a date in the locale's date format.
package com.uvc.ui;

import com.uvc.utils.LocaleUtils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DateField extends JTextField {
    private boolean required = true;

    public DateField() {
        super(10);
    }

    /** whether an empty field is refused by validateDate */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDate(Calendar date) {
        setText(date == null ? "" : LocaleUtils.getDateFormat().format(date.getTime()));
    }

    /** the date typed, or null when the field is empty or not a date */
    public Calendar getDate() {
        DateFormat format = (DateFormat) LocaleUtils.getDateFormat().clone();
        format.setLenient(false);
        String text = getText().trim();
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(text, pos);
        if (date == null || pos.getIndex() != text.length())
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * True when the field holds a date (or is empty and not required); otherwise tells the
     * user which field is wrong and returns false. The framework's three flags are not needed here.
     */
    public boolean validateDate(boolean a, boolean b, boolean c, String fieldName) {
        if (getText().trim().isEmpty() ? !required : getDate() != null)
            return true;
        MessageDialogs.show(this, fieldName + ": \"" + getText() + "\" is not a valid date.",
                            fieldName, JOptionPane.ERROR_MESSAGE, true);
        return false;
    }
}
