// Stand-in for the UVC framework's UvcOptionPane: asks Yes/No and runs a staged action on Yes.
package com.uvc.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class UvcOptionPane extends JOptionPane {

    /** on Yes calls target.runAction(action, 0) */
    public static void confirm(Component parent, String message, String title, int optionType,
                               int messageType, int action, StagedAction target, boolean flag) {
        if (showConfirmDialog(parent, message, title, optionType, messageType) == YES_OPTION)
            target.runAction(action, 0);
    }
}
