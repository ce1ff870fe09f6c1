/*
 * Turns a connectivity broadcast into DownloadManager.notifyNetworkChange, which forwards it to
 * the handler of the latest addTask.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldezo.zendanix.sdk.base.channel.DeviceUtil;

/**
 * 网络变化通知：连上Wi-Fi发1001，连上其他网络发1002，断网不通知。
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public NetworkBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = DeviceUtil.getNetworkType(context);
        // The type comes from DeviceUtil.getNetworkType; nothing reaches a handler before the
        // first addTask, because the manager has no handler until then.
        if (type == 1) {
            DownloadManager.getInstance().notifyNetworkChange(1001);
        } else if (type != 0) {
            DownloadManager.getInstance().notifyNetworkChange(1002);
        }
    }
}
