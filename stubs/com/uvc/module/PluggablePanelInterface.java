// Stand-in for the UVC framework's PluggablePanelInterface: a panel the host shows in its dialogs and windows.
package com.uvc.module;

import java.awt.Window;

import javax.swing.JPanel;

public interface PluggablePanelInterface {
    public enum IconType { SMALL, MEDIUM, LARGE }

    /** called by the host before the panel is shown: the parent window and the owner (dialog or detail panel) */
    void initialize(Window parent, Object owner);

    String getTitle();

    JPanel getPanel();

    /** the host's OK (false) or the owner's save (true); false keeps the dialog open */
    boolean doOk(boolean flag);
}
