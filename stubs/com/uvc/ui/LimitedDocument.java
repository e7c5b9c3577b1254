// Stand-in for the UVC framework's LimitedDocument: a plain document refusing text past a length.
package com.uvc.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedDocument extends PlainDocument {
    private final int max;

    public LimitedDocument(int max, boolean flag) {
        this.max = max;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        int room = max - getLength();
        if (text != null && room > 0)
            super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
    }
}
