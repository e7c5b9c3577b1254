// Stand-in for the host's AttachmentList: lays an editor above its attachments panel in a split pane
// whose divider (the height of the attachments) is kept in the user's properties.
package common;

import com.uvc.utils.PreferenceProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class AttachmentList extends JPanel {

    private final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private PreferenceProperties properties;
    private String key;
    private boolean restored;

    public AttachmentList() {
        super(new BorderLayout());
        split.setResizeWeight(1.0);
        add(split, BorderLayout.CENTER);
    }

    /** Shows the editor above the attachments, with the attachments height stored under the key. */
    public void restoreDivider(PreferenceProperties properties, String key, Component editor, Component attachments) {
        this.properties = properties;
        this.key = key;
        split.setTopComponent(editor);
        split.setBottomComponent(attachments);
        int height = properties.getInt(null, key, 80);
        // the divider is placed once the split pane has its size
        ComponentAdapter placer = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (!restored && split.getHeight() > height) {
                    restored = true;
                    split.setDividerLocation(split.getHeight() - height);
                }
            }
        };
        split.addComponentListener(placer);
        placer.componentResized(null);
        revalidate();
    }

    /** Stores the attachments height. */
    public void release() {
        if (restored) {
            properties.setInt(null, key, split.getHeight() - split.getDividerLocation());
        }
    }
}
