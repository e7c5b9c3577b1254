// Stand-in for the UVC framework's AbstractDetailPanel: the content of a host detail window.
package com.uvc.module;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

import com.uvc.services.WindowInterface;

public abstract class AbstractDetailPanel extends JPanel {
    /** the window showing the panel */
    public Frame parentFrame;
    /** the host's handle on that window */
    public WindowInterface parentInterface;

    /** called by the host once the panel is in its window */
    public void initialize(Window parent, Object owner) {
        parentFrame = (Frame) parent;
        parentInterface = (WindowInterface) owner;
    }

    public abstract String getTitle();

    /** the window is being closed; false keeps it open (confirm: the panel may ask first) */
    public abstract boolean componentClosing(boolean confirm);

    /** the window has been shown */
    public abstract void componentShown();
}
