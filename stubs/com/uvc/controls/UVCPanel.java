// Stand-in for the UVC framework's UVCPanel: a plain panel.
package com.uvc.controls;

import javax.swing.JPanel;

public class UVCPanel extends JPanel {
}
