package com.veldezo.zendanix.sdk.base.channel;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

/** Screen notch facts for placing banners below it. */
public final class NotchUtil {

    private NotchUtil() {
    }

    /** Device brand in upper case, "" if unknown. */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toUpperCase(Locale.US);
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return Boolean.TRUE.equals(method.invoke(util));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Height of the status bar, where the notch sits, in px; 0 if unknown. */
    public static int getNotchHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
