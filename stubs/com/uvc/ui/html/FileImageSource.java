// Stand-in for the UVC framework's FileImageSource: a picture file shown in a rich text pane.
package com.uvc.ui.html;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FileImageSource {
    final URL url;

    public FileImageSource(File file, Component observer) throws MalformedURLException {
        url = file.toURI().toURL();
    }
}
