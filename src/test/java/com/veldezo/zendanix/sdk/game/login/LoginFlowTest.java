/*
 * Drives the login screens and the dialogs that follow a login, the way sdkLogin presents them in
 * the default theme. Tests seed the stub with accounts, phones, settings and saved device
 * accounts, then type into AccountInput and PasswordInputView or click dialogs found through
 * ShadowDialog. After each asynchronous step they wait until a condition holds. A login that fails
 * or is held up by notices, pictures, phone binding or verification leaves t.last() at "onInit 0"
 * until the chain finishes. Success is read from the onLogin callback, the session in
 * UserInfoManager and values stored by PrefUtils.
 */
package com.veldezo.zendanix.sdk.game.login;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.*;
import static com.veldezo.zendanix.sdk.game.GameTestSupport.next;
import static com.veldezo.zendanix.sdk.game.GameTestSupport.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.dialog.NoticeDialog;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;
import com.veldezo.zendanix.sdk.base.view.MarqueeView;
import com.veldezo.zendanix.sdk.game.GameTestSupport;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.ProhibitionLoginLoadActivity;
import com.veldezo.zendanix.sdk.game.login.adapter.AccountListAdapter;
import com.veldezo.zendanix.sdk.game.login.dialog.LoginPicDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.ProhibitionDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.RealNameTipDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.SmsVerifyDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.VerifyCodeDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;
import com.veldezo.zendanix.sdk.prevent.dialog.RealNameDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubs.server.BackendStub;

