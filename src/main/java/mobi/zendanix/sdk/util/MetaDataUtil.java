/*
 * Reads one int from the app's manifest meta-data and turns every lookup or parse failure into the
 * default.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Values of the app's manifest meta-data. */
public final class MetaDataUtil {

    private MetaDataUtil() {
    }

    /** The int meta-data named key (an int or a numeric text), else defaultValue. */
    public static int getInt(Context context, String key, int defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return defaultValue;
            }
            Object value = metaData.get(key);
            // Numeric manifest values arrive as Number objects; a Float such as 5.7 is truncated
            // to 5.
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value != null) {
                // Text such as " 12 " is trimmed and parsed to 12; text like "abc" throws, and the
                // catch below returns defaultValue.
                return Integer.parseInt(String.valueOf(value).trim());
            }
        } catch (Exception e) {
            // absent or not a number
        }
        return defaultValue;
    }
}
