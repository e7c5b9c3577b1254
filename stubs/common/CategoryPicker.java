// Stand-in for the host's CategoryPicker: a dialog with a check box per category of the user, and the
// helpers on category strings (category names separated by ", ").
package common;

import com.uvc.core.AbstractApplication;
import com.uvc.data.CategoryData;
import com.uvc.data.CategoryData.ViewType;
import com.uvc.utils.LocaleUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CategoryPicker {

    private final JDialog dialog;
    private final String[] labels;
    private final List<JCheckBox> boxes = new ArrayList<>();
    private final List<Boolean> initial = new ArrayList<>();
    private boolean confirmed;

    /**
     * A modal dialog for the category strings of one or more records: a category is checked when every
     * string holds it. The host's flag has no use here.
     */
    public CategoryPicker(Frame owner, boolean flag, ViewType type, String[] labels, AbstractApplication application) {
        this.labels = labels;
        Set<String> names = new LinkedHashSet<>();
        for (CategoryData c : application.getUserPreferenceData().getCategoryData(type)) {
            names.add(c.name);
        }
        for (String l : labels) {
            names.addAll(split(l));
        }
        JPanel panel = new JPanel(new GridLayout(0, 1));
        for (String name : names) {
            boolean all = true;
            for (String l : labels) {
                all &= split(l).contains(name);
            }
            JCheckBox box = new JCheckBox(name, all);
            boxes.add(box);
            initial.add(all);
            panel.add(box);
        }
        dialog = ContactPicker.createDialog(owner, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Categories"),
                new JScrollPane(panel), () -> confirmed = true);
    }

    /** Shows the dialog over the given component and runs the callback once it is closed. */
    public void showPicker(Component parent, Runnable callback, boolean x) {
        confirmed = false;
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        callback.run();
    }

    /** Same as showPicker. */
    public void show(Component parent, Runnable callback, boolean x) {
        showPicker(parent, callback, x);
    }

    /** True when the dialog was closed with OK. */
    public boolean wasConfirmed() {
        return confirmed;
    }

    /** True when the dialog was closed with OK. */
    public boolean hasInput() {
        return confirmed;
    }

    /** The new category string of each label: checked categories added, unchecked ones removed. */
    public String[] getValues() {
        String[] values = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            String v = labels[i];
            for (int j = 0; j < boxes.size(); j++) {
                String name = boxes.get(j).getText();
                if (boxes.get(j).isSelected()) {
                    v = addCategory(v, name);
                } else if (initial.get(j)) {
                    v = removeCategory(v, name);
                }
            }
            values[i] = v;
        }
        return values;
    }

    /** The new category string of the first label. */
    public String getSelectedValue() {
        return getValues()[0];
    }

    /** The category string with the category added. */
    public static String addCategory(String labels, String category) {
        List<String> list = split(labels);
        if (!list.contains(category)) {
            list.add(category);
        }
        return String.join(", ", list);
    }

    /** The category string without the category. */
    public static String removeCategory(String labels, String category) {
        List<String> list = split(labels);
        list.remove(category);
        return String.join(", ", list);
    }

    /** The category string with the category added, or removed when it held it. */
    public static String toggleCategory(String labels, String category) {
        return split(labels).contains(category) ? removeCategory(labels, category) : addCategory(labels, category);
    }

    /** The category names of a category string. */
    private static List<String> split(String labels) {
        List<String> list = new ArrayList<>();
        for (String s : labels == null ? new String[0] : labels.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }
}
