// Stand-in for the UVC framework's ToolbarSeparator: a separator in tool bars.
package com.uvc.ui;

import javax.swing.JToolBar;

public class ToolbarSeparator extends JToolBar.Separator {
}
