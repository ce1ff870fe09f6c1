/*
 * A lazily created singleton around one private SharedPreferences file that offers string reads
 * and asynchronous string writes.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics module's own preferences file (start/activate/crash markers, device key).
 */
public class SpHelper {

    private static final String FILE_NAME = "zendanix_tj";

    private static SpHelper instance;

    private final SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an Activity;
            // whichever Context comes first creates the single instance for the process.
            Context app = context.getApplicationContext();
            instance = new SpHelper(app != null ? app : context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and a getString right after it still sees the
        // new value in memory.
        sp.edit().putString(key, value).apply();
    }
}
