/*
 * Drives ExampleGameActivity through one whole session under Robolectric against BackendStub.
 * Granting the permission rationale leads to onInit, which opens the login screen; the typed
 * password leads to onLogin; then come a role report, a pay order, logout and exit. Each SDK
 * screen or dialog is printed through show, and each game callback through the activity's own
 * printing, so the output reads as a transcript. GameTestSupport supplies the clean start and end,
 * and the final asserts pin the callback order.
 */
package com.veldezo.zendanix.sdk.example;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.root;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.text;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veldezo.entity.GameRoleInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.zendanix.sdk.game.GameTestSupport;
import com.veldezo.zendanix.sdk.game.ZendaNixSDKManager;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;
import com.veldezo.zendanix.sdk.permission.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStub;

/**
 * The start: the backend stand-in and ExampleGameActivity under Robolectric, a player going through
 * the SDK; prints what the SDK shows ("[sdk]") and each callback the game gets ("[game]").
 * Run: mvn -B test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void say(String line) {
        System.out.println(line);
    }

    /** Prints the visible texts of a screen or dialog. */
    private static void show(String what, View root) {
        // Keeps only views that are shown and hold text; EditText is a TextView, so typed input
        // appears in the list too.
        List<String> texts = new ArrayList<String>();
        for (TextView v : findAll(root, TextView.class)) {
            if (v.isShown() && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        say("[sdk] " + what + ": " + texts);
    }

    /**
     * Matches by prefix rather than by the whole string, because the onLogin line carries the user
     * id and token that BackendStub made.
     */
    private void waitHeard(final ExampleGameActivity game, final String prefix) throws Exception {
        waitUntil(prefix, () -> {
            for (String c : game.callbacks) {
                if (c.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        });
    }

    private <T extends Activity> T opened(Activity from, Class<T> screen) {
        // GameTestSupport.next takes the intent that the given activity started last, checks its
        // class and builds the screen, so each call consumes one started activity.
        T activity = GameTestSupport.next(from, screen);
        show("opens " + screen.getSimpleName(), activity.findViewById(android.R.id.content));
        return activity;
    }

    @Test
    public void playerStartsTheExampleGame() throws Exception {
        // Constructing GameTestSupport resets BackendStub and the SDK's static state before the
        // game activity is built.
        GameTestSupport clean = new GameTestSupport();
        BackendStub stub = clean.stub;
        say("[run] backend stand-in on " + stub.getBaseUrl());
        // The player has an account (demo01 / demo123) this device remembers; the phone is on Wi-Fi.
        stub.createAccount("demo01", "demo123");
        // A remembered account makes the login screen offer the password form that is filled in
        // below.
        LoginHelper.saveAccount(app, "demo01", "");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        say("[run] the game starts (sdkInit in onCreate)");
        // setup runs onCreate, so sdkInit starts here; with no permission granted yet, it shows
        // the rationale dialog first.
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        final ExampleGameActivity game = controller.get();
        Dialog rationale = ShadowDialog.getLatestDialog();
        show("shows " + rationale.getClass().getSimpleName(), root(rationale));
        text(root(rationale), "朕知道了").performClick();
        // The rationale's button starts RequestPermissionActivity from the game. The permissions
        // it asked for are then granted in the shadow application and reported back as granted,
        // after which init goes on to the backend and onInit.
        RequestPermissionActivity ask = opened(game, RequestPermissionActivity.class);
        say("[run] the player allows phone and storage access");
        String[] permissions = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        ask.onRequestPermissionsResult(RequestPermissionActivity.REQUEST_CODE, permissions, granted);
        waitHeard(game, "onInit");

        // onInit(0) made the game call sdkLogin.
        LoginActivity login = opened(game, LoginActivity.class);
        say("[run] the player types the password and taps 登录");
        View form = login.findViewById(android.R.id.content);
        // The form's first PasswordInputView gets the same password createAccount set for demo01.
        findAll(form, PasswordInputView.class).get(0).setPassword("demo123");
        text(form, "登录").performClick();
        waitHeard(game, "onLogin");
        // Advances the main looper two seconds so that work posted after login, such as a toast or
        // the float button, has run before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (ShadowToast.getTextOfLatestToast() != null) {
            say("[sdk] toast: " + ShadowToast.getTextOfLatestToast());
        }
        say("[sdk] float button on the game window: " + GameTestSupport.floatButtonShown(game));

        GameRoleInfo role = new GameRoleInfo();
        role.setRoleType("1");
        role.setRoleId("1001");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setServerId("1");
        role.setServerName("一区");
        say("[run] the game reports its role (sdkRoleInfo) and orders 6 yuan of gold (sdkPay)");
        ZendaNixSDKManager sdk = ZendaNixSDKManager.getInstance(game);
        sdk.sdkRoleInfo(role);
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setCpOrderId("demo-order-1");
        // Money 6 at rate 10, the same order as GameSdkTest.order; PayPlugin is not marked paid,
        // so the game hears onPay 403.
        pay.setMoney(6);
        pay.setRate(10);
        pay.setGameGold("金币");
        pay.setServerId("1");
        pay.setServerName("一区");
        pay.setRoleName("勇者");
        sdk.sdkPay(pay);

        say("[run] the player logs out, then leaves the game (exit)");
        sdk.sdkLogout();
        sdk.exit();
        // Idling the looper shows the confirmation that exit posts, so getLatestAlertDialog finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        say("[sdk] shows exit dialog: " + shadowOf(confirm).getMessage());
        // Confirming with the positive button yields onExit 0.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the activity's pause, stop and destroy, so its overrides pass each step to the SDK.
        controller.pause().stop().destroy();
        // The delayed collect-plugin report (30 s) is not left to fire in a later test.
        clean.end();

        // Five callbacks are expected: onInit, onLogin, onPay, onLogout and onExit. Index 1 is
        // left unchecked because its user id, account and token come from BackendStub.
        assertEquals(5, game.callbacks.size());
        assertEquals("onInit 0", game.callbacks.get(0));
        assertEquals(Arrays.asList("onPay 403", "onLogout 0", "onExit 0"), game.callbacks.subList(2, 5));
    }
}
