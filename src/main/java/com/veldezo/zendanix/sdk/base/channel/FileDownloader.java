/*
 * Fetches one url over HttpURLConnection on a new thread for each download call and streams it
 * into dirPath/fileName in 8 KiB chunks. The listener is called, on that thread, with onTotalSize
 * once, onProgress after each chunk, then onFinished. Any exception is only logged. The listener
 * then gets no further call, so it is never told that the download failed.
 */
package com.veldezo.zendanix.sdk.base.channel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one file on its own thread, reporting progress to a listener on that thread. */
public class FileDownloader {

    private static final int CHUNK = 8 * 1024;

    /** Download progress; called on the download thread. */
    public interface ProgressListener {
        void onTotalSize(int total);

        void onProgress(int current, int total);

        void onFinished(int total);
    }

    public FileDownloader() {
    }

    /** Fetches url into dirPath/fileName; errors are logged. */
    public void download(final String dirPath, final String fileName, final String url,
            final ProgressListener listener) {
        // download returns at once; the work runs on a new thread named zendanix-download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(dirPath, fileName, url, listener);
            }
        }, "zendanix-download").start();
    }

    private void fetch(String dirPath, String fileName, String url, ProgressListener listener) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getContentLength is -1 when the server sends no length or the length exceeds int
            // range, and that -1 is passed on as total.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // The result of mkdirs is ignored. If the folder cannot be made, FileOutputStream
                // throws and the error is logged.
                dir.mkdirs();
            }
            out = new FileOutputStream(new File(dir, fileName));
            if (listener != null) {
                listener.onTotalSize(total);
            }
            byte[] buffer = new byte[CHUNK];
            int read = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (listener != null) {
                    listener.onProgress(read, total);
                }
            }
            out.flush();
            if (listener != null) {
                // With an unknown length, the count of bytes read is reported instead, so
                // onFinished always gets a size of zero or more.
                listener.onFinished(total < 0 ? read : total);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            // Closing the streams and disconnecting happen whether the copy succeeded or not.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
