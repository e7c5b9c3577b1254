// Stand-in for the UVC framework's AppComboBox: a plain combo box.
package com.uvc.ui;

import javax.swing.JComboBox;

public class AppComboBox extends JComboBox {
}
