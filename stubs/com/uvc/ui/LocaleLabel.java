// Stand-in for the UVC framework's LocaleLabel: a label showing a bundle text.
package com.uvc.ui;

import com.uvc.utils.LocaleUtils;

import javax.swing.JLabel;

public class LocaleLabel extends JLabel {
    public void setLocaleText(String bundle, String key) {
        setText(LocaleUtils.getString(bundle, key));
    }
}
