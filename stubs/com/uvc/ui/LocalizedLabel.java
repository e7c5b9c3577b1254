// Stand-in for the UVC framework's LocalizedLabel: a label showing a bundle text.
package com.uvc.ui;

import com.uvc.utils.LocaleUtils;

import javax.swing.JLabel;

public class LocalizedLabel extends JLabel {
    public LocalizedLabel() {
    }

    /** style: the framework's label style code, not needed here */
    public LocalizedLabel(int style) {
    }

    public void setLocalizedText(String bundle, String key) {
        setText(LocaleUtils.getString(bundle, key));
    }
}
