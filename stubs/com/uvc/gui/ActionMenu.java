// Stand-in for the UVC framework's ActionMenu: a menu of a window's menu bar.
package com.uvc.gui;

import javax.swing.JMenu;

public class ActionMenu extends JMenu {
}
