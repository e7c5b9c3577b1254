// Stand-in for the UVC framework's ImageUtils: scaling icons and reading image sizes.
package com.uvc.ui.support;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageUtils {

    /** the icon scaled to width x height, smoothly or fast */
    public static ImageIcon scaleIcon(ImageIcon icon, int width, int height, boolean smooth) {
        return new ImageIcon(icon.getImage().getScaledInstance(width, height,
                                                               smooth ? Image.SCALE_SMOOTH : Image.SCALE_FAST));
    }

    /** the size of the image at url, or null when it is not an image */
    public static Dimension getImageSize(URL url) throws IOException {
        BufferedImage image = ImageIO.read(url);
        return image == null ? null : new Dimension(image.getWidth(), image.getHeight());
    }
}
