// Stand-in for the UVC framework's RichEditorKit (also com.uvc.gui.editor.RichEditorKit): the HTML kit of
// the note panes; pictures registered under "uvcimage:<id>" are shown from their files.
package com.uvc.ui.html;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

public class RichEditorKit extends HTMLEditorKit {
    /** set while pictures wait for the note's attachments */
    public boolean imagesDeferred;
    /** the attachments of the note shown (common.attachments.Attachment[]) */
    public Object[] attachments;
    /** where the editor's attachments come from */
    public Object attachmentSource;
    private final Map<String, FileImageSource> images = new HashMap<>();

    /** Prepares the kit for a pane of owner: no pictures, no attachments yet. */
    public void install(Object base, Object owner, Object threadPool, boolean flag, boolean sandboxed) {
        reset();
    }

    /** The same as install. */
    public void configure(Object base, Object owner, Object threadPool, boolean flag, boolean sandboxed) {
        install(base, owner, threadPool, flag, sandboxed);
    }

    /** Forgets the pictures and attachments of the previous note. */
    public void reset() {
        images.clear();
        imagesDeferred = false;
        attachments = null;
    }

    /** Pictures of the note wait for its attachments. */
    public void deferImages() {
        imagesDeferred = true;
    }

    /** Shows the picture of source wherever a document names src "uvcimage:" + id. */
    public void registerImage(String id, FileImageSource source) {
        images.put("uvcimage:" + id, source);
    }

    @Override
    public ViewFactory getViewFactory() {
        return new HTMLFactory() {
            @Override
            public View create(Element e) {
                FileImageSource source = images.get(e.getAttributes().getAttribute(HTML.Attribute.SRC));
                if (source == null)
                    return super.create(e);
                ImageView view = new ImageView(e) {
                    @Override
                    public URL getImageURL() {
                        return source.url;
                    }
                };
                view.setLoadsSynchronously(true);
                return view;
            }
        };
    }
}
