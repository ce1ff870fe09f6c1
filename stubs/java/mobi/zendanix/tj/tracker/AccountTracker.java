/*
 * Stand-in for the appKey/appSecret account-tracking SDK wrapper. Records calls through
 * TrackerCalls, no network.
 */
package mobi.zendanix.tj.tracker;

import android.content.Context;

public class AccountTracker {

    public static void init(Context context, String appKey, String appSecret) {
        TrackerCalls.init("account", "account.init(" + appKey + "," + appSecret + ")");
    }

    public static void onRegister(String accountId) {
        TrackerCalls.action("account", "account.onRegister(" + accountId + ")");
    }

    public static void onLogin(String accountId) {
        TrackerCalls.action("account", "account.onLogin(" + accountId + ")");
    }
}
