/*
 * Callback with one no-argument void method, onClose, that implementers fill in.
 */
package com.veldezo.zendanix.sdk.base.b;

// 关闭时的回调
public interface CloseListener {
    public void onClose();
}
