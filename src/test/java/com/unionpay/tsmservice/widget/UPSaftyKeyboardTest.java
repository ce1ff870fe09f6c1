/*
 * Robolectric test that drives UPSaftyKeyboard through its popup. It shows the keyboard on an
 * activity's decor view, clicks key views found by their ids, and checks the input text and the
 * order of the listener calls recorded in heard.
 */
package com.unionpay.tsmservice.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UPSaftyKeyboardTest {

    /**
     * Log of listener calls in order: "show;", "hide;" or the new input length followed by ";".
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void digitsDeleteSixDigitStopAndHideReachListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard(activity);
        keyboard.setVibrationEnabled(true);
        keyboard.setKeyboardListener(new UPSaftyKeyboard.KeyboardListener() {
            @Override
            public void onShow() {
                heard.append("show;");
            }

            @Override
            public void onHide() {
                heard.append("hide;");
            }
        });
        keyboard.setEditorListener(new UPSaftyKeyboard.EditorListener() {
            @Override
            public void onEditorChanged(int length) {
                heard.append(length).append(';');
            }
        });
        keyboard.show(activity.getWindow().getDecorView());
        // The popup is the last PopupWindow that the Robolectric application shadow recorded.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View keys = popup.getContentView();

        // Seven digit keys are pressed but the input keeps six, and the seventh press fires no
        // editor callback, which is why heard stops at 6 before the delete.
        for (int digit : new int[]{1, 2, 3, 4, 5, 6, 7}) {
            keys.findViewById(digit).performClick();
        }
        assertEquals("123456", keyboard.getInput());
        // The view with id 20 deletes the last digit (length 5), then the 0 key adds a 0 (length
        // 6), giving 123450.
        keys.findViewById(20).performClick();
        keys.findViewById(0).performClick();
        assertEquals("123450", keyboard.getInput());
        assertEquals("show;1;2;3;4;5;6;5;6;", heard.toString());

        // The view with id 10 closes the popup, and onHide is recorded straight after the last
        // length.
        keys.findViewById(10).performClick();
        assertFalse(popup.isShowing());
        assertTrue(heard.toString().endsWith("6;hide;"));
    }
}
