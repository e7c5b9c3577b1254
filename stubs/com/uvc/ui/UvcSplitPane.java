// Stand-in for the UVC framework's UvcSplitPane: a split pane, side by side or one above the other.
package com.uvc.ui;

import javax.swing.JSplitPane;

public class UvcSplitPane extends JSplitPane {
    public UvcSplitPane(boolean horizontal, boolean oneTouchExpandable) {
        super(horizontal ? HORIZONTAL_SPLIT : VERTICAL_SPLIT);
        setOneTouchExpandable(oneTouchExpandable);
    }
}
