package com.veldezo.zendanix.sdk.base.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldezo.zendanix.sdk.base.c.StringResources.DeviceKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembered login data. Account prefs ("zendanix_account") hold the last account's name and
 * password, the phone login ("phone", "loginAuth") and entries keyed by phone number. Device prefs
 * ("zendanix_device") hold, per device id, the phone, the auto-login flag and the device key.
 */
public final class PrefUtils {

    private static final String ACCOUNT_PREFS = "zendanix_account";
    private static final String DEVICE_PREFS = "zendanix_device";
    private static final String LOGIN_AUTH = "loginAuth";

    private PrefUtils() {
    }

    /** All account entries; never null. */
    public static Map<String, String> getPrefs(Context context) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : accountPrefs(context).getAll().entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return result;
    }

    public static void putPref(Context context, String key, String value) {
        accountPrefs(context).edit().putString(key, value).apply();
    }

    /** Keeps the phone and token of a phone login for the next silent login. */
    public static void savePhoneLogin(Context context, String phone, String loginAuth) {
        accountPrefs(context).edit()
                .putString(DeviceKeys.PHONE, phone)
                .putString(LOGIN_AUTH, loginAuth)
                .apply();
    }

    /** The device's phone, auto-login flag and key (values may be null); never null. */
    public static Map<String, String> getDevicePrefs(Context context, String deviceId) {
        SharedPreferences prefs = devicePrefs(context);
        Map<String, String> result = new HashMap<String, String>();
        result.put(DeviceKeys.PHONE, prefs.getString(deviceId + "_" + DeviceKeys.PHONE, null));
        result.put(DeviceKeys.AUTO_LOGIN, prefs.getString(deviceId + "_" + DeviceKeys.AUTO_LOGIN, null));
        result.put(DeviceKeys.KEY, prefs.getString(deviceId + "_" + DeviceKeys.KEY, null));
        return result;
    }

    public static void saveDeviceInfo(Context context, String deviceId, String phone,
            String autoLogin, String key) {
        devicePrefs(context).edit()
                .putString(deviceId + "_" + DeviceKeys.PHONE, phone == null ? "" : phone)
                .putString(deviceId + "_" + DeviceKeys.AUTO_LOGIN, autoLogin == null ? "" : autoLogin)
                .putString(deviceId + "_" + DeviceKeys.KEY, key == null ? "" : key)
                .apply();
    }

    private static SharedPreferences accountPrefs(Context context) {
        return context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences devicePrefs(Context context) {
        return context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
    }
}
