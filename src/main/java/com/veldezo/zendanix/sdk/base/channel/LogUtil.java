package com.veldezo.zendanix.sdk.base.channel;

import android.util.Log;

/** The SDK's log lines, tag "ZendaNixSDK"; written only while {@link #enableLog} is on. */
public final class LogUtil {

    private static final String TAG = "ZendaNixSDK";

    /** Set by the SDK's init from the host's setting. */
    public static boolean enableLog = false;

    private LogUtil() {
    }

    public static void log(String msg) {
        if (enableLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enableLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enableLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logException(Throwable e) {
        if (enableLog) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }
}
