// Stand-in for the UVC framework's OptionPane: a Yes/No/Cancel question whose answer goes to a callback.
package com.uvc.gui;

import com.uvc.ui.ProgressCallback;

import java.awt.Component;

import javax.swing.JOptionPane;

public class OptionPane extends JOptionPane {

    /**
     * Asks msg with Yes, No and Cancel; calls cb.onProgress(code, 0) on Yes, cb.onProgress(code, 1) on No,
     * nothing on Cancel. The host's option type code and last flag are not needed here.
     */
    public static void showConfirm(Component parent, String msg, String title, int optionType, int messageType,
                                   int code, ProgressCallback cb, boolean flag) {
        int answer = showConfirmDialog(parent, msg, title, YES_NO_CANCEL_OPTION, messageType);
        if (answer == YES_OPTION || answer == NO_OPTION)
            cb.onProgress(code, answer);
    }
}
