// Stand-in for the UVC framework's QuickLinkHeader: the (empty) header above a module's quick links.
package com.uvc.ui;

import javax.swing.JPanel;

public class QuickLinkHeader extends JPanel {
}
