// Stand-in for the host's ThemeUtils: reads positions and colours of theme properties.
package theme;

import java.awt.Color;
import java.util.Arrays;

public class ThemeUtils {
    /** the compass names in the order of their SwingConstants values (CENTER 0 ... NORTH_WEST 8) */
    private static final String[] POSITIONS =
        {"CENTER", "NORTH", "NORTH_EAST", "EAST", "SOUTH_EAST", "SOUTH", "SOUTH_WEST", "WEST", "NORTH_WEST"};

    /** the SwingConstants position named (e.g. "south_east"); CENTER when none or unknown */
    public static int parsePosition(String name) {
        return name == null ? 0 : Math.max(0, Arrays.asList(POSITIONS).indexOf(name.trim().toUpperCase()));
    }

    /** the colour written as "#RRGGBB" (or any Color.decode form), null for null */
    public static Color parseColor(String text) {
        return text == null ? null : Color.decode(text.trim());
    }
}
