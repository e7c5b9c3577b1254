// Stand-in for the UVC framework's UvcPopupMenu: a plain popup menu.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class UvcPopupMenu extends JPopupMenu {
}
