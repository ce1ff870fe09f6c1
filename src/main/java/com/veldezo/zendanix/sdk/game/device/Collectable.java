/*
 * Contract for a device-information collector that reports its version and delivers results
 * through the given callback.
 */
package com.veldezo.zendanix.sdk.game.device;

import android.app.Activity;

/**
 * 设备信息采集插件（插件类型3），由 PluginLoader 加载；结果通过 CollectCallback 返回。
 */
public interface Collectable {

    String getVersion();

    void collect(Activity activity, DeviceParams params, CollectCallback callback);
}
