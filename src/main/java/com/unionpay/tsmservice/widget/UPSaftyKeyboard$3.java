/*
 * Forwards the popup window's dismissal to the keyboard's listener as an onHide call, and does
 * nothing when no listener is set.
 */
package com.unionpay.tsmservice.widget;

import android.widget.PopupWindow;

final class UPSaftyKeyboard$3 implements PopupWindow.OnDismissListener {
    UPSaftyKeyboard$3(UPSaftyKeyboard upSaftyKeyboard) {
        keyboard = upSaftyKeyboard;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        if (this.keyboard.keyboardListener != null) {
            this.keyboard.keyboardListener.onHide();
        }
    }

    final UPSaftyKeyboard keyboard;
}
