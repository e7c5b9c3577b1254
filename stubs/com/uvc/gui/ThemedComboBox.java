// Stand-in for the UVC framework's ThemedComboBox: a plain combo box.
package com.uvc.gui;

import javax.swing.JComboBox;

public class ThemedComboBox extends JComboBox {
}
