// Stand-in for JClass PageLayout's JCFlow: prints text in the current style, tables and components into
// the last page of a document (a list of page frames) and starts new pages.
package com.klg.jclass.page;

import java.awt.Component;
import java.util.List;

public class JCFlow {
    private final List<JCFrame> document;
    private JCTextStyle style = JCTextStyle.NORMAL;

    public JCFlow(List<JCFrame> document) {
        this.document = document;
    }

    /** The frame of the last page. */
    public JCFrame getCurrentFrame() {
        return document.get(document.size() - 1);
    }

    public JCTextStyle getCurrentTextStyle() {
        return style;
    }

    public void setCurrentTextStyle(JCTextStyle style) {
        this.style = style;
    }

    public void print(String text) {
        getCurrentFrame().print(style, text);
    }

    public void print(JCPageTable table) {
        getCurrentFrame().add(table);
    }

    /** Places the component, at its size, below the current line. */
    public void embedComponent(Component component) {
        getCurrentFrame().add(component);
    }

    public void newLine() {
        getCurrentFrame().newLine(style);
    }

    /** Ends the line and leaves an empty one. */
    public void newParagraph() {
        newLine();
        newLine();
    }

    public void newPage() {
        document.add(new JCFrame(getCurrentFrame().width));
    }
}
