// Stand-in for the UVC framework's RichTextEditor: a scrolling RichTextPane with its Edit and Format
// menus and toolbar buttons for the window that holds it.
package com.uvc.gui;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.RichTextPane;
import com.uvc.ui.html.RichEditorKit;

import java.awt.Window;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;

public class RichTextEditor extends JScrollPane {
    private final RichTextPane pane = new RichTextPane();
    private final JMenu editMenu = new JMenu("Edit");
    private final JMenu formatMenu = new JMenu("Format");
    private final List<JComponent> toolbar = new ArrayList<>();
    private String saved = "";

    public RichTextEditor() {
        setViewportView(pane);
        for (Action action : pane.getEditActions())
            editMenu.add(action);
        for (Action action : pane.getStyleActions())
            formatMenu.add(action);
        formatMenu.addSeparator();
        for (Action action : pane.getAlignActions())
            formatMenu.add(action);
        toolbar.addAll(pane.getFormatControls(true, true));
        toolbar.addAll(pane.getParagraphControls(true, true));
    }

    public void setEditorKit(RichEditorKit kit) {
        pane.setEditorKit(kit);
    }

    /** Shows html; links are the attachment links of the note. */
    public void setContent(String html, String links, RichEditorKit kit) {
        pane.setContent(html, links, kit);
    }

    /** The HTML content, or its plain text cut to sizeLimit when the HTML is longer. */
    public String getContent(int sizeLimit) {
        return pane.getLimitedText(sizeLimit);
    }

    /** The content as HTML, or its plain text. */
    public String exportContent(boolean plain) {
        return pane.getContent(plain);
    }

    public Printable createPrintView(Object header, String content, boolean html) {
        return pane.exportText(header, content, html);
    }

    /** The content shown now counts as unchanged. */
    public void markUnmodified() {
        saved = pane.getContent(false);
    }

    public boolean isContentModified() {
        return !pane.getContent(false).equals(saved);
    }

    public JMenu getEditMenu() {
        return editMenu;
    }

    /** The Format menu; the host's flags pick variants the stand-in does not have. */
    public JMenu getFormatMenu(boolean a, boolean b, boolean c, boolean d) {
        return formatMenu;
    }

    public List<JComponent> getToolbarComponents(boolean a, boolean b) {
        return toolbar;
    }

    public void setMenusActive(boolean active) {
        editMenu.setEnabled(active);
        formatMenu.setEnabled(active);
    }

    public void setToolbarActive(boolean active) {
        for (JComponent c : toolbar)
            c.setEnabled(active);
    }

    public void setSpellCheck(Object spellChecker) {
        pane.setSpellChecker(spellChecker);
    }

    public void setApplication(AbstractApplication application) {
        pane.setApplication(application);
    }

    /** The host's dialog parents; the stand-in opens no dialogs. */
    public void setParents(Window frame, Object rootPane) {
    }

    /** Drops the undo history when the window closes. */
    public void release() {
        pane.clearHistory();
    }
}
