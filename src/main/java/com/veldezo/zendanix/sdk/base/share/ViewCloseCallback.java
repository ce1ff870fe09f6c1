/*
 * Callback invoked by the close icon's click listener in BigTipsView.
 */
package com.veldezo.zendanix.sdk.base.share;

/**
 * Told when a view's close button is tapped.
 */
public interface ViewCloseCallback {
    void onClose();
}
