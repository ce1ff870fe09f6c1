/*
 * Stand-in for the UC / Huichuan ad SDK wrapper. Records calls through TrackerCalls, no network.
 */
package mobi.zendanix.tj.tracker;

import android.content.Context;

public class UcTracker {

    public static void init(Context context, String appId, String appName) {
        TrackerCalls.init("uc", "uc.init(" + appId + "," + appName + ")");
    }

    public static void onRegister() {
        TrackerCalls.action("uc", "uc.onRegister");
    }

    public static void onPay(int amount) {
        TrackerCalls.action("uc", "uc.onPay(" + amount + ")");
    }

    public static void onLaunchApp() {
        TrackerCalls.action("uc", "uc.onLaunchApp");
    }
}
