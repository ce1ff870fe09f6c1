/*
 * Exercises ZendaNixSDKManager the way a game calls it, each test against BackendStub with a fresh
 * GameTestSupport built in setUp and ended in tearDown. The tests cover: init with denied and
 * granted permissions; refused init input and the failure dialog; login and its back-out code;
 * payment through the pay plugin and its help and download dialogs; the download service; role
 * reports, gold, anti-addiction and lifecycle; and logout, exit, forceQuit and destroy. Most tests
 * begin with t.init(). They read results from t.heard, BackendStub's recorded requests, and
 * Robolectric's shadow dialogs and toasts.
 */
package com.veldezo.zendanix.sdk.game;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.click;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.has;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.idle;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.latestDialog;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.root;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.setStatic;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.text;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.toast;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitFor;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitUntil;
import static com.veldezo.zendanix.sdk.game.GameTestSupport.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.veldezo.entity.GainGameGold;
import com.veldezo.entity.GameRoleInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.listener.OnPreventAddictionListener;
import com.veldezo.zendanix.plugin.pay.PayPlugin;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.FileUtil;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.service.DownloadService;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.ProhibitionLoginLoadActivity;
import com.veldezo.zendanix.sdk.game.login.dialog.HelpDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.ImageCloseDialog;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;
import com.veldezo.zendanix.sdk.permission.PermissionRationaleDialog;
import com.veldezo.zendanix.sdk.permission.RequestPermissionActivity;
import com.veldezo.zendanix.sdk.prevent.PreventTestSupport;

import org.cocos2dx.lua.AppInterface;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStub;

