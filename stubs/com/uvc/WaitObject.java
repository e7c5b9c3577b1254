// Stand-in for the UVC framework's WaitObject: signals that a background save is done.
package com.uvc;

public class WaitObject extends LoadLatch {
    /** the work is done */
    public void release() {
        load();
    }
}
