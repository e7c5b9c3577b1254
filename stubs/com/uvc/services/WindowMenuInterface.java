// Stand-in for the UVC framework's WindowMenuInterface: the Window menu of a detail window.
package com.uvc.services;

import javax.swing.JMenu;

public interface WindowMenuInterface {
    JMenu getWindowMenu();
}
