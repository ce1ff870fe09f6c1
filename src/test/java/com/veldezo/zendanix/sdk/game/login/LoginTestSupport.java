package com.veldezo.zendanix.sdk.game.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendStub;

/**
 * Shared steps of the login tests: a clean SDK and stand-in, the param GameSdkManager builds, the
 * host game's callback, starting the screen LoginLauncher opens, and finding views built in code.
 */
final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** The host game's LoginCallback: what reached it. */
    static final class Recorder implements LoginLauncher.LoginCallback {
        UserInfo user;
        int backs;
        int registerClicks;
        int finishes;

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onRegisterClick() {
            registerClicks++;
        }

        @Override
        public void onFinish() {
            finishes++;
        }

        @Override
        public void onBack() {
            backs++;
        }
    }

    /** Clears the stand-in and the SDK's process-wide login state; default theme, real name off. */
    static BackendStub reset() throws Exception {
        BackendStub stub = BackendStub.shared();
        stub.reset();
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoginManager.loginListener = null;
        LoginManager.loginParam = null;
        UserInfoManager.setUserInfo(RuntimeEnvironment.getApplication(), null);
        CountdownButton.isCountingDown = false;
        SdkThemeColors.typeThemeColors = 0;
        PreventManager.setPreventParams(new PreventManager.PreventParams());
        return stub;
    }

    /** The fields GameSdkManager.startLogin fills from the init reply. */
    static SDKLoginParam param(String login, String register) {
        SDKLoginParam p = new SDKLoginParam();
        p.login = login;
        p.register = register;
        p.deviceId = "dev1";
        p.gameName = "示例游戏";
        p.sdkVersionName = "3.5.2";
        p.authorizationSwitch = "0";
        p.loginMsgWindow = "0";
        p.loginPicWindow = "0";
        p.servicePhone = "400-000-0000";
        return p;
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** LoginLauncher.startLogin as GameSdkManager calls it; returns the screen it opened. */
    static <T extends Activity> T startLogin(Activity host, SDKLoginParam p, Recorder cb, Class<T> screen) {
        LoginLauncher.startLogin(host, p, cb);
        return next(host, screen);
    }

    /** Builds the activity the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, the clock moving on, until the condition holds; fails after 20 s. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    /** The shown views of this type under root. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> shown = new ArrayList<T>();
        for (T v : UiTestSupport.findAll(root, type)) {
            if (v.isShown()) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The shown TextView (or Button) with exactly this text. */
    static TextView text(View root, String text) {
        for (TextView tv : all(root, TextView.class)) {
            if (text.equals(tv.getText().toString())) {
                return tv;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    static boolean has(View root, String text) {
        for (TextView tv : all(root, TextView.class)) {
            if (text.equals(tv.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The close icon of the shown title bar. */
    static View closeIcon(View root) {
        for (TitleBar bar : all(root, TitleBar.class)) {
            for (ImageView icon : all(bar, ImageView.class)) {
                if (icon.hasOnClickListeners()) {
                    return icon;
                }
            }
        }
        throw new AssertionError("no close icon");
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
