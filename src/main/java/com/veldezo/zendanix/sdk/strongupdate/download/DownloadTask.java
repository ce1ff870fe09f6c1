/*
 * Value object shared between a download worker thread, which updates the byte counts, and the
 * handler that reads them from messages.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

/**
 * One download: its URL, target file and byte counts (0 while unknown).
 */
public class DownloadTask {
    private final String url;
    private final String savePath;
    /**
     * Volatile so the handler thread sees the worker's latest counts; the setters are
     * package-private, so only this package writes them.
     */
    private volatile long totalLength;
    private volatile long currentLength;

    public DownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }
}
