/*
 * Both tasks share one executor thread, so ticks never overlap and a slow listener call delays the
 * other task. Each start() measures elapsed time from its own call: after a restart, the first
 * report tick passes about 60000 again, not the total since the first start.
 */
package mobi.zendanix.tj.upload;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Online-time heartbeat: while started, calls onReportTick every reportIntervalMs and onUploadTick
 * every uploadIntervalMs, each first after one interval. Runs on its own daemon thread, so it needs
 * no Looper. stop() is idempotent and the timer can be started again after it.
 */
public class OnlineTimer {

    /** Package-private (not final) so tests can shorten the intervals. */
    static long reportIntervalMs = 60 * 1000L;
    /**
     * Read only inside start(), so a change takes effect at the next start and not on a running
     * schedule.
     */
    static long uploadIntervalMs = 5 * 60 * 1000L;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ZendanixTjOnlineTimer");
            t.setDaemon(true);
            return t;
        }
    });

    private ScheduledFuture<?> reportFuture;
    private ScheduledFuture<?> uploadFuture;

    public OnlineTimer() {
    }

    public synchronized void start(final OnlineTimerListener listener) {
        // Cancels any earlier schedule first, so calling start twice never leaves two pairs of
        // tasks running.
        stop();
        final long startTime = System.currentTimeMillis();
        reportFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught here because scheduleAtFixedRate stops all later runs of a
                // task once a run throws.
                try {
                    listener.onReportTick(System.currentTimeMillis() - startTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, reportIntervalMs, reportIntervalMs, TimeUnit.MILLISECONDS);
        uploadFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onUploadTick(System.currentTimeMillis() - startTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, uploadIntervalMs, uploadIntervalMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (reportFuture != null) {
            // false lets a tick that is already running finish; only the later runs are cancelled.
            reportFuture.cancel(false);
            reportFuture = null;
        }
        if (uploadFuture != null) {
            uploadFuture.cancel(false);
            uploadFuture = null;
        }
    }
}
