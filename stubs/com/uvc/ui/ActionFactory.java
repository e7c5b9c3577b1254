// Stand-in for the UVC framework's ActionFactory: localized Swing actions that forward to a listener.
package com.uvc.ui;

import com.uvc.utils.LocaleUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ActionFactory {

    /** An action named by the bundle text of key, firing command (the same String object) to listener. */
    public static Action createAction(String bundle, String key, String command, ActionListener listener) {
        return createAction(bundle, key, null, command, listener);
    }

    /** As above, with the bundle text of tipKey as tool tip. */
    public static Action createAction(String bundle, String key, String tipKey, String command,
                                      ActionListener listener) {
        Action action = new AbstractAction(LocaleUtils.getString(bundle, key)) {
            public void actionPerformed(ActionEvent e) {
                if (listener != null)
                    listener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), command,
                                                             e.getWhen(), e.getModifiers()));
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, command);
        if (tipKey != null)
            action.putValue(Action.SHORT_DESCRIPTION, LocaleUtils.getString(bundle, tipKey));
        return action;
    }

    /** As above; the framework's icon/mnemonic flags are not needed here. */
    public static Action createAction(String bundle, String key, String tipKey, String command,
                                      ActionListener listener, boolean a, boolean b, boolean c) {
        return createAction(bundle, key, tipKey, command, listener);
    }

    /** An action for links and plain buttons. */
    public static Action createPlainAction(String bundle, String key, String command, ActionListener listener) {
        return createAction(bundle, key, null, command, listener);
    }

    /** An action for links and plain buttons, with a tool tip. */
    public static Action createPlainAction(String bundle, String key, String tipKey, String command,
                                           ActionListener listener) {
        return createAction(bundle, key, tipKey, command, listener);
    }
}
