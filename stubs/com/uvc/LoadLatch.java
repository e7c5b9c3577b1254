// Stand-in for the UVC framework's LoadLatch: lets threads wait until some data has been loaded.
package com.uvc;

public class LoadLatch {
    private boolean loaded;

    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
        notifyAll();
    }

    /** marks the data loaded and wakes the waiting threads */
    public void load() {
        setLoaded(true);
    }

    /** waits until the data is loaded, at most ms milliseconds; true when loaded */
    public synchronized boolean waitFor(int ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            for (long left = ms; !loaded && left > 0; left = end - System.currentTimeMillis())
                wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return loaded;
    }
}
