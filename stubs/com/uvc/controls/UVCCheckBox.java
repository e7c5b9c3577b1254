// Stand-in for the UVC framework's UVCCheckBox: a plain check box.
package com.uvc.controls;

import javax.swing.JCheckBox;

public class UVCCheckBox extends JCheckBox {
}
