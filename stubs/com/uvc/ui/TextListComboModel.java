// Stand-in for the UVC framework's TextListComboModel: a combo model of the texts of a text list.
package com.uvc.ui;

import javax.swing.DefaultComboBoxModel;

public class TextListComboModel extends DefaultComboBoxModel {
    public TextListComboModel(String[] texts, boolean flag) {
        super(texts);
    }
}
