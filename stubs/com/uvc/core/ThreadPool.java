// Stand-in for the UVC framework's thread pool: runs a task off the event thread, then its Swing part on it.
package com.uvc.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import com.uvc.ui.SwingTask;
import com.uvc.utils.UVCLogger;

public class ThreadPool {
    /** tasks whose Swing part has not run yet */
    private static final AtomicInteger pending = new AtomicInteger();

    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "uvc-worker");
        t.setDaemon(true);
        return t;
    });

    /** runs t.run() on a worker thread, then t.runSwingUpdate() on the event thread */
    public void invokeInBackground(SwingTask t) {
        pending.incrementAndGet();
        workers.execute(() -> {
            try {
                t.run();
            } catch (Throwable e) {
                UVCLogger.log(e, null, true);
            }
            SwingUtilities.invokeLater(() -> {
                try {
                    t.runSwingUpdate();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /** for tests (not on the event thread): waits until every task, and the tasks they start, are done */
    public static void waitIdle() throws InterruptedException {
        while (pending.get() > 0)
            Thread.sleep(10);
    }
}
