// Stand-in for the UVC framework's NumberUtils: lenient number parsing.
package com.uvc.utils;

public class NumberUtils {
    /** the number in s, or def when s is not a number */
    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
