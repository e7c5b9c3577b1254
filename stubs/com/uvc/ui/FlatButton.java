// Stand-in for the UVC framework's FlatButton: a plain button.
package com.uvc.ui;

import javax.swing.JButton;

public class FlatButton extends JButton {
}
