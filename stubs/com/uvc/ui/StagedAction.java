// Stand-in for the UVC framework's StagedAction: an action run in stages (0 first, 100 when done).
package com.uvc.ui;

public interface StagedAction {
    void runAction(int action, int stage);
}
