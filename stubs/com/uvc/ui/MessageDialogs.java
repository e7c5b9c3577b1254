// Stand-in for the UVC framework's MessageDialogs: shows a message to the user.
package com.uvc.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {

    /** a modal message box; type is a JOptionPane message type */
    public static void show(Component parent, String message, String title, int type, boolean flag) {
        JOptionPane.showMessageDialog(parent, message, title, type);
    }
}
