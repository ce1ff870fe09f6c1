/*
 * Stand-in for the Kuaishou ad-monitor SDK wrapper. Records calls through TrackerCalls, no
 * network.
 */
package mobi.zendanix.tj.tracker;

import android.content.Context;

public class KuaishouTracker {

    public static void init(Context context, String appId, String appName) {
        TrackerCalls.init("kuaishou", "kuaishou.init(" + appId + "," + appName + ")");
    }

    public static void onRegister() {
        TrackerCalls.action("kuaishou", "kuaishou.onRegister");
    }

    public static void onPay(int amount) {
        TrackerCalls.action("kuaishou", "kuaishou.onPay(" + amount + ")");
    }
}
