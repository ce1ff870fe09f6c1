/*
 * Reads the device's network state, its wlan0 hardware address and its real display size, and
 * stores an id the server flags in ObjectStore. Both network checks go through activeNetwork,
 * which turns a missing service or a thrown exception into null. Callers therefore see "no
 * network" rather than an error.
 */
package com.veldezo.zendanix.sdk.base.channel;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.veldezo.zendanix.sdk.base.c.StringResources.DeviceKeys;

import java.net.NetworkInterface;
import java.util.Collections;

/** Network and device facts. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile, 3 other. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is known but not connected counts as no network (0), the same as having
        // no network at all.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 3;
    }

    /** Hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "". */
    public static String getMac() {
        try {
            // Only the interface named wlan0 is read. If no interface has that name, the loop ends
            // and the method returns "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff stops negative bytes from sign-extending, so byte 0xAB
                    // prints as "ab" and not "ffffffab". Each byte becomes two lowercase hex
                    // digits.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return "";
    }

    /**
     * Full display width (landscape) or height (portrait) in px, navigation bar included; a
     * content view of exactly this size means the bar is hidden.
     */
    public static int getNavigationBarSize(Activity activity, boolean landscape) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics covers the whole display including system bars, which is what lets the
        // caller compare against a content view's size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return landscape ? metrics.widthPixels : metrics.heightPixels;
    }

    /** Keeps the id the server flagged as doubtable; later requests carry it. */
    public static void reportDoubtable(Context context, String doubtableId) {
        // A null or empty id leaves the stored id as it was; it does not clear it.
        if (!TextUtils.isEmpty(doubtableId)) {
            ObjectStore.putString(context, DeviceKeys.DOUBTABLE_ID, doubtableId);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
