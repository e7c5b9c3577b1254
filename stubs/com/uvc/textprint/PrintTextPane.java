// Stand-in for the UVC framework's PrintTextPane: a styled text pane that is printed, not shown.
package com.uvc.textprint;

import javax.swing.JTextPane;

public class PrintTextPane extends JTextPane {
}
