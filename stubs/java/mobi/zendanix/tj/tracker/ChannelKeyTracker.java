/*
 * Stand-in for the key + channel-id attribution SDK wrapper. Records calls through TrackerCalls,
 * no network.
 */
package mobi.zendanix.tj.tracker;

import android.content.Context;

public class ChannelKeyTracker {

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        TrackerCalls.init("channelkey", "channelkey.init(" + key + "," + channelId + ")");
    }

    public static void setRegisterWithAccountID(String accountId) {
        TrackerCalls.action("channelkey", "channelkey.setRegisterWithAccountID(" + accountId + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        TrackerCalls.action("channelkey", "channelkey.setLoginSuccessBusiness(" + accountId + ")");
    }
}
