/*
 * Contract for the class that PluginLoader loads for TYPE_PAY, checked with isInstance before use.
 */
package com.veldezo.zendanix.sdk.game.payment;

import android.app.Activity;

/**
 * 支付插件（插件类型2），由 PluginLoader 加载。结果通过 PayCallback.onCallback 以
 * PayCallback.PayResultCode 返回。
 */
public interface Payable {

    String getVersion();

    void pay(Activity activity, PayParams params, PayCallback callback);
}
