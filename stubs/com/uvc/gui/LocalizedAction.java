// Stand-in for the UVC framework's LocalizedAction: an action named from a bundle that forwards its
// command (the same String object) to a listener.
package com.uvc.gui;

import com.uvc.utils.LocaleUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class LocalizedAction extends AbstractAction {
    private final String command;
    private final ActionListener listener;

    private LocalizedAction(String name, String command, ActionListener listener) {
        super(name);
        this.command = command;
        this.listener = listener;
        putValue(ACTION_COMMAND_KEY, command);
    }

    /** Named by the bundle text of key. */
    public static LocalizedAction create(String bundle, String key, String command, ActionListener listener) {
        return new LocalizedAction(LocaleUtils.getString(bundle, key), command, listener);
    }

    /** Named by the text of menuKey, with the text of key as tool tip. */
    public static LocalizedAction create(String bundle, String key, String menuKey, String command,
                                         ActionListener listener) {
        LocalizedAction action = create(bundle, menuKey, command, listener);
        action.putValue(SHORT_DESCRIPTION, LocaleUtils.getString(bundle, key));
        return action;
    }

    /** As above; the host's icon and accelerator flags are not needed here. */
    public static LocalizedAction create(String bundle, String key, String menuKey, String command,
                                         ActionListener listener, boolean a, boolean b, boolean c) {
        return create(bundle, key, menuKey, command, listener);
    }

    /** The action of a link button. */
    public static LocalizedAction createLink(String bundle, String key, String command, ActionListener listener) {
        return create(bundle, key, command, listener);
    }

    public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), command, e.getWhen(), e.getModifiers()));
    }
}
