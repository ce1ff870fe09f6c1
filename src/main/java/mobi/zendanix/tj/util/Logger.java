/*
 * Writes debug and error lines through android.util.Log under one fixed tag; String.valueOf turns
 * a null message into the text null.
 */
package mobi.zendanix.tj.util;

import android.util.Log;

/**
 * Log output of the statistics module.
 */
public class Logger {

    public static final boolean DEBUG = false;

    private static final String TAG = "ZendanixTj";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
