// Stand-in for the host's ComboUtils: picks combo items by their text.
package common;

import com.uvc.data.CategoryData;

import javax.swing.JComboBox;

public class ComboUtils {
    /** Selects the item (one of the categories listed in the combo) shown with the given text. */
    public static void selectItem(JComboBox combo, CategoryData[] categories, String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).equals(text)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }
}
