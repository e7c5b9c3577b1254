// Stand-in for the UVC framework's RichTextPane: an HTML text pane with style and paragraph buttons,
// undo history and a Printable of its content.
package com.uvc.ui;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.html.RichEditorKit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

public class RichTextPane extends JTextPane {
    private final UndoManager history = new UndoManager();
    private boolean loading;

    /** Shows html (plain text is shown as it is) with kit and starts a new undo history. */
    public void setContent(String html, Object links, RichEditorKit kit) {
        loading = true;
        setEditorKit(kit);
        setText(toHtml(html));
        loading = false;
        getDocument().addUndoableEditListener(history);
        history.discardAllEdits();
    }

    /** The content as HTML, or its plain text. */
    public String getContent(boolean plain) {
        try {
            return plain ? getDocument().getText(0, getDocument().getLength()) : getText();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The HTML content, or its plain text cut to limit characters when the HTML is longer. */
    public String getLimitedText(int limit) {
        String html = getContent(false);
        if (limit <= 0 || html.length() <= limit)
            return html;
        String text = getContent(true);
        return text.substring(0, Math.min(limit, text.length()));
    }

    /** A Printable of content (HTML) laid out like this pane, page after page. */
    public Printable exportText(Object header, String content, boolean html) {
        RichTextPane pane = new RichTextPane();
        pane.setContent(content, null, (RichEditorKit) getEditorKit().clone());
        return pane.getPrintable(null, null);
    }

    /** Empties the pane. */
    public void resetText() {
        setText("");
        history.discardAllEdits();
    }

    /** Forgets the undo history. */
    public void clearHistory() {
        history.discardAllEdits();
    }

    /** The loader of the content: this pane. */
    public RichTextPane getLoader() {
        return this;
    }

    /** True while setContent fills the pane. */
    public boolean isLoading() {
        return loading;
    }

    /** Host hooks (link opening, spell checking) that the stand-in has no use for. */
    public void setApplication(AbstractApplication application) {
    }

    public void setSpellChecker(Object spellChecker) {
    }

    /** Bold, italic, underline buttons; the host's flags pick variants the stand-in does not have. */
    public List<JComponent> getFormatControls(boolean a, boolean b) {
        return buttons(getStyleActions());
    }

    /** Left, centre, right alignment buttons. */
    public List<JComponent> getParagraphControls(boolean a, boolean b) {
        return buttons(getAlignActions());
    }

    public Action[] getStyleActions() {
        return new Action[] {bind("Bold", new StyledEditorKit.BoldAction()),
                             bind("Italic", new StyledEditorKit.ItalicAction()),
                             bind("Underline", new StyledEditorKit.UnderlineAction())};
    }

    public Action[] getAlignActions() {
        return new Action[] {align("Left"), align("Center"), align("Right")};
    }

    /** Undo, Redo, Cut, Copy, Paste, Select All on this pane. */
    public Action[] getEditActions() {
        return new Action[] {act("Undo", e -> { if (history.canUndo()) history.undo(); }),
                             act("Redo", e -> { if (history.canRedo()) history.redo(); }),
                             act("Cut", e -> cut()), act("Copy", e -> copy()), act("Paste", e -> paste()),
                             act("Select All", e -> selectAll())};
    }

    // runs a text action on this pane, whichever component has the focus
    private Action bind(String name, Action action) {
        return act(name, e -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name)));
    }

    // sets the CSS text-align of the selected paragraphs
    private Action align(String name) {
        return act(name, e -> {
            MutableAttributeSet align = new SimpleAttributeSet();
            ((HTMLEditorKit) getEditorKit()).getStyleSheet().addCSSAttribute(align, CSS.Attribute.TEXT_ALIGN,
                                                                             name.toLowerCase());
            getStyledDocument().setParagraphAttributes(getSelectionStart(), getSelectionEnd() - getSelectionStart(),
                                                       align, false);
        });
    }

    private static Action act(String name, ActionListener listener) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
    }

    private static List<JComponent> buttons(Action[] actions) {
        List<JComponent> list = new ArrayList<>();
        for (Action action : actions) {
            JButton button = new JButton(action);
            button.setFocusable(false);
            list.add(button);
        }
        return list;
    }

    // notes written as plain text keep their lines, as paragraphs like those the kit makes
    private static String toHtml(String text) {
        if (text == null || text.isEmpty() || text.toLowerCase().contains("<html"))
            return text;
        String p = "<p style=\"margin-top: 0\">";
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "</p>" + p);
        return "<html><body>" + p + text + "</p></body></html>";
    }
}
