/*
 * Runs one download per start request on its own thread: the URL extra names a file that is
 * streamed into app storage and then offered to the system package installer. onStartCommand
 * starts the worker. download writes the file and returns it, or null on failure. install launches
 * the installer, and the worker then stops the service for its own start id. onDestroy interrupts
 * the worker, and both the copy loop and the install check watch for that, so stopping the service
 * ends a download without installing it.
 */
package com.veldezo.zendanix.sdk.base.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package named by the extra URL in the background, opens the installer and stops.
 */
public class DownloadService extends Service {
    /**
     * Milliseconds for both the connect and read timeouts, so 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Holds the latest worker so onDestroy can interrupt it.
     */
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent is null when the system restarts the service, so a restart and a missing URL
        // both end this start at once.
        final String url = intent != null ? intent.getStringExtra(StringResources.ExtraKeys.URL) : null;
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = download(url);
                // The interrupt check stops a download that finished just as the service was being
                // destroyed from opening the installer.
                if (file != null && !Thread.currentThread().isInterrupted()) {
                    install(file);
                }
                // stopSelf(startId) stops the service only if no later start request has arrived,
                // so overlapping downloads keep it alive until the last one ends.
                stopSelf(startId);
            }
        }, "ZendaNixDownload");
        worker.start();
        // Not sticky: if the process is killed, the system does not restart the service to resume
        // the download.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        super.onDestroy();
    }

    /**
     * The downloaded file, or null when the download failed.
     */
    private File download(String url) {
        // Uses external app-specific storage when available, else internal files; the file lands
        // in zendanix/download under that directory.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir = new File(dir, "zendanix" + File.separator + "download");
        dir.mkdirs();
        // The last path segment names the file: a URL ending in /files/app.apk gives app.apk, and
        // a URL with no path falls back to download.apk. An existing file with the same name is
        // overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? "download.apk" : name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.log("download failed: HTTP " + connection.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8192-byte chunks and checks for interruption before each write, so a
                // stop takes effect within one chunk.
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The finally block has closed both streams before the file is handed back.
            return file;
        } catch (Exception e) {
            LogUtil.log("download failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from a Service, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".zendanix.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("no installer: " + e);
        }
    }
}
