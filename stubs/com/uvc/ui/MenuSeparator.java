// Stand-in for the UVC framework's MenuSeparator: a separator in menus.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class MenuSeparator extends JPopupMenu.Separator {
}
