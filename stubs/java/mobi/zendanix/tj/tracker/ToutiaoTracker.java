/*
 * Stand-in for the ByteDance (Toutiao) game-event SDK wrapper. Records calls through
 * TrackerCalls, no network.
 */
package mobi.zendanix.tj.tracker;

import android.content.Context;

public class ToutiaoTracker {

    public static void init(Context context, String appId) {
        TrackerCalls.init("toutiao", "toutiao.init(" + appId + ")");
    }

    public static void onEventRegister(String method, boolean success) {
        TrackerCalls.action("toutiao", "toutiao.onEventRegister(" + method + "," + success + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        TrackerCalls.action("toutiao", "toutiao.onEventPurchase(" + type + "," + name + "," + id + "," + num + ","
                + channel + "," + currency + "," + success + "," + amount + ")");
    }

    public static void onEventCreateGameRole(String roleId) {
        TrackerCalls.action("toutiao", "toutiao.onEventCreateGameRole(" + roleId + ")");
    }

    public static void onEventUpdateLevel(int level) {
        TrackerCalls.action("toutiao", "toutiao.onEventUpdateLevel(" + level + ")");
    }

    public static void onLogin() {
        TrackerCalls.action("toutiao", "toutiao.onLogin");
    }
}
