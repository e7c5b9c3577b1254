// Stand-in for the UVC framework's SwingTask: work done off the event thread, then on it.
package com.uvc.ui;

public interface SwingTask {
    /** the work, run on a pool thread */
    void run();

    /** the screen update, run on the event thread after run() */
    void runSwingUpdate();
}
