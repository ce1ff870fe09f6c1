/*
 * Builds a DeviceInfo snapshot from Build, Settings, TelephonyManager, ConnectivityManager,
 * ActivityManager, the display metrics and the network interfaces. getDeviceInfo first sets the
 * fields that need no Context, together with empty defaults. Without a Context it returns at that
 * point; otherwise it reads each source in its own guarded step, so a failing source leaves only
 * its own fields at their defaults. getNetworkType and getMac are its private helpers, and
 * getRamLeft is a separate live reading of free memory.
 */
package mobi.zendanix.tj.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the device fields of the statistics events.
 */
public class DeviceUtil {

    /**
     * Platform code of Android, the same number the main SDK sends as its platform.
     */
    private static final int PLATFORM_ANDROID = 1;

    /**
     * Never null; a field that cannot be read stays "" or 0.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setMac(getMac());
        // The defaults are set first so these fields hold "" rather than null when permission is
        // missing or a read fails.
        info.setImei("");
        info.setImsi("");
        info.setSerialNumber("");
        info.setCarrierName("");
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.SDK_INT);
        info.setOsVersionRelease(Build.VERSION.RELEASE);
        info.setPlatform(PLATFORM_ANDROID);
        // With no Context only the Build fields and the defaults are set; androidId stays null and
        // the numeric fields stay 0.
        if (context == null) {
            return info;
        }
        try {
            // If this throws, androidId becomes "" and the other readings still run.
            info.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            info.setAndroidId("");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // The hardware ids can only be read with READ_PHONE_STATE before Android 10.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                        == PackageManager.PERMISSION_GRANTED) {
                    // These results are stored without a null check, unlike the carrier name
                    // below.
                    info.setImei(tm.getDeviceId());
                    info.setImsi(tm.getSubscriberId());
                    // Build.getSerial takes over from the deprecated Build.SERIAL field from
                    // Android 8.
                    info.setSerialNumber(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
                }
            } catch (Exception e) {
                // A SecurityException or any other failure leaves all three ids at "".
                e.printStackTrace();
            }
            // The carrier name is read even without the phone-state permission, and a null name is
            // stored as "".
            String carrier = tm.getNetworkOperatorName();
            info.setCarrierName(carrier == null ? "" : carrier);
        }
        // tm can be null here; getNetworkType then treats the cellular generation as unknown.
        info.setNetworkType(getNetworkType(context, tm));
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                // totalMem is the whole device memory; getRamLeft returns the available part.
                info.setRam(memoryInfo.totalMem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pixel sizes as the resources report them for the current configuration.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.setScreenWidth(dm.widthPixels);
        info.setScreenHeight(dm.heightPixels);
        return info;
    }

    /**
     * Available memory in bytes, 0 when it cannot be read.
     */
    public static long getRamLeft(Context context) {
        // Every failure ends in the catch and returns 0, including a null Context or a missing
        // ActivityManager.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 0 none, 1 wifi, 2 2G, 3 3G, 4 wap, 5 other (the codes of the main SDK's device info).
     */
    @SuppressLint("MissingPermission")
    private static int getNetworkType(Context context, TelephonyManager tm) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No manager, no active network or a network that is not connected all give 0.
            NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
            if (active == null || !active.isConnected()) {
                return 0;
            }
            // Wi-Fi is checked before the proxy, so a Wi-Fi connection with a proxy is still
            // reported as 1.
            if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Any other connection that has a default proxy host counts as wap (4) before the
            // cellular generation is looked at.
            if (android.net.Proxy.getDefaultHost() != null) {
                return 4;
            }
            // Without a TelephonyManager the type is unknown and falls through to the default 5.
            int type = tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
            switch (type) {
                // For example EDGE maps to 2 and HSPA maps to 3; LTE, unknown and every type not
                // listed map to 5.
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return 3;
                default:
                    return 5;
            }
        } catch (Exception e) {
            // A failure is reported as other (5), not as none.
            return 5;
        }
    }

    /**
     * MAC address of wlan0, "" when it cannot be read.
     */
    private static String getMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, matched ignoring case, is looked at, and the
                // first match decides the result.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                // If wlan0 has no hardware address, "" is returned at once and no other interface
                // is tried.
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints a byte as two hex digits, e.g. -1 gives FF; colons go only
                    // between pairs.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when no interface is named wlan0.
        return "";
    }
}