/** Logging in from the screens sdkLogin opens (default theme). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Rebuilt before each test and ended after it, so saved accounts, stub settings and callbacks
     * start empty every time.
     */
    private GameTestSupport t;
    /**
     * Used to seed accounts and settings before init and to read requests, SMS codes and phones
     * afterwards.
     */
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        t = new GameTestSupport();
        stub = t.stub;
    }

    @After
    public void tearDown() throws Exception {
        t.end();
    }

    /** A fresh login screen (each has its own 3 s login throttle) with account and password typed. */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        findAll(content(screen), AccountInput.class).get(0).setAccount(account);
        findAll(content(screen), PasswordInputView.class).get(0).setPassword(password);
        // Clicking "登录" is the only step; the caller waits for whatever the login produces.
        click(text(content(screen), "登录"));
        return screen;
    }

    @Test
    public void accountPasswordLogin() throws Exception {
        BackendStub.Account a = stub.createAccount("player01", "pass123");
        LoginHelper.saveAccount(t.app, "player01", "");
        // The saved account has to exist before init so the screen opens with it filled in.
        LoginActivity first = t.init().loginScreen(LoginActivity.class);
        // The saved account is filled in; an empty account is refused before any request.
        assertEquals("player01", findAll(content(first), AccountInput.class).get(0).getAccount());
        findAll(content(first), AccountInput.class).get(0).setAccount("");
        click(text(content(first), "登录"));
        assertEquals(StringResources.accountEmptyTips, toast());
        // An empty account only raises accountEmptyTips; the stub records no account-login
        // request.
        assertNull(stub.lastRequest("/sdk/login/account"));

        typeLogin("player01", "wrong1");
        waitUntil("wrong password toast", () -> "账号/密码错误".equals(toast()));
        // A wrong password gives the toast but no callback, so the latest thing the game heard is
        // still the init.
        assertEquals("onInit 0", t.last());

        // A new screen is used for the retry so that the first screen's throttle does not block
        // it.
        final LoginActivity screen = typeLogin("player01", "pass123");
        t.waitLoggedIn();
        // onLogin reports the user id, open id and session id joined by commas, followed by the
        // code 0.
        assertEquals("onLogin " + a.userId + "," + a.openId + "," + a.sessionId + " 0", t.last());
        assertEquals(a.sessionId, UserInfoManager.getUserInfo(t.app).getSessionId());
        assertTrue(screen.isFinishing());
        // A successful login saves its password under DeviceKeys.PASSWORD.
        assertEquals("pass123", PrefUtils.getPrefs(t.app).get(StringResources.DeviceKeys.PASSWORD));
    }

    @Test
    public void phoneSmsLoginThenLogoutClosesGiftAd() throws Exception {
        // One VIP gift is enough to make the banner show after the login.
        stub.settings.put("login.vipGiftCount", 1);
        final String phone = "13900001111";
        // No saved account and registration off: the phone panel opens.
        t.config("register", "0").init().loginByPhoneCode(phone);
        assertEquals(phone, UserInfoManager.getUserInfo(t.app).getLoginAccount());
        assertEquals(phone, PrefUtils.getPrefs(t.app).get("phone"));
        // The phone login stores the stub's loginAuth for that phone in the device prefs, next to
        // the phone number.
        assertEquals(stub.phones.get(phone).extra.get("loginAuth"), PrefUtils.getPrefs(t.app).get("loginAuth"));

        // A verified phone goes on to the real-name step, then the VIP gift banner; logout closes it.
        waitUntil("gift banner", () -> {
            FloatAdvertisementView ad = LoginManager.getInstance(t.app).floatAdvertisementView;
            return ad != null && ad.isShow();
        });
        // Its marquee colours the gift words.
        Spanned banner = (Spanned) findAll(LoginManager.getInstance(t.app).floatAdvertisementView,
                MarqueeView.class).get(0).getContentView().getText();
        ForegroundColorSpan[] spans = banner.getSpans(0, banner.length(), ForegroundColorSpan.class);
        // The first ForegroundColorSpan in the marquee text covers exactly "立即领取".
        assertEquals("立即领取", banner.subSequence(banner.getSpanStart(spans[0]), banner.getSpanEnd(spans[0])).toString());
        sdk().sdkLogout();
        // Logging out hides the banner; the view object itself remains on LoginManager.
        assertFalse(LoginManager.getInstance(t.app).floatAdvertisementView.isShow());
    }

    @Test
    public void noticeThenPictureThenLoginSuccess() throws Exception {
        stub.createAccount("player05", "pass123");
        LoginHelper.saveAccount(t.app, "player05", "pass123");
        // A login notice together with a pop picture makes the login go through both dialogs, in
        // that order.
        stub.settings.put("login.notice", BackendStub.map("title", "公告", "content", "维护通知"));
        stub.settings.put("login.pop", BackendStub.map("title", "活动", "link", "", "link_taxomony", "2"));
        // loginMsgWindow and loginPicWindow both have to be "1" for those two dialogs to be shown.
        LoginActivity screen = t.config("loginMsgWindow", "1", "loginPicWindow", "1").init()
                .loginScreen(LoginActivity.class);
        click(text(content(screen), "登录"));
        waitUntil("notice", () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(has(latestDialog(), "维护通知"));
        // While the notice is up the game has heard no login yet.
        assertEquals("onInit 0", t.last());
        // Its confirm button closes it and the chain goes on to the picture.
        click(((NoticeDialog) ShadowDialog.getLatestDialog()).getSureButton());
        waitUntil("picture", () -> ShadowDialog.getLatestDialog() instanceof LoginPicDialog);
        Dialog picture = ShadowDialog.getLatestDialog();
        // Only the image views with click listeners count, and the last of them is the picture.
        List<ImageView> clickable = new ArrayList<ImageView>();
        for (ImageView v : findAll(latestDialog(), ImageView.class)) {
            if (v.hasOnClickListeners()) {
                clickable.add(v);
            }
        }
        click(clickable.get(clickable.size() - 1)); // the picture: link type 2 opens the float box's third page
        Intent page = shadowOf(t.app).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), page.getComponent().getClassName());
        // The started page's code equals the third icon, index 2, matching the pop's link_taxomony
        // of "2".
        assertEquals(page.getStringArrayListExtra("icons").get(2), page.getStringExtra("code"));
        assertFalse(picture.isShowing());
        assertEquals("player05", UserInfoManager.getUserInfo(t.app).getLoginAccount());
        // The login completes after the picture is clicked, and the picture dialog is already
        // closed by then.
        t.waitLoggedIn();
    }

    /** After a login without a phone: the tip asking to bind this device's number, 授权, 完成绑定. */
    private Dialog bindTheGatewayPhone() throws Exception {
        // Polls because the phone tip opens only after the login has returned.
        waitUntil("phone tip", () -> ShadowDialog.getLatestDialog() instanceof RealNameTipDialog);
        final Dialog tip = ShadowDialog.getLatestDialog();
        click(text(root(tip), "授权"));
        // "完成绑定" appears inside the same tip dialog after authorising, not in a new dialog.
        waitUntil("bind step", () -> has(root(tip), "完成绑定"));
        click(text(root(tip), "完成绑定"));
        return tip;
    }

    @Test
    public void bindGatewayPhoneAfterLogin() throws Exception {
        stub.settings.put("login.gatewayPhone", "13500004444");
        BackendStub.Account a = t.init().login("player03");
        Dialog tip = bindTheGatewayPhone();
        // The bound number is stored masked, first three and last four digits: "13500004444"
        // becomes "135****4444".
        waitUntil("phone bound", () -> "135****4444".equals(UserInfoManager.getUserInfo(t.app).getPhone()));
        // assertSame proves the number was bound to the logged-in account object, not to a new
        // account.
        assertSame(a, stub.phones.get("13500004444"));
        assertFalse(tip.isShowing());
    }

    @Test
    public void smsBindOfATypedPhoneGoesOnToTheRealNameStep() throws Exception {
        stub.settings.put("login.gatewayPhone", "13500006666");
        // bindNeedsSms makes the gateway bind go on to a dialog that asks for a typed phone and an
        // SMS code.
        stub.settings.put("login.bindNeedsSms", true);
        // realName and skipRealName are set so that, after the bind, the login goes on to
        // RealNameDialog.
        BackendStub.Account a = t.config("realName", "1", "skipRealName", "1").init().login("player08");
        bindTheGatewayPhone();
        // The number needs an SMS code: the phone and code dialog.
        waitUntil("sms bind dialog", () -> ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog);
        final Dialog bind = ShadowDialog.getLatestDialog();
        edit(root(bind), "输入手机号").setText("13600007777");
        click(text(root(bind), "发送短信"));
        // The dialog moves to its code view only after the stub has issued a code for this number.
        waitUntil("code sent", () -> stub.smsCodes.containsKey("13600007777") && has(root(bind), "短信验证码已发送至"));
        // Back to the number, mended, and a second send (one each 3 s): the code view names it.
        Thread.sleep(3000);
        // Back returns the dialog from its code view to the number view, where the number can be
        // retyped.
        bind.onBackPressed();
        // With one earlier send counted for the new number, this send is the second, so the code
        // hint asks for code number 2.
        stub.smsCounts.put("13500007777", 1);
        edit(root(bind), "输入手机号").setText("13500007777");
        click(text(root(bind), "发送短信"));
        // The code view masks the number as its first three and last three digits: "13500007777"
        // shows as "135*****777".
        waitUntil("code sent again", () -> stub.smsCodes.containsKey("13500007777") && has(root(bind), "135*****777"));
        edit(root(bind), "请输入序号为2的验证码").setText(stub.smsCodes.get("13500007777"));
        click(text(root(bind), "绑定手机"));
        waitUntil("real-name step", () -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertFalse(bind.isShowing());
        // The phone is bound to the logged-in account, and the bind dialog is closed before the
        // real-name dialog appears.
        assertSame(a, stub.phones.get("13500007777"));
    }

    @Test
    public void verifyStoredPhoneAfterLogin() throws Exception {
        BackendStub.Account a = stub.createAccount("player07", "pass123");
        // Passing false leaves the bound phone unverified, which is what makes the verify dialog
        // appear after login.
        stub.bindPhoneTo(a, "13400005555", false);
        LoginHelper.saveAccount(t.app, "player07", "pass123");
        LoginActivity screen = t.init().loginScreen(LoginActivity.class);
        click(text(content(screen), "登录"));
        // A phone not yet verified by SMS: the verify dialog, then the code sent to that phone.
        waitUntil("verify dialog", () -> ShadowDialog.getLatestDialog() instanceof SmsVerifyDialog);
        final Dialog verify = ShadowDialog.getLatestDialog();
        click(text(root(verify), "立即验证"));
        waitUntil("code sent", () -> stub.smsCodes.containsKey("13400005555") && has(root(verify), "验证并进入游戏"));
        findAll(root(verify), EditText.class).get(0).setText(stub.smsCodes.get("13400005555"));
        click(text(root(verify), "验证并进入游戏"));
        waitUntil("verified", () -> !verify.isShowing());
        // Once verified, the mobile is stored masked as "134****5555", and the stub marks the
        // account's "mobile" as true.
        assertEquals("134****5555", UserInfoManager.getUserInfo(t.app).getMobile());
        assertEquals(Boolean.TRUE, a.extra.get("mobile"));
    }

    @Test
    public void savedAccountsChooseAndDelete() throws Exception {
        LoginHelper.saveAccount(t.app, "alpha01", "apass1");
        LoginHelper.saveAccount(t.app, "bravo02", "bpass2");
        LoginActivity screen = t.init().loginScreen(LoginActivity.class);
        AccountInput input = findAll(content(screen), AccountInput.class).get(0);
        // With two saved accounts, the one saved last is filled in.
        assertEquals("bravo02", input.getAccount());
        click(input.findViewById(0x4101)); // the drop-down icon
        ListView list = findAll(content(screen), ListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount());
        // The list puts the newest account first, so position 1 is "alpha01"; picking it also
        // fills its saved password.
        list.performItemClick(null, 1, 1);
        assertEquals("alpha01", input.getAccount());
        assertEquals("apass1", findAll(content(screen), PasswordInputView.class).get(0).getPassword());
        // Choosing an account hides the drop-down list again.
        assertEquals(View.GONE, list.getVisibility());

        click(input.findViewById(0x4101));
        // Row 0 is "bravo02"; its ViewHolder tag gives the close button that deletes it.
        View row = list.getAdapter().getView(0, null, list);
        click(((AccountListAdapter.ViewHolder) row.getTag()).closeButton);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, LoginHelper.getSavedAccounts(t.app).size());
        // Deleting removes the account from the adapter and from the saved accounts, leaving only
        // "alpha01".
        assertEquals("alpha01", LoginHelper.getSavedAccounts(t.app).get(0).get(StringResources.DeviceKeys.NAME));
    }

    @Test
    public void prohibitedLoginEndsWhereTheGameHearsIt() throws Exception {
        // login "2": no screen, the prohibition dialog; 我知道了 ends the game's activity and says back.
        t.config("login", "2").init();
        t.sdkLogin();
        // The prohibited login opens no login screen, only ProhibitionDialog.
        assertNull(shadowOf(t.game).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProhibitionDialog);
        click(text(latestDialog(), StringResources.Strings.OK_TEXT));
        assertTrue(t.game.isFinishing());
        // The game hears the login with a null user and code 201.
        assertEquals("onLogin null 201", t.last());

        // 去登录 without the companion app and without an SD card: its APK is fetched into the app's
        // own files, the installer opens, and 下次再说 ends the game.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        t.sdkLogin();
        click(text(latestDialog(), StringResources.Strings.CANCEL_TEXT));
        // CANCEL_TEXT on the prohibition dialog is the "去登录" choice, which starts
        // ProhibitionLoginLoadActivity from the game.
        ProhibitionLoginLoadActivity load = next(t.game, ProhibitionLoginLoadActivity.class);
        waitUntil("installer", () -> shadowOf(load).peekNextStartedActivity() != null);
        // With external storage removed, the APK goes under the app's own files directory.
        File apk = new File(t.app.getFilesDir(), "shoumengsdk/wangjinyou/wangjinyou.apk");
        assertTrue(apk.length() > 0);
        Set<PosixFilePermission> rights = Files.getPosixFilePermissions(apk.toPath());
        // The APK has to be readable by other users but not writable by them.
        assertTrue(rights.toString(), rights.contains(PosixFilePermission.OTHERS_READ)
                && !rights.contains(PosixFilePermission.OTHERS_WRITE));
        // The installer is opened through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(load).getNextStartedActivity().getAction());
        click(text(content(load), "下次再说"));
        // "下次再说" ends the game, and the game hears onExit with code 0.
        assertEquals("onExit 0", t.last());
    }
}
