/*
 * A third serial executor with its own thread, so user action uploads run apart from both the
 * event and the lifecycle queues.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ExecutorService;

/**
 * Runs the user action log uploads one after another on their own background thread.
 */
public class UserActionExecutor {

    private static final ExecutorService EXECUTOR = EventExecutor.serial("ZendanixTjUserAction");

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
