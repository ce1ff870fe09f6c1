/*
 * Owns a single-thread executor for the collect events and the factory that the other executors
 * share, so the tasks of each executor run in the order they were submitted.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the collect events one after another on their own background thread.
 */
public class EventExecutor {

    private static final ExecutorService EXECUTOR = serial("ZendanixTjEvent");

    /**
     * One daemon thread of the given name that runs its tasks one after another (also used by
     * UploadExecutor and UserActionExecutor).
     */
    static ExecutorService serial(final String threadName) {
        // Each call makes a new executor, so each class that calls it gets its own thread.
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, threadName);
                // Daemon threads do not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
