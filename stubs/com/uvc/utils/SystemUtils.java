// Stand-in for the UVC framework's SystemUtils: facts about the platform.
package com.uvc.utils;

public class SystemUtils {
    public static boolean isMacOS() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
}
