// Stand-in for the UVC framework's BackgroundTask: a SwingTask run by the thread pool.
package com.uvc.ui;

public interface BackgroundTask extends SwingTask {
}
