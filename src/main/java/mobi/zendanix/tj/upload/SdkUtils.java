/*
 * Two small configuration checks: whether an sdk id has been given, and the host app's version
 * name read from its own package info.
 */
package mobi.zendanix.tj.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * Small helpers NetMethod uses for its configuration.
 */
public class SdkUtils {

    /**
     * User action tracking is on once the SDK has an sdk id.
     */
    public static boolean isUserActionEnabled(String sdkId) {
        return !TextUtils.isEmpty(sdkId);
    }

    /**
     * The host app's versionName, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package can declare no versionName, so null becomes "" just like the failure path
            // below.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
