// Stand-in for the host's BackgroundScrollPane: a scroll pane whose viewport shows a colour and an optional image.
package client.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class BackgroundScrollPane extends JScrollPane {
    private Image image;
    private int position;

    public BackgroundScrollPane() {
        setViewport(new JViewport() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (image == null)
                    return;
                int w = getWidth() - image.getWidth(this), h = getHeight() - image.getHeight(this);
                // SwingConstants: 2..4 east side, 6..8 west side; 8, 1, 2 top, 4..6 bottom
                int x = position >= 2 && position <= 4 ? w : position >= 6 ? 0 : w / 2;
                int y = position == 8 || position == 1 || position == 2 ? 0 : position >= 4 && position <= 6 ? h : h / 2;
                g.drawImage(image, x, y, this);
            }
        });
    }

    /** image (may be null) drawn at a SwingConstants position; view lets it show through when there is one */
    public void setBackgroundImage(Image image, int position, JComponent view) {
        this.image = image;
        this.position = position;
        view.setOpaque(image == null);
        getViewport().repaint();
    }

    /** the colour of the viewport and of its view */
    public void setBackgroundColor(Color color) {
        getViewport().setBackground(color);
        if (getViewport().getView() != null)
            getViewport().getView().setBackground(color);
    }
}
