/*
 * Runs update downloads on one thread per URL and reports each one through the caller's Handler.
 * addTask starts a Worker, or gives a new Handler to the Worker already running for that URL.
 * stopTask sets a flag, and the Worker ends at its next read. The running map holds only live
 * workers; a worker removes itself in finished before sending its last message. lastHandler and
 * lastUrl remember the latest addTask for network notices, and all map access is synchronized on
 * the singleton.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.strongupdate.helper.UpdateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新包下载：每个URL一个工作线程，支持断点续传（Range）。
 * <br> Messages to the handler carry the DownloadTask in obj: 1 complete, 2 progress, 3 I/O
 * error, 4 stopped, 5 timeout / no connection, 6 bad URL or answer; 1001 / 1002 network notices.
 */
public class DownloadManager {

    public static final int MSG_COMPLETE = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_STOPPED = 4;
    public static final int MSG_TIMEOUT = 5;
    public static final int MSG_BAD_URL = 6;

    private static final int TIMEOUT = 15000;
    /**
     * Minimum time in milliseconds between two progress messages.
     */
    private static final long PROGRESS_INTERVAL = 200;

    private static DownloadManager instance;

    private final Map<String, Worker> running = new HashMap<>();
    /**
     * Never cleared; holds the last thread started for each URL.
     */
    private final Map<String, Thread> threads = new HashMap<>();
    private Handler lastHandler;
    private String lastUrl;
    private Context appContext;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * A task already running for this URL only gets the new handler.
     */
    public synchronized void addTask(Context context, String url, Handler handler) {
        // The caller's handler and URL are recorded even when the task is already running, so
        // network notices go to the newest caller.
        appContext = context.getApplicationContext();
        lastHandler = handler;
        lastUrl = url;
        Worker worker = running.get(url);
        if (worker != null) {
            worker.handler = handler;
            return;
        }
        DownloadTask task = new DownloadTask(url, DownloadConfig.getSavePath(context, url));
        // A stopped worker for the same file may still be writing its last chunk; the new one
        // waits for it before reading the file length.
        worker = new Worker(appContext, task, handler, threads.get(url));
        running.put(url, worker);
        Thread thread = new Thread(worker, "zendanix-update-download");
        threads.put(url, thread);
        thread.start();
    }

    public synchronized void stopTask(String url) {
        // Removing the worker at once lets a following addTask for the same URL start a new one.
        // The old thread still sends its result, which is MSG_STOPPED if it was still reading.
        Worker worker = running.remove(url);
        if (worker != null) {
            worker.stopped = true;
        }
    }

    public synchronized boolean isIdle() {
        return running.isEmpty();
    }

    /**
     * Called by NetworkBroadcastReceiver: 1001 Wi-Fi, 1002 mobile.
     */
    public void notifyNetworkChange(int what) {
        Handler handler;
        DownloadTask task;
        synchronized (this) {
            handler = lastHandler;
            if (handler == null) {
                return;
            }
            Worker worker = running.get(lastUrl);
            // With no running worker, a fresh task for lastUrl carries zero byte counts.
            task = worker != null ? worker.task
                    : new DownloadTask(lastUrl, DownloadConfig.getSavePath(appContext, lastUrl));
        }
        handler.obtainMessage(what, task).sendToTarget();
    }

    private synchronized void finished(Worker worker) {
        String url = worker.task.getUrl();
        // A stopped worker may already have been replaced under its URL; the identity check keeps
        // it from removing its successor.
        if (running.get(url) == worker) {
            running.remove(url);
        }
    }

    private class Worker implements Runnable {
        final Context context;
        final DownloadTask task;
        final Thread previous;
        /**
         * Volatile because addTask swaps the handler and stopTask sets the flag from other threads
         * while run reads them.
         */
        volatile Handler handler;
        volatile boolean stopped;

        Worker(Context context, DownloadTask task, Handler handler, Thread previous) {
            this.context = context;
            this.task = task;
            this.handler = handler;
            this.previous = previous;
        }

        private void send(int what) {
            Handler h = handler;
            if (h != null) {
                h.obtainMessage(what, task).sendToTarget();
            }
        }

        @Override
        public void run() {
            int result;
            try {
                // An interrupt while waiting for the earlier thread counts as MSG_STOPPED.
                if (previous != null) {
                    previous.join();
                }
                result = download();
            } catch (SocketTimeoutException | ConnectException | UnknownHostException e) {
                LogUtil.log("download connect failed: " + e);
                result = MSG_TIMEOUT;
            } catch (MalformedURLException e) {
                result = MSG_BAD_URL;
            } catch (IOException e) {
                LogUtil.log("download failed: " + e);
                result = MSG_ERROR;
            } catch (InterruptedException e) {
                result = MSG_STOPPED;
            }
            // The worker is removed from running before the message is sent, so a handler reacting
            // to the result already sees this URL free.
            finished(this);
            if (result == MSG_COMPLETE) {
                UpdateHelper.saveDownloadCode(context, 1);
                DownloadConfig.hasNewVersion = false;
            }
            send(result);
        }

        private int download() throws IOException {
            File file = new File(task.getSavePath());
            // needReset is consumed by the first download that sees it.
            if (DownloadConfig.needReset) {
                file.delete();
                DownloadConfig.needReset = false;
            }
            UpdateHelper.saveDownloadCode(context, 0);
            // The number of bytes already on disk decides whether a Range header asks for the
            // rest.
            long existing = file.exists() ? file.length() : 0;

            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int status = conn.getResponseCode();
                // Any status of 400 or more, a refused range included, ends as MSG_BAD_URL.
                if (status >= 400) {
                    return MSG_BAD_URL;
                }
                long length = conn.getContentLength();
                // Only a 206 answer appends. A 200 means the server ignored the range, so the file
                // is rewritten from the start. Example: 4000 bytes on disk and a 206 with length
                // 6000 give a total of 10000, while an unknown length of -1 gives a total of 0.
                boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    existing = 0;
                }
                task.setTotalLength(length < 0 ? 0 : existing + length);
                task.setCurrentLength(existing);

                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                long current = existing;
                try {
                    byte[] buffer = new byte[8192];
                    long lastReport = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The flag is checked after each read and before writing, and the partial
                        // file stays on disk for the next addTask to resume from.
                        if (stopped) {
                            return MSG_STOPPED;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        task.setCurrentLength(current);
                        long now = SystemClock.uptimeMillis();
                        // lastReport starts at 0, so the first chunk always sends progress; later
                        // progress messages come at most every 200 ms.
                        if (now - lastReport >= PROGRESS_INTERVAL) {
                            lastReport = now;
                            send(MSG_PROGRESS);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // No bytes at all, neither on disk nor received, is treated like a bad URL.
                if (current == 0) {
                    return MSG_BAD_URL;
                }
                // A stream that ends short of the known total is an error and keeps the file for
                // resuming; with an unknown total, any length counts as complete.
                if (task.getTotalLength() > 0 && current < task.getTotalLength()) {
                    return MSG_ERROR;
                }
                // Records the real size, which also fills in a total that was unknown.
                task.setTotalLength(current);
                return MSG_COMPLETE;
            } finally {
                conn.disconnect();
            }
        }
    }
}
