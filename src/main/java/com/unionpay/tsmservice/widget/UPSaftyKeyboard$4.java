/*
 * Handles each key tap on the keyboard: after an optional vibration, view id 10 hides it, id 20
 * deletes a character if any are entered, and any other id is appended as its decimal text. Except
 * for hiding and for digit taps at the six-character limit, the current length is then reported to
 * the editor listener, if one is set.
 */
package com.unionpay.tsmservice.widget;

import android.view.View;

final class UPSaftyKeyboard$4 implements View.OnClickListener {
    UPSaftyKeyboard$4(UPSaftyKeyboard upSaftyKeyboard) {
        keyboard = upSaftyKeyboard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (UPSaftyKeyboard.isVibrationEnabled(this.keyboard)) {
            // No delay, then a 100 ms buzz; a repeat index of -1 plays the pattern once.
            UPSaftyKeyboard.getVibrator(this.keyboard).vibrate(new long[]{0, 100}, -1);
        }
        int id = view.getId();
        if (id != 10) {
            if (id == 20) {
                if (this.keyboard.inputLength > 0) {
                    UPSaftyKeyboard.deleteChar();
                    UPSaftyKeyboard.refreshInput(this.keyboard);
                }
            } else if (this.keyboard.inputLength == 6) {
                return;
            } else {
                UPSaftyKeyboard.appendChar(Integer.toString(id));
            }
            if (UPSaftyKeyboard.getEditorListener(this.keyboard) == null) {
                return;
            }
            UPSaftyKeyboard.getEditorListener(this.keyboard).onEditorChanged(this.keyboard.inputLength);
            return;
        }
        this.keyboard.hide();
    }

    final UPSaftyKeyboard keyboard;
}