/** The SDK as a game calls it: ZendaNixSDKManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * Rebuilt before every test, so each test starts with cleared static SDK state and a new game
     * Activity.
     */
    private GameTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new GameTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the next test never starts with a paid PayPlugin or a
        // running countdown.
        t.end();
    }

    /** Presses an AlertDialog button and runs the click it posts. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void sdkInitAsksPermissionsThenInitialisesWhetherDeniedOrGranted() throws Exception {
        // Denied: rationale, system request refused, 取消 in the denied dialog; init runs anyway.
        sdk().sdkInit(t.info(t.game, t.listener, GameTestSupport.APP_ID));
        // With neither permission granted, sdkInit shows the rationale before anything else.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof PermissionRationaleDialog);
        text(root(rationale), "朕知道了").performClick();
        // The rationale's button starts RequestPermissionActivity from the game; it is built from
        // that very intent and then handed a denial for both permissions.
        Intent ask = shadowOf(t.game).getNextStartedActivity();
        RequestPermissionActivity request = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        request.onRequestPermissionsResult(RequestPermissionActivity.REQUEST_CODE, GameTestSupport.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        text(latestDialog(), "取消").performClick();
        // Even after the denial, init reaches the backend and reports 0; app_id and ext_str in the
        // request are the values GameTestSupport.info set.
        t.waitHeard("onInit 0");
        BackendStub.Request init = t.stub.lastRequest("/sdk/init");
        assertEquals(GameTestSupport.APP_ID, init.p("app_id"));
        assertEquals("ext", init.p("ext_str"));
        assertEquals("3.5.2", init.p("sdk_version"));
        // The device code from the init answer is sent with later requests.
        String deviceCode = ObjectStore.getString(t.app, StringResources.DeviceKeys.deviceIdKey);
        assertTrue(deviceCode.startsWith("dc"));

        // Granted (and asked before): no dialog, straight to init.
        setStatic(GameSdkManager.class, "instance", null);
        // Only the manager singleton and the permission flag are cleared. The device code stays in
        // ObjectStore, so the second init must send back the code the first answer gave.
        ObjectStore.putString(t.app, StringResources.DeviceKeys.permissionKey, null);
        t.heard.clear();
        // Reset so that the null check below sees only dialogs shown by the second init.
        ShadowDialog.reset();
        t.init();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(deviceCode, t.stub.lastRequest("/sdk/init").p("device_code"));
    }

    @Test
    public void initReportsThePayPluginAndCollectsTheDeviceOnce() throws Exception {
        t.init();
        // The pay plugin's report lands in BackendStub's settings under plugin.reported.2 and must
        // carry PayPlugin's own version.
        assertEquals(new PayPlugin().getVersion(), t.stub.settings.get("plugin.reported.2"));
        // Device collection finishes after init has returned, so the flag is polled until it turns
        // "1".
        waitUntil("device collected", () -> "1".equals(ObjectStore.getString(t.app, StringResources.DeviceKeys.deviceCollectedKey)));
    }

    @Test
    public void badInitInfoIsRefusedAndLeavingTheFailureDialogEndsTheGame() throws Exception {
        // Permissions are granted first, so the refusals below come from the init input alone and
        // not from a rationale dialog.
        shadowOf(t.app).grantPermissions(GameTestSupport.PERMISSIONS);
        // The first call has no listener, and the second passes the application context instead of
        // an Activity; neither may reach /sdk/init or report any callback.
        sdk().sdkInit(t.info(t.game, null, GameTestSupport.APP_ID));
        sdk().sdkInit(t.info(t.app, t.listener, GameTestSupport.APP_ID));
        idle();
        assertNull(t.stub.lastRequest("/sdk/init"));
        assertTrue(t.heard.isEmpty());

        // An app id the backend does not know: its message, 重试 asks again, 退出 ends the game.
        t.stub.settings.put("init.openApps", false);
        // With init.openApps off, BackendStub rejects an app id it does not know, and the SDK
        // shows the returned message in an AlertDialog.
        sdk().sdkInit(t.info(t.game, t.listener, "no_such_app"));
        waitUntil("failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用不存在：no_such_app", shadowOf(failed).getMessage().toString());
        // The positive button retries init, which fails again and shows a second dialog.
        press(failed, DialogInterface.BUTTON_POSITIVE);
        // isShowing is checked as well, so a dialog that is no longer on screen cannot satisfy the
        // wait.
        waitUntil("second failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // onExit 0 is the only callback; onInit is never reported for the unknown app.
        assertEquals("[onExit 0]", t.heard.toString());
    }

    @Test
    public void sdkLoginReportsTheUserAndBackReports201() throws Exception {
        t.init();
        t.stub.createAccount("player00", "x");
        LoginHelper.saveAccount(t.app, "player00", "");
        // Backing out of the login screen without logging in yields onLogin with no CallbackInfo
        // and code 201.
        t.loginScreen(LoginActivity.class).onBackPressed();
        assertTrue(t.heard.contains("onLogin null 201"));

        String account = t.login("player01").openId;
        // The float box now carries the account.
        assertEquals(account, FloatBoxManager.getParam(t.app).account);
    }

    /**
     * Money 6 at rate 10 in 金币; the pay test expects PayPlugin to record a requestAmount of 6 for
     * it.
     */
    private SDKPaymentInfo order() {
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setCpOrderId("order-1");
        pay.setMoney(6);
        pay.setRate(10);
        pay.setGameGold("金币");
        pay.setServerId("1");
        pay.setServerName("一区");
        pay.setRoleName("勇者");
        return pay;
    }

    @Test
    public void sdkPayGoesToThePayPluginUnpaidPaidOrRefusedWithoutPayModule() throws Exception {
        t.init();
        SDKPaymentInfo pay = order();
        // PayPlugin is not marked paid, so the order reaches it and is recorded in lastOrder with
        // two pay ways, and the game hears onPay 403.
        sdk().sdkPay(pay);
        assertEquals("onPay 403", t.last());
        assertEquals("order-1", PayPlugin.lastOrder.cpOrderId);
        assertEquals(2, PayPlugin.lastOrder.payWayList.size());
        assertEquals(6, PayPlugin.lastOrder.requestAmount);

        // Marked paid, the same order yields onPay 0; end() clears the flag after the test.
        PayPlugin.setPaidForTest(true);
        sdk().sdkPay(pay);
        assertEquals("onPay 0", t.last());

        // Function "2" (no pay module): a toast, nothing reaches the game.
        FileUtil.writeText(new File(t.app.getFilesDir(), "function.config").getPath(),
                CipherUtils.encrypt("", "[{\"key\":\"2\"}]"));
        int before = t.heard.size();
        // Once function.config lists key 2, sdkPay stops at a toast, and the heard count taken
        // just before stays the same.
        sdk().sdkPay(pay);
        assertEquals("该SDK不包含支付模块，请确认", toast());
        assertEquals(before, t.heard.size());
    }

    @Test
    public void payPluginAsksForHelpOrForTheCompanionApp() throws Exception {
        // Logs in, then payAnswered swaps the manager's payable, so the help and download handling
        // below runs on fixed result codes rather than on PayPlugin.
        t.init();
        t.login("player02");
        // 22: the help box with the service contacts of the init answer.
        t.payAnswered(22);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        // Both contact strings must appear somewhere among the help dialog's views.
        assertTrue(has(latestDialog(), "800012345") && has(latestDialog(), "400-000-1234"));

        // 296: the companion app is not installed, so its download is offered.
        t.payAnswered(296);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageCloseDialog);
        // The dialog's first Button accepts the download, which starts
        // ProhibitionLoginLoadActivity from the application context.
        click(findAll(latestDialog(), Button.class).get(0));
        assertEquals(ProhibitionLoginLoadActivity.class.getName(),
                shadowOf(t.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadServiceSavesTheFileAndOpensTheInstaller() throws Exception {
        // The URL extra points at BackendStub's file route; the file is written and the installer
        // opened after startCommand returns, so the test polls for them.
        Intent start = new Intent(t.app, DownloadService.class)
                .putExtra(StringResources.ExtraKeys.URL, t.stub.getBaseUrl() + "/files/game.apk");
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // Files go under the external files dir when there is one and the internal files dir
        // otherwise, inside zendanix/download.
        File dir = t.app.getExternalFilesDir(null) != null ? t.app.getExternalFilesDir(null) : t.app.getFilesDir();
        File saved = new File(dir, "zendanix/download/game.apk");
        // The read below relies on the installer starting only after the file is written; once the
        // installer intent appears, the file can be read whole.
        waitFor(() -> shadowOf(t.app).peekNextStartedActivity() != null);
        assertEquals("stub file game.apk", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
        Intent installer = shadowOf(t.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    /**
     * Only the type changes between calls; the other fields feed the float box role line and the
     * statistics events.
     */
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
        ConnectivityManager cm = (ConnectivityManager) t.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Guests are counted down, so the login starts the anti-addiction countdown.
        t.config("guestRealNameRequired", "1").init();
        // Gold events only check the login state.
        sdk().sdkGainGameGold(new GainGameGold());
        assertEquals("用户未登录", toast());
        // The anti-addiction listener is kept and told by the prevent module after login.
        final List<Long> told = new ArrayList<Long>();
        sdk().sdkPreventAddiction(new OnPreventAddictionListener() {
            public void onPreventAddiction(int isRealName, int isAdult, long surplusDuration) {
                told.add(surplusDuration);
            }
        });
        t.login("player03");
        waitUntil("anti-addiction status", () -> !told.isEmpty());
        // The first report after login gives 3600 seconds of play left.
        assertEquals(Long.valueOf(3600), told.get(0));
        ShadowToast.reset();
        sdk().sdkGainGameGold(new GainGameGold());
        // Once the player is logged in, the same gold event raises no toast.
        assertNull(toast());

        // Role info: the float box role line and one statistics event per type ("2" sends two).
        sdk().sdkRoleInfo(role("1"));
        assertEquals("一区", FloatBoxManager.getParam(t.app).serverName);
        assertEquals("勇者", FloatBoxManager.getParam(t.app).roleName);
        sdk().sdkRoleInfo(role("2"));
        sdk().sdkRoleInfo(role("3"));
        // Statistics are sent in the background, so BackendStub's recorded events are polled until
        // all three names have arrived.
        waitUntil("role events", () -> !t.stub.tjEvents("role_login").isEmpty()
                && !t.stub.tjEvents("role_rank").isEmpty() && !t.stub.tjEvents("castle_rank").isEmpty());
        // The Lua bridge's JSON reaches sdkRoleInfo too.
        new AppInterface(t.game).call("SendUserInfo", "", "{\"server_id\":\"2\",\"role_name\":\"剑客\",\"roleCTime\":\"1\"}", "");
        // AppInterface.call with SendUserInfo parses the JSON into a role; idle runs the update it
        // posts, after which the float box holds the new role name.
        idle();
        assertEquals("剑客", FloatBoxManager.getParam(t.app).roleName);

        // Lifecycle: pause hides the float button, resume brings it back; while stopped the
        // anti-addiction countdown reports nothing, after restart it goes on.
        sdk().onSdkPause(t.game);
        assertFalse(t.floatButtonShown());
        sdk().onSdkResume(t.game);
        assertTrue(t.floatButtonShown());
        sdk().onSdkStop(t.game);
        // The last online_time request before the stop, kept for an identity check that nothing is
        // sent while stopped.
        BackendStub.Request started = t.stub.lastRequest("/sdk/prevent/online_time");
        // 700 s pass while stopped. Had they counted, play would be past 600 s and a report due;
        // yet told stays at one and the latest request is still the same object.
        PreventTestSupport.advance(700);
        assertEquals(1, told.size());
        assertSame(started, t.stub.lastRequest("/sdk/prevent/online_time"));
        sdk().onSdkRestart(t.game);
        // After restart another 605 s are advanced, enough for play to pass 600 s and bring the
        // second report.
        PreventTestSupport.advance(605);
        waitUntil("countdown report", () -> told.size() == 2);
        // The play before the stop counts to the millisecond, so the report comes on the first
        // tick past 600 s of play.
        int reported = Integer.parseInt(t.stub.lastRequest("/sdk/prevent/online_time").p("online_duration"));
        // online_duration is read from the last request and must lie between 600 and 605, the span
        // the advance covered.
        assertTrue(reported >= 600 && reported <= 605);
    }

    @Test
    public void logoutExitForceQuitAndDestroy() throws Exception {
        t.init();
        sdk().sdkLogout();
        assertEquals("onLogout 0", t.last());
        // The next login shows the login screen.
        assertEquals("true", LocalStorageMain.getInstance(t.app).getString(StringResources.PrefKeys.loginFlagKey, ""));

        sdk().exit();
        idle();
        // idle has shown the confirmation that exit posted, so it can be read and pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling yields onExit 201; confirming on the second exit yields onExit 0.
        assertEquals("onExit 201", t.last());
        sdk().exit();
        idle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("onExit 0", t.last());

        sdk().forceQuit();
        assertEquals("onExit 0", t.last());
        // forceQuit reports onExit 0 without any dialog and sets the login flag to "false".
        assertEquals("false", LocalStorageMain.getInstance(t.app).getString(StringResources.PrefKeys.loginFlagKey, ""));

        // Destroyed: exit and forceQuit do nothing until the next sdkInit.
        sdk().sdkDestroy();
        // Counted after sdkDestroy, so any callback from exit or forceQuit would show up as
        // growth.
        int count = t.heard.size();
        sdk().exit();
        sdk().forceQuit();
        idle();
        assertEquals(count, t.heard.size());
    }
}
