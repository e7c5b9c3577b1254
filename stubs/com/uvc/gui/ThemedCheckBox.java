// Stand-in for the UVC framework's ThemedCheckBox: a plain check box.
package com.uvc.gui;

import javax.swing.JCheckBox;

public class ThemedCheckBox extends JCheckBox {
}
