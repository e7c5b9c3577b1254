// Stand-in for the UVC framework's logger: writes to standard error.
package com.uvc.utils;

public class UVCLogger {
    /** logs the message (or the error), with the stack trace when trace is set */
    public static void log(Throwable t, String message, boolean trace) {
        System.err.println("UVC: " + (message != null ? message : t));
        if (t != null && trace)
            t.printStackTrace();
    }
}
