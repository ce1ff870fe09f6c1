/*
 * Returns a per-install key kept in the module's preferences and creates and saves one the first
 * time it is asked for.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A random key made once per install and kept, so the device is recognised across launches.
 */
public class DeviceKeyUtil {

    private static final String KEY = "device_key";

    /**
     * synchronized, so two first callers cannot each create and store a different 32-character
     * key.
     */
    public static synchronized String getDeviceKey(Context context) {
        SpHelper sp = SpHelper.getInstance(context);
        String key = sp.getString(KEY, "");
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString().replace("-", "");
            sp.putString(KEY, key);
        }
        return key;
    }
}
