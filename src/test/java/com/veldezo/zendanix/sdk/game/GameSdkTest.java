package com.veldezo.zendanix.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldezo.entity.CallbackInfo;
import com.veldezo.entity.GainGameGold;
import com.veldezo.entity.GameRoleInfo;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.entity.SDKLoginInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.listener.OnPreventAddictionListener;
import com.veldezo.listener.SDKListener;
import com.veldezo.zendanix.plugin.pay.PayPlugin;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.FileUtil;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatViewManager;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;
import com.veldezo.zendanix.sdk.permission.PermissionRationaleDialog;
import com.veldezo.zendanix.sdk.permission.RequestPermissionActivity;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

import org.cocos2dx.lua.AppInterface;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendStub;

/** The SDK as a game calls it: ZendaNixSDKManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private BackendStub stub;
    private Application app;
    private Activity game;
    /** What the game's SDKListener heard, e.g. "onInit 0", "onLogin 10001,op10001,s... 0". */
    private final List<String> heard = new ArrayList<String>();
    private final SDKListener listener = new SDKListener() {
        public void onInit(int code) { heard.add("onInit " + code); }
        public void onLogin(CallbackInfo i, int code) {
            heard.add("onLogin " + (i == null ? "null" : i.getUserId() + "," + i.getUserAccount() + "," + i.getTokenInfo()) + " " + code);
        }
        public void onPay(int code) { heard.add("onPay " + code); }
        public void onLogout(int code) { heard.add("onLogout " + code); }
        public void onExit(int code) { heard.add("onExit " + code); }
    };

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.shared();
        stub.reset();
        app = RuntimeEnvironment.getApplication();
        setStatic(GameSdkManager.class, "instance", null);
        setStatic(LoginManager.class, "instance", null);
        LoginManager.loginListener = null;
        LoginManager.loginParam = null;
        FloatBoxManager.param = null;
        UserInfoManager.setUserInfo(app, null);
        ObjectStore.putString(app, StringResources.DeviceKeys.permissionKey, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        PayPlugin.setPaidForTest(false);
        // No countdown, float box or delayed plugin report (30 s) outlives the test.
        PreventManager.destroy(app);
        FloatViewManager.destroy(app);
        dropDelayedWork();
    }

    /** Cancels the SDK's delayed background work (ThreadHelper's scheduler) and starts a fresh one. */
    static void dropDelayedWork() throws Exception {
        java.util.concurrent.ExecutorService scheduler = (java.util.concurrent.ExecutorService)
                get(com.veldezo.zendanix.sdk.base.channel.ThreadHelper.getInstance(), "scheduler");
        scheduler.shutdownNow();
        setStatic(com.veldezo.zendanix.sdk.base.channel.ThreadHelper.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static ZendaNixSDKManager sdk() {
        return ZendaNixSDKManager.getInstance(null);
    }

    private SDKInitInfo info(Context context, SDKListener l, String appId) {
        SDKInitInfo info = new SDKInitInfo();
        info.setContext(context);
        info.setSdkListener(l);
        info.setAppid(appId);
        info.setExtStr("ext");
        info.setIslandspace(true);
        return info;
    }

    /** Runs the main looper, the clock moving on, until the condition holds (10 s at most). */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + "; heard " + heard);
    }

    /** Presses an AlertDialog button and runs the click it posts. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitHeard(final String callback) throws Exception {
        waitFor(callback, new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(callback);
            }
        });
    }

    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** sdkInit with the permissions already granted, up to onInit(0) and the pay plugin loaded. */
    private void initSdk() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        sdk().sdkInit(info(game, listener, "demo_app"));
        waitHeard("onInit 0");
        waitFor("pay plugin report", new Callable<Boolean>() {
            public Boolean call() {
                return stub.settings.containsKey("plugin.reported.2");
            }
        });
    }

    /** sdkLogin, then the login screen with the saved account, answered by typing its password. */
    private BackendStub.Account login() throws Exception {
        BackendStub.Account a = stub.createAccount("player01", "pass123");
        LoginHelper.saveAccount(app, "player01", "");
        LoginActivity screen = loginScreen();
        ((PasswordInputView) find(screen.findViewById(android.R.id.content), PasswordInputView.class)).setPassword("pass123");
        text(screen.findViewById(android.R.id.content), "登录").performClick();
        waitFor("onLogin", new Callable<Boolean>() {
            public Boolean call() {
                return heard.get(heard.size() - 1).endsWith(" 0") && heard.get(heard.size() - 1).startsWith("onLogin");
            }
        });
        assertEquals("onLogin " + a.userId + "," + a.openId + ","
                + a.sessionId + " 0", heard.get(heard.size() - 1));
        return a;
    }

    private LoginActivity loginScreen() {
        SDKLoginInfo li = new SDKLoginInfo();
        li.setActivity(game);
        sdk().sdkLogin(li);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sdkInitAsksPermissionsThenInitialisesWhetherDeniedOrGranted() throws Exception {
        // Denied: rationale, system request refused, 取消 in the denied dialog; init runs anyway.
        sdk().sdkInit(info(game, listener, "demo_app"));
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof PermissionRationaleDialog);
        text(rationale.getWindow().getDecorView(), "朕知道了").performClick();
        Intent ask = shadowOf(game).getNextStartedActivity();
        RequestPermissionActivity request = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        request.onRequestPermissionsResult(RequestPermissionActivity.REQUEST_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        waitHeard("onInit 0");
        BackendStub.Request init = stub.lastRequest("/sdk/init");
        assertEquals("demo_app", init.p("app_id"));
        assertEquals("ext", init.p("ext_str"));
        assertEquals("3.5.2", init.p("sdk_version"));
        // The device code from the init answer is sent with later requests.
        String deviceCode = ObjectStore.getString(app, StringResources.DeviceKeys.deviceIdKey);
        assertTrue(deviceCode.startsWith("dc"));

        // Granted (and asked before): no dialog, straight to init.
        setStatic(GameSdkManager.class, "instance", null);
        ObjectStore.putString(app, StringResources.DeviceKeys.permissionKey, null);
        heard.clear();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowDialog.reset();
        sdk().sdkInit(info(game, listener, "demo_app"));
        assertNull(ShadowDialog.getLatestDialog());
        waitHeard("onInit 0");
        assertEquals(deviceCode, stub.lastRequest("/sdk/init").p("device_code"));
    }

    @Test
    public void badInitInfoIsRefusedAndLeavingTheFailureDialogEndsTheGame() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        sdk().sdkInit(info(game, null, "demo_app"));
        sdk().sdkInit(info(app, listener, "demo_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stub.lastRequest("/sdk/init"));
        assertTrue(heard.isEmpty());

        // An app id the backend does not know: its message, 重试 asks again, 退出 ends the game.
        stub.settings.put("init.openApps", false);
        sdk().sdkInit(info(game, listener, "no_such_app"));
        waitFor("failure dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用不存在：no_such_app", shadowOf(failed).getMessage().toString());
        press(failed, DialogInterface.BUTTON_POSITIVE);
        waitFor("second failure dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[onExit 0]", heard.toString());
    }

    @Test
    public void sdkLoginReportsTheUserAndBackReports201() throws Exception {
        initSdk();
        stub.createAccount("player00", "x");
        LoginHelper.saveAccount(app, "player00", "");
        loginScreen().onBackPressed();
        assertTrue(heard.contains("onLogin null 201"));

        BackendStub.Account a = login();
        // The float box now carries the account.
        assertEquals(a.openId, FloatBoxManager.getParam(app).account);
    }

    @Test
    public void sdkPayGoesToThePayPluginUnpaidPaidOrRefusedWithoutPayModule() throws Exception {
        initSdk();
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setCpOrderId("order-1");
        pay.setMoney(6);
        pay.setRate(10);
        pay.setGameGold("金币");
        pay.setServerId("1");
        pay.setServerName("一区");
        pay.setRoleName("勇者");
        sdk().sdkPay(pay);
        assertEquals("onPay 403", heard.get(heard.size() - 1));
        assertEquals("order-1", PayPlugin.lastOrder.cpOrderId);
        assertEquals(2, PayPlugin.lastOrder.payWayList.size());
        assertEquals(6, PayPlugin.lastOrder.requestAmount);

        PayPlugin.setPaidForTest(true);
        sdk().sdkPay(pay);
        assertEquals("onPay 0", heard.get(heard.size() - 1));

        // Function "2" (no pay module): a toast, nothing reaches the game.
        FileUtil.writeText(new File(app.getFilesDir(), "function.config").getPath(),
                CipherUtils.encrypt("", "[{\"key\":\"2\"}]"));
        int before = heard.size();
        sdk().sdkPay(pay);
        assertEquals("该SDK不包含支付模块，请确认", ShadowToast.getTextOfLatestToast());
        assertEquals(before, heard.size());
    }

    private GameRoleInfo role(String type) {
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleType(type);
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setVipLevel("1");
        role.setServerId("1");
        role.setServerName("一区");
        role.setBuildingLevel("3");
        return role;
    }

    @Test
    public void roleInfoGoldAndLifecycleReachTheirModules() throws Exception {
        // On Wi-Fi the login goes on to the anti-addiction step (no real-name tip).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Guests are counted down, so the login starts the anti-addiction countdown.
        stub.settings.put("init.app.demo_app", BackendStub.map("guestRealNameRequired", "1"));
        initSdk();
        // Gold events only check the login state.
        sdk().sdkGainGameGold(new GainGameGold());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        // The anti-addiction listener is kept and told by the prevent module after login.
        final List<Long> told = new ArrayList<Long>();
        sdk().sdkPreventAddiction(new OnPreventAddictionListener() {
            public void onPreventAddiction(int isRealName, int isAdult, long surplusDuration) {
                told.add(surplusDuration);
            }
        });
        login();
        waitFor("anti-addiction status", new Callable<Boolean>() {
            public Boolean call() {
                return !told.isEmpty();
            }
        });
        ShadowToast.reset();
        sdk().sdkGainGameGold(new GainGameGold());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Role info: the float box role line and one statistics event per type ("2" sends two).
        sdk().sdkRoleInfo(role("1"));
        assertEquals("一区", FloatBoxManager.getParam(app).serverName);
        assertEquals("勇者", FloatBoxManager.getParam(app).roleName);
        sdk().sdkRoleInfo(role("2"));
        sdk().sdkRoleInfo(role("3"));
        waitFor("role events", new Callable<Boolean>() {
            public Boolean call() {
                return !stub.tjEvents("role_login").isEmpty() && !stub.tjEvents("role_rank").isEmpty()
                        && !stub.tjEvents("castle_rank").isEmpty();
            }
        });
        // The Lua bridge's JSON reaches sdkRoleInfo too.
        new AppInterface(game).call("SendUserInfo", "", "{\"server_id\":\"2\",\"role_name\":\"剑客\",\"roleCTime\":\"1\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("剑客", FloatBoxManager.getParam(app).roleName);

        // Lifecycle: pause hides the float button and stops the online timer, resume brings both
        // back; stop pauses the anti-addiction countdown, restart resumes it.
        Object onlineTimer = get(mobi.zendanix.tj.upload.NetMethod.getInstanceOrThrow(), "onlineTimer");
        sdk().onSdkPause(game);
        assertFalse(floatButtonShown());
        assertNull(get(onlineTimer, "reportFuture"));
        sdk().onSdkResume(game);
        assertTrue(floatButtonShown());
        assertNotNull(get(onlineTimer, "reportFuture"));
        com.veldezo.zendanix.sdk.prevent.CountDownTimer countdown = (com.veldezo.zendanix.sdk.prevent.CountDownTimer)
                get(com.veldezo.zendanix.sdk.prevent.CountDownUtils.class, "timer");
        sdk().onSdkStop(game);
        assertTrue(countdown.isPaused());
        sdk().onSdkRestart(game);
        assertFalse(countdown.isPaused());
    }

    /** A private field of an object (or a static one of a class). */
    private static Object get(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target instanceof Class ? null : target);
    }

    private boolean floatButtonShown() {
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(game.getWindowManager())).getViews()) {
            if (v instanceof com.veldezo.zendanix.sdk.game.floatview.FloatView) {
                return ((com.veldezo.zendanix.sdk.game.floatview.FloatView) v).isShow();
            }
        }
        return false;
    }

    @Test
    public void logoutExitForceQuitAndDestroy() throws Exception {
        initSdk();
        sdk().sdkLogout();
        assertEquals("onLogout 0", heard.get(heard.size() - 1));
        // The next login shows the login screen.
        assertEquals("true", LocalStorageMain.getInstance(app).getString(StringResources.PrefKeys.loginFlagKey, ""));

        sdk().exit();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("onExit 201", heard.get(heard.size() - 1));
        sdk().exit();
        shadowOf(Looper.getMainLooper()).idle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("onExit 0", heard.get(heard.size() - 1));

        sdk().forceQuit();
        assertEquals("onExit 0", heard.get(heard.size() - 1));
        assertEquals("false", LocalStorageMain.getInstance(app).getString(StringResources.PrefKeys.loginFlagKey, ""));

        GameSdkManager before = GameSdkManager.getInstance();
        sdk().sdkDestroy();
        assertNotSame(before, GameSdkManager.getInstance());
        // Destroyed: exit and forceQuit do nothing until the next sdkInit.
        int count = heard.size();
        sdk().exit();
        sdk().forceQuit();
        assertEquals(count, heard.size());
        assertNotNull(before);
    }
}
