// Stand-in for the UVC framework's UvcTextField: a plain text field.
package com.uvc.ui;

import javax.swing.JTextField;

public class UvcTextField extends JTextField {
}
