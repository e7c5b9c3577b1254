// Stand-in for the UVC framework's FlatScrollPane: a plain scroll pane.
package com.uvc.ui;

import javax.swing.JScrollPane;

public class FlatScrollPane extends JScrollPane {
}
