// Stand-in for the UVC framework's AppComboBoxModel: a combo model of given items or of a text list bundle.
package com.uvc.ui;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

import resources.BundleLoader;

public class AppComboBoxModel extends DefaultComboBoxModel {

    public AppComboBoxModel(Object[] items, boolean flag) {
        super(items);
    }

    /** the values of a text list bundle (keys 0, 1, 2, ...) */
    public AppComboBoxModel(ResourceBundle textList, boolean flag) {
        super(BundleLoader.values(textList));
    }
}
