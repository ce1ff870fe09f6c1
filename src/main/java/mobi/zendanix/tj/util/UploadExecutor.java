/*
 * A second serial daemon executor, apart from the event one, so lifecycle uploads do not queue
 * behind collect events.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ExecutorService;

/**
 * Runs the lifecycle log uploads one after another on their own background thread.
 */
public class UploadExecutor {

    private static final ExecutorService EXECUTOR = EventExecutor.serial("ZendanixTjUpload");

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
