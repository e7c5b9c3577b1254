// Stand-in for the host's page printer: with no printer here, it writes the pages of a job as PNG files
// into a folder (print panels embed their components in the flow of the pages it prints).
package ui.print.pages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class EmbeddingPrinter {
    private final File folder;

    public EmbeddingPrinter(File folder) {
        this.folder = folder;
    }

    /** Writes the pages as files named job-time-page.png. */
    public void print(List<BufferedImage> pages, String job) throws IOException {
        folder.mkdirs();
        String name = job + "-" + System.currentTimeMillis() + "-";
        for (int i = 0; i < pages.size(); i++)
            ImageIO.write(pages.get(i), "png", new File(folder, name + (i + 1) + ".png"));
    }
}
