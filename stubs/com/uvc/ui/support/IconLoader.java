// Stand-in for the UVC framework's IconLoader: icons from /Icons/<name>.png, a blank 16x16 icon when missing.
package com.uvc.ui.support;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class IconLoader {

    public static ImageIcon getIcon(String name) {
        URL url = IconLoader.class.getResource("/Icons/" + name + ".png");
        return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    /** the same as getIcon */
    public static ImageIcon load(String name) {
        return getIcon(name);
    }
}
