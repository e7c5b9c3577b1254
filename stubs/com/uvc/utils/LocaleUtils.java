// Stand-in for the UVC framework's LocaleUtils: localized texts, date formats and orientation.
package com.uvc.utils;

import java.awt.ComponentOrientation;
import java.text.DateFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import resources.BundleLoader;

public class LocaleUtils {
    /** the text of key in the named bundle, or the key itself when it is missing */
    public static String getString(String bundle, String key) {
        try {
            ResourceBundle b = BundleLoader.getBundle(bundle);
            return b.containsKey(key) ? b.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** the mnemonic of an action (key action + suffix in Resources/LocaleInfo), 0 for none */
    public static int getMnemonic(String action, String suffix) {
        String s = getString("Resources/LocaleInfo", action + suffix);
        return s.length() == 1 ? Character.toUpperCase(s.charAt(0)) : 0;
    }

    public static DateFormat getDateFormat() {
        return getDateFormat(DateFormat.MEDIUM);
    }

    public static DateFormat getDateFormat(int style) {
        return DateFormat.getDateInstance(style);
    }

    public static DateFormat getDefaultDateFormat() {
        return getDateFormat();
    }

    public static ComponentOrientation getOrientation() {
        return ComponentOrientation.getOrientation(Locale.getDefault());
    }
}
