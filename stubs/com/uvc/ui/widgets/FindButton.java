// Stand-in for the UVC framework's FindButton: a Find button that fires "FindAction".
package com.uvc.ui.widgets;

import com.uvc.utils.LocaleUtils;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class FindButton extends JButton {
    public FindButton(ActionListener listener) {
        super(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Find"));
        setActionCommand("FindAction");
        addActionListener(listener);
    }
}
