/*
 * Stand-in for the device collection plugin (an outside device-id collector the SDK finds on the
 * class path as com.veldezo.zendanix.plugin.collect.CollectPlugin, plugin type 3). It collects
 * nothing and answers FLAG_SET_ONE at once.
 */
package com.veldezo.zendanix.plugin.collect;

import android.app.Activity;

import com.veldezo.zendanix.sdk.game.device.CollectCallback;
import com.veldezo.zendanix.sdk.game.device.Collectable;
import com.veldezo.zendanix.sdk.game.device.DeviceParams;

public class CollectPlugin implements Collectable {

    public CollectPlugin() {
    }

    @Override
    public String getVersion() {
        return "stub-1.0";
    }

    @Override
    public void collect(Activity activity, DeviceParams params, CollectCallback callback) {
        callback.onCallback(CollectCallback.CollectFlags.FLAG_SET_ONE, activity);
    }
}
