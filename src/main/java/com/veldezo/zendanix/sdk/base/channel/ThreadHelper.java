package com.veldezo.zendanix.sdk.base.channel;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs work on background threads or on the main thread. */
public final class ThreadHelper {

    private static volatile ThreadHelper instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static ThreadHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadHelper.class) {
                if (instance == null) {
                    instance = new ThreadHelper();
                }
            }
        }
        return instance;
    }

    /** Runs on a background thread. */
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /** Runs on a background thread after delayMs. */
    public void executeDelayed(final Runnable runnable, long delayMs) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                pool.execute(runnable);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Runs on the main thread. */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs on the main thread after delayMs. */
    public void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
