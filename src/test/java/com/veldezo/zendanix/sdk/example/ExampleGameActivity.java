/*
 * Acts as a minimal host game: onCreate puts up a plain text screen, gets the ZendaNixSDKManager
 * and calls sdkInit with a listener that records and prints every callback. When onInit reports 0,
 * that listener calls sdkLogin from this activity. Each lifecycle step is forwarded to the SDK. On
 * the way up (resume, restart) the SDK call comes after super, and on the way down (pause, stop,
 * destroy) it comes before super.
 */
package com.veldezo.zendanix.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veldezo.entity.CallbackInfo;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.entity.SDKLoginInfo;
import com.veldezo.listener.SDKListener;
import com.veldezo.zendanix.sdk.game.ZendaNixSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host game's part and no more: sdkInit in onCreate with a listener that prints each callback,
 * sdkLogin once onInit(0) arrives, the lifecycle forwarded to the SDK.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Same value as GameTestSupport.APP_ID, so this game and GameSdkTest init the same app.
     */
    public static final String APP_ID = "demo_app";

    /** Every callback the SDK gave, in order ("onInit 0", "onLogin <userId>,<account>,<token> 0", ...). */
    public final List<String> callbacks = new ArrayList<String>();

    /**
     * Assigned in onCreate before sdkInit is called, which is what lets the anonymous listener's
     * onInit reach it when it calls sdkLogin.
     */
    private ZendaNixSDKManager sdk;

    /**
     * The callback is added to the list before it is printed, so ExampleGameRun can match on
     * callbacks without reading the console.
     */
    private void heard(String callback) {
        callbacks.add(callback);
        System.out.println("[game] " + callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("Example game");
        setContentView(game);

        sdk = ZendaNixSDKManager.getInstance(this);
        SDKInitInfo info = new SDKInitInfo();
        info.setContext(this);
        info.setAppid(APP_ID);
        info.setExtStr("");
        info.setIslandspace(true);
        info.setDebug(false);
        info.setSdkListener(new SDKListener() {
            @Override
            public void onInit(int code) {
                heard("onInit " + code);
                // Only a successful init, code 0, leads to login; any other code is recorded and
                // nothing more happens.
                if (code == 0) {
                    SDKLoginInfo login = new SDKLoginInfo();
                    login.setActivity(ExampleGameActivity.this);
                    sdk.sdkLogin(login);
                }
            }

            @Override
            public void onLogin(CallbackInfo info, int code) {
                // A null CallbackInfo is written as "null", as when the player backs out of the
                // login screen; otherwise user id, account and token are joined with commas.
                heard("onLogin " + (info == null ? "null"
                        : info.getUserId() + "," + info.getUserAccount() + "," + info.getTokenInfo()) + " " + code);
            }

            @Override
            public void onPay(int code) {
                heard("onPay " + code);
            }

            @Override
            public void onLogout(int code) {
                heard("onLogout " + code);
            }

            @Override
            public void onExit(int code) {
                heard("onExit " + code);
            }
        });
        sdk.sdkInit(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onSdkResume(this);
    }

    @Override
    protected void onPause() {
        sdk.onSdkPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onSdkStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onSdkRestart(this);
    }

    @Override
    protected void onDestroy() {
        sdk.sdkDestroy();
        super.onDestroy();
    }
}
