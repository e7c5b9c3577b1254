// Stand-in for the UVC framework's StringUtils: literal replace and split.
package com.uvc.utils;

import java.util.regex.Pattern;

public class StringUtils {
    /** s with every occurrence of from replaced by to */
    public static String replace(String s, String from, String to) {
        return s.replace(from, to);
    }

    /** the parts of s between the separators, empty parts kept */
    public static String[] split(String s, char sep) {
        return s.split(Pattern.quote(String.valueOf(sep)), -1);
    }
}
