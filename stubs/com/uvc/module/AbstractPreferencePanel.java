// Stand-in for the UVC framework's AbstractPreferencePanel: a panel of the host's preference dialog.
package com.uvc.module;

import java.awt.Window;

import javax.swing.JPanel;

import com.uvc.WaitObject;

public abstract class AbstractPreferencePanel extends JPanel implements PluggablePanelInterface {
    /** the components have been built */
    protected boolean bInitialized;
    /** the dialog showing the panel */
    public Window parentDialog;
    /** released when the panel's background save is done */
    public WaitObject saveWaitObj;

    /** builds the components, on the first call */
    protected abstract void initializeComponents();

    public void initialize(Window parent, Object owner) {
        parentDialog = parent;
        if (!bInitialized) {
            initializeComponents();
            bInitialized = true;
        }
    }

    public JPanel getPanel() {
        return this;
    }
}
