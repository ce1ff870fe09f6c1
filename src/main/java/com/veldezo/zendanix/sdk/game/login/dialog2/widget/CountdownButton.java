/*
 * Runs the countdown on a main-looper Handler. start disables and greys the button and runs the
 * tick at once. Each tick shows the seconds and reposts itself one second later, and the tick that
 * finds zero restores the original text, theme colour and enabled state. With the default of 60,
 * the labels run from "60s" down to "1s", and stop runs 60 seconds after start.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

/**
 * Send-code button that counts down after a code was sent: disabled and grey, showing the seconds
 * left, then back to its text and theme colour.
 */
public class CountdownButton extends Button {

    /**
     * True from start() until the count ends. One flag for every button, so a running countdown
     * blocks all send buttons.
     */
    public static boolean isCountingDown;

    /**
     * Seconds left, 0 when idle.
     */
    public int time;

    private final int seconds;
    private final String text;
    private boolean countdownEnabled = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                setText(time + "s");
                time--;
                handler.postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public CountdownButton(Context context, String text) {
        this(context, text, 60);
    }

    public CountdownButton(Context context, String text, int seconds) {
        super(context);
        this.text = text;
        this.seconds = seconds;
        setText(text);
        setBackgroundDrawable(DrawableUtil.createRoundedDrawable(context, SdkThemeColors.getViewBgColor(), 4));
    }

    /**
     * false makes start() do nothing.
     */
    public void setCountdownEnabled(boolean enabled) {
        this.countdownEnabled = enabled;
    }

    public void start() {
        if (!countdownEnabled) {
            return;
        }
        // Dropping any pending tick first keeps a restart from running two chains at once, which
        // would count down twice as fast.
        handler.removeCallbacks(tick);
        isCountingDown = true;
        time = seconds;
        setEnabled(false);
        setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), 0xFFBFBFBF, 4));
        // The first tick runs on the calling thread and changes the view, so start must be called
        // on the main thread.
        tick.run();
    }

    private void stop() {
        time = 0;
        setText(text);
        setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
        setEnabled(true);
        isCountingDown = false;
    }
}
