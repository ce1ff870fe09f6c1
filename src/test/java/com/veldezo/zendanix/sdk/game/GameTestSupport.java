/*
 * Plays the host game's side for the tests. The constructor wipes BackendStub and the SDK's static
 * state and builds a plain game Activity; init runs sdkInit with permissions already granted;
 * login drives the login screen until the listener hears onLogin 0. Every callback the SDK gives
 * the game lands in heard, which last, waitHeard and waitLoggedIn read. next builds whichever
 * activity the SDK started, payAnswered swaps in a pay plugin with a fixed answer, and the window
 * helpers look for SDK views on an activity's window. end must run after each test to stop work
 * that would leak into the next.
 */
package com.veldezo.zendanix.sdk.game;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.setStatic;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veldezo.entity.CallbackInfo;
import com.veldezo.entity.GameRoleInfo;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.entity.SDKLoginInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.listener.SDKListener;
import com.veldezo.zendanix.plugin.pay.PayPlugin;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatView;
import com.veldezo.zendanix.sdk.game.floatview.FloatViewManager;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PhoneInputView;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;
import com.veldezo.zendanix.sdk.game.payment.PayCallback;
import com.veldezo.zendanix.sdk.game.payment.PayParams;
import com.veldezo.zendanix.sdk.game.payment.Payable;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStub;

/**
 * The host game's side of the tests: a clean SDK and backend stand-in, a game Activity, and
 * ZendaNixSDKManager called as a game calls it, with a listener that records each callback.
 */
public final class GameTestSupport {
    public static final String APP_ID = "demo_app";
    /**
     * The two permissions init grants up front; the denied-path test hands this same array to
     * RequestPermissionActivity.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * One shared BackendStub serves all tests, which is why the constructor resets it.
     */
    public final BackendStub stub = BackendStub.shared();
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity game;
    /** What the game's SDKListener heard, e.g. "onInit 0", "onLogin 10001,op10001,s... 0". */
    public final List<String> heard = new ArrayList<String>();
    /**
     * Each method appends one line to heard in call order; an onLogin CallbackInfo is joined as
     * user id, account and token, or written as "null".
     */
    public final SDKListener listener = new SDKListener() {
        public void onInit(int code) { heard.add("onInit " + code); }
        public void onLogin(CallbackInfo i, int code) {
            heard.add("onLogin " + (i == null ? "null" : i.getUserId() + "," + i.getUserAccount() + "," + i.getTokenInfo()) + " " + code);
        }
        public void onPay(int code) { heard.add("onPay " + code); }
        public void onLogout(int code) { heard.add("onLogout " + code); }
        public void onExit(int code) { heard.add("onExit " + code); }
    };

