// Stand-in for the UVC framework's ListComboModel: the combo model of a list of items (as AppComboBoxModel).
package com.uvc.gui;

import com.uvc.ui.AppComboBoxModel;

public class ListComboModel extends AppComboBoxModel {
    public ListComboModel(Object[] items, boolean flag) {
        super(items, flag);
    }
}
