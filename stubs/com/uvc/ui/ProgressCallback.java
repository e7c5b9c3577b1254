// Stand-in for the UVC framework's ProgressCallback: told the status and progress of a staged job.
package com.uvc.ui;

public interface ProgressCallback {
    void onProgress(int status, int progress);
}
