// Stand-in for the UVC framework's NetworkUtils: loads theme images from the classpath.
package com.uvc.utils;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class NetworkUtils {
    /** the image a theme names by ref (a classpath path), or null when there is none */
    public static Image loadThemeImage(boolean dark, String ref, Class<?> base) {
        URL url = ref == null ? null : base.getResource(ref);
        return url == null ? null : new ImageIcon(url).getImage();
    }
}
