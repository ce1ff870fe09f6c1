/*
 * Callback with one no-argument void method, onFinish, that implementers supply.
 */
package com.veldezo.zendanix.sdk.base.b;

// 结束时的回调
public interface FinishListener {
    public void onFinish();
}
