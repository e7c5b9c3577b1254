// Stand-in for the host's ShareButton: a Share button that fires "ShareAction".
package client.ui;

import com.uvc.utils.LocaleUtils;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ShareButton extends JButton {
    /** module: the code of the module whose items are shared */
    public ShareButton(int module, ActionListener listener) {
        super(LocaleUtils.getString("Resources/LocaleInfo", "Share"));
        setActionCommand("ShareAction");
        addActionListener(listener);
    }
}
