/*
 * Carries only the Activity for sdkLogin; it stays null until setActivity is called.
 */
package com.veldezo.entity;

import android.app.Activity;

/**
 * Login parameters from the host game.
 */
public class SDKLoginInfo {
    private Activity activity;

    public SDKLoginInfo() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
