/*
 * Stand-in for the Tencent ads (GDT) user-action SDK wrapper; also used for WeChat ads under the
 * label "wx". Records calls through TrackerCalls, no network.
 */
package mobi.zendanix.tj.tracker;

import android.content.Context;

public class GdtTracker {

    public static void init(Context context, String userActionSetId, String appSecretKey, String label) {
        TrackerCalls.init("gdt", "gdt.init(" + userActionSetId + "," + appSecretKey + "," + label + ")");
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        TrackerCalls.init("gdt", "gdt.init(" + userActionSetId + "," + appSecretKey + ")");
    }

    public static void onRegister(Context context) {
        TrackerCalls.action("gdt", "gdt.onRegister");
    }

    public static void onPay(Context context, int amount) {
        TrackerCalls.action("gdt", "gdt.onPay(" + amount + ")");
    }

    public static void onLogin() {
        TrackerCalls.action("gdt", "gdt.onLogin");
    }
}
