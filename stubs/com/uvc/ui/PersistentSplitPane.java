// Stand-in for the UVC framework's PersistentSplitPane: a split pane that restores its stored divider once it has a size.
package com.uvc.ui;

import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class PersistentSplitPane extends JSplitPane {
    /** restore the divider position at the next layout with a size */
    protected boolean restorePending;

    /** puts the divider where it was stored; subclasses know where */
    protected void restoreDividerPosition() {
    }

    /** stores the divider position; subclasses know where */
    public void saveDividerPosition() {
    }

    /** places the divider now */
    public void layoutDivider() {
        restoreDividerPosition();
    }

    /** restores a pending divider position if the pane has a size now, and lays it out again */
    public void refreshLayout() {
        restoreIfPending();
        revalidate();
    }

    /** the divider size of the look and feel */
    public int getDividerWidth() {
        return UIManager.getInt("SplitPane.dividerSize");
    }

    @Override
    public void doLayout() {
        super.doLayout();
        restoreIfPending();
    }

    private void restoreIfPending() {
        if (restorePending && getWidth() > 0 && getHeight() > 0) {
            restorePending = false;
            restoreDividerPosition();
        }
    }
}
