// Stand-in for the UVC framework's HtmlTextPane: a RichTextPane that is given HTML.
package com.uvc.controls;

import com.uvc.ui.RichTextPane;
import com.uvc.ui.html.RichEditorKit;

public class HtmlTextPane extends RichTextPane {
    /** Shows html (getDocument().getText then gives its plain text). */
    public void setHtmlText(String html) {
        setContent(html, null, new RichEditorKit());
    }
}
