/*
 * Looks up one key in the app's manifest meta-data bundle and returns its value as text, or the
 * given default.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads one manifest meta-data value as text. Numeric values are stored by the manifest parser as
 * numbers, so the value is read as an object and turned into text.
 */
public class MetaDataReader {

    public static String getMetaData(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                Object value = bundle.get(key);
                if (value != null) {
                    // String.valueOf gives e.g. "100" for an Integer 100 and "true" for a Boolean.
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no bundle, the key is absent, the value is null or the lookup
        // failed.
        return def;
    }
}
