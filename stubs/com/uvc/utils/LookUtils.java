// Stand-in for the UVC framework's LookUtils: facts about the current look and feel.
package com.uvc.utils;

public class LookUtils {
    /** true for the framework's compact look; the stand-in host uses the standard look */
    public static boolean isCompactLook() {
        return false;
    }
}