    /** Clears the stand-in and the SDK's process-wide state (it outlives one Robolectric test). */
    public GameTestSupport() throws Exception {
        // The backend is reset first, then every static the SDK keeps between tests is cleared.
        // The game Activity is built last, on top of the cleared state.
        stub.reset();
        setStatic(GameSdkManager.class, "instance", null);
        setStatic(LoginManager.class, "instance", null);
        LoginManager.loginListener = null;
        LoginManager.loginParam = null;
        FloatBoxManager.param = null;
        UserInfoManager.setUserInfo(app, null);
        ObjectStore.putString(app, StringResources.DeviceKeys.permissionKey, null);
        CountdownButton.isCountingDown = false;
        SdkThemeColors.typeThemeColors = 0;
        PreventManager.setPreventParams(new PreventManager.PreventParams());
        UiTestSupport.forgetFileProviderRoots();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** No countdown, float box, paid stand-in or delayed report (30 s) outlives the test. */
    public void end() throws Exception {
        // Each call removes one kind of leftover: the paid flag, the prevent countdown, the float
        // view, then the delayed work still queued.
        PayPlugin.setPaidForTest(false);
        PreventManager.destroy(app);
        FloatViewManager.destroy(app);
        UiTestSupport.dropDelayedWork();
    }

    public static ZendaNixSDKManager sdk() {
        // Called with no context; the tests pass their context through SDKInitInfo or SDKLoginInfo
        // instead.
        return ZendaNixSDKManager.getInstance(null);
    }

    public SDKInitInfo info(Context context, SDKListener l, String appId) {
        SDKInitInfo info = new SDKInitInfo();
        info.setContext(context);
        info.setSdkListener(l);
        info.setAppid(appId);
        // GameSdkTest expects this value back as ext_str in the init request.
        info.setExtStr("ext");
        info.setIslandspace(true);
        return info;
    }

    /** The init answer's fields that differ from the stand-in's default config (theme, switches, pages). */
    public GameTestSupport config(Object... keyValues) {
        // Keyed by APP_ID and read when init is answered, so it has to be set before init; it
        // returns this so that config(...).init() chains.
        stub.settings.put("init.app." + APP_ID, BackendStub.map(keyValues));
        return this;
    }

    /** sdkInit with the permissions already granted, up to onInit(0) and the pay plugin loaded. */
    public GameTestSupport init() throws Exception {
        // Granting first skips both the rationale dialog and RequestPermissionActivity.
        shadowOf(app).grantPermissions(PERMISSIONS);
        sdk().sdkInit(info(game, listener, APP_ID));
        waitHeard("onInit 0");
        // Also waits for the pay plugin's report, since tests read plugin.reported.2 or pay right
        // after init.
        waitUntil("pay plugin report", () -> stub.settings.containsKey("plugin.reported.2"));
        return this;
    }

    public void waitHeard(final String callback) throws Exception {
        // Polls until the exact callback string is anywhere in heard, not only at the end of the
        // list.
        waitUntil(callback + "; heard " + heard, () -> heard.contains(callback));
    }

    public String last() {
        // Returns null when nothing has been heard, which waitLoggedIn treats as not logged in
        // yet.
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    /** sdkLogin from the game's activity. */
    public void sdkLogin() {
        SDKLoginInfo li = new SDKLoginInfo();
        li.setActivity(game);
        sdk().sdkLogin(li);
    }

    /** sdkLogin; returns the screen it opened. */
    public <T extends Activity> T loginScreen(Class<T> screen) {
        sdkLogin();
        // next consumes the started intent, so the screen returned here is the one this sdkLogin
        // opened.
        return next(game, screen);
    }

    /** Builds the activity the given context started last, checking its class. */
    public static <T extends Activity> T next(ContextWrapper from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so repeated calls walk through
        // the starts in order.
        Intent intent = Shadow.<ShadowContextWrapper>extract(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the SDK sent, so any extras it carried reach
        // the screen; setup runs create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * An account the device remembers (made with password pass123 unless the stand-in has it),
     * logged in through sdkLogin's screen by typing its password; checks what the game heard.
     */
    public BackendStub.Account login(String account) throws Exception {
        BackendStub.Account a = stub.accounts.containsKey(account) ? stub.accounts.get(account)
                : stub.createAccount(account, "pass123");
        // Saving the account makes the login screen open on the password form that is filled in
        // below.
        LoginHelper.saveAccount(app, account, "");
        LoginActivity screen = loginScreen(LoginActivity.class);
        View form = UiTestSupport.content(screen);
        UiTestSupport.findAll(form, PasswordInputView.class).get(0).setPassword(a.password);
        UiTestSupport.click(UiTestSupport.text(form, "登录"));
        waitLoggedIn();
        // The exact line checks that the user id, openId and sessionId BackendStub holds all reach
        // the game.
        assertEquals("onLogin " + a.userId + "," + a.openId + "," + a.sessionId + " 0", last());
        return a;
    }

    /** sdkLogin's phone panel (no saved account, registration off): the code the stand-in sent, then 登录. */
    public LoginActivity loginByPhoneCode(final String phone) throws Exception {
        LoginActivity screen = loginScreen(LoginActivity.class);
        View form = UiTestSupport.content(screen);
        UiTestSupport.findAll(form, PhoneInputView.class).get(0).setPhone(phone);
        UiTestSupport.click(UiTestSupport.text(form, "发送"));
        // The code is sent in the background, so the test waits until BackendStub has recorded one
        // for this phone.
        waitUntil("code sent", () -> stub.smsCodes.containsKey(phone));
        for (EditText e : UiTestSupport.findAll(form, EditText.class)) {
            // The code field is found by its hint; String.valueOf turns a missing hint into
            // "null", which does not match.
            if (String.valueOf(e.getHint()).contains("验证码")) {
                e.setText(stub.smsCodes.get(phone));
            }
        }
        UiTestSupport.click(UiTestSupport.text(form, "登录"));
        waitLoggedIn();
        return screen;
    }

    public void waitLoggedIn() throws Exception {
        // A login counts only when the last callback is onLogin with code 0, so an earlier onLogin
        // null 201 from backing out does not end the wait.
        waitUntil("onLogin; heard " + heard, () -> last() != null && last().startsWith("onLogin ") && last().endsWith(" 0"));
    }

    /** A pay plugin that answers each order with one result code. */
    private static final class Answering implements Payable {
        /**
         * The result code handed back for every order.
         */
        final int code;

        Answering(int code) {
            this.code = code;
        }

        public String getVersion() {
            return "test";
        }

        public void pay(Activity activity, PayParams params, PayCallback callback) {
            // Answers synchronously with no result data, so the callback runs before pay returns.
            callback.onCallback(code, null, activity);
        }
    }

    /** sdkPay with a pay plugin that answers the given result code. */
    public void payAnswered(int code) throws Exception {
        // The manager keeps its pay plugin in the private field payable; reflection replaces it on
        // GameSdkManager's current instance.
        Field payable = GameSdkManager.class.getDeclaredField("payable");
        payable.setAccessible(true);
        payable.set(GameSdkManager.getInstance(), new Answering(code));
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setCpOrderId("order-" + code);
        pay.setMoney(6);
        pay.setRate(10);
        sdk().sdkPay(pay);
        // Runs posted work, so the dialog a result code leads to is showing when the caller looks.
        UiTestSupport.idle();
    }

    /** sdkRoleInfo of a role entering the game. */
    public void role(String serverName, String roleName) {
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleType("1");
        role.setRoleId("r1");
        role.setRoleName(roleName);
        role.setRoleLevel("1");
        role.setServerId("1");
        role.setServerName(serverName);
        sdk().sdkRoleInfo(role);
    }

    /** The SDK's view of this type on the game's window, or null. */
    public <T extends View> T window(Class<T> type) {
        return window(game, type);
    }

    /** The SDK's view of this type on the activity's window, or null. */
    public static <T extends View> T window(Activity activity, Class<T> type) {
        // Robolectric's window manager shadow lists every view added to the activity's window; the
        // first view of the given type is returned.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    public boolean floatButtonShown() {
        return floatButtonShown(game);
    }

    /** Whether the SDK's float button is on the activity's window and showing. */
    public static boolean floatButtonShown(Activity activity) {
        FloatView button = window(activity, FloatView.class);
        // The float view can be on the window without showing, so both its presence and isShow are
        // checked.
        return button != null && button.isShow();
    }
}
