// Stand-in for the UVC framework's LocaleCheckBox: a plain check box (its text comes from its action).
package com.uvc.ui;

import javax.swing.JCheckBox;

public class LocaleCheckBox extends JCheckBox {
}
