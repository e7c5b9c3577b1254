// Stand-in for the UVC framework's UVCRadioButton: a plain radio button.
package com.uvc.controls;

import javax.swing.JRadioButton;

public class UVCRadioButton extends JRadioButton {
}
