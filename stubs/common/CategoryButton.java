// Stand-in for the host's CategoryButton: a toolbar button whose drop-down holds the categories
// dialog action and one item per category of the user.
package common;

import com.uvc.core.AbstractApplication;
import com.uvc.data.CategoryData;
import com.uvc.data.CategoryData.ViewType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CategoryButton extends com.uvc.ui.ToolbarButton {

    /**
     * A click shows the drop-down; picking a category fires an event whose command is the prefix
     * followed by the category name to the listener.
     */
    public CategoryButton(Action dialogAction, String commandPrefix, ActionListener listener,
                          AbstractApplication application, ViewType type) {
        super((String) dialogAction.getValue(Action.NAME), (Icon) dialogAction.getValue(Action.SMALL_ICON));
        addActionListener(e -> {
            JPopupMenu menu = new JPopupMenu();
            menu.add(dialogAction);
            menu.addSeparator();
            for (CategoryData c : application.getUserPreferenceData().getCategoryData(type)) {
                JMenuItem item = menu.add(c.name);
                item.addActionListener(ev -> listener.actionPerformed(
                        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, commandPrefix + c.name)));
            }
            menu.show(this, 0, getHeight());
        });
    }
}
