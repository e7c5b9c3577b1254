// Stand-in for the UVC framework's UvcComboBox: a combo box of fixed width whose list may be wider.
package com.uvc.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class UvcComboBox extends JComboBox {
    private int popupWidth;
    private boolean widenNext;

    public void setFixedWidth(int width) {
        Dimension size = new Dimension(width, getPreferredSize().height);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }

    /** the list shows at least width pixels wide */
    public void setPopupWidth(int width) {
        popupWidth = width;
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                widenNext = true;
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /** the list takes its width from the first getSize() after it is asked to show */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (widenNext) {
            widenNext = false;
            size.width = Math.max(size.width, popupWidth);
        }
        return size;
    }
}
