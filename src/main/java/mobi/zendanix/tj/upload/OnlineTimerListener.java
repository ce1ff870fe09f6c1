/*
 * Two separate tick callbacks, one for reporting and one for uploading.
 */
package mobi.zendanix.tj.upload;

/**
 * Ticks of the OnlineTimer; time is the milliseconds elapsed since the timer was started.
 */
public interface OnlineTimerListener {

    void onReportTick(long time);

    void onUploadTick(long time);
}
