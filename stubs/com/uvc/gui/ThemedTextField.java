// Stand-in for the UVC framework's ThemedTextField: a plain text field.
package com.uvc.gui;

import javax.swing.JTextField;

public class ThemedTextField extends JTextField {
}
