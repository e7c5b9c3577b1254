// Stand-in for the UVC framework's AppPanel: a plain panel.
package com.uvc.ui;

import javax.swing.JPanel;

public class AppPanel extends JPanel {
}
