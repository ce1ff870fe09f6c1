package com.veldezo.zendanix.sdk.game.login;

import static com.veldezo.zendanix.sdk.game.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.dialog.NoticeDialog;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;
import com.veldezo.zendanix.sdk.base.view.MarqueeView;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.adapter.AccountListAdapter;
import com.veldezo.zendanix.sdk.game.login.dialog.LoginPicDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.ProhibitionDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.RealNameTipDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.SmsVerifyDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PhoneInputView;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStub;

/** Logging in from the screens LoginLauncher.startLogin opens (default theme). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private BackendStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A fresh login screen (each has its own 3 s login throttle) with account and password typed. */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        all(content(screen), AccountInput.class).get(0).setAccount(account);
        all(content(screen), PasswordInputView.class).get(0).setPassword(password);
        click(text(content(screen), "登录"));
        return screen;
    }

    @Test
    public void accountPasswordLogin() throws Exception {
        BackendStub.Account a = stub.createAccount("player01", "pass123");
        LoginHelper.saveAccount(app, "player01", "");
        final Recorder cb = new Recorder();
        LoginActivity first = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        // The saved account is filled in; an empty account is refused before any request.
        assertEquals("player01", all(content(first), AccountInput.class).get(0).getAccount());
        all(content(first), AccountInput.class).get(0).setAccount("");
        click(text(content(first), "登录"));
        assertEquals(StringResources.accountEmptyTips, toast());
        assertNull(stub.lastRequest("/sdk/login/account"));

        typeLogin("player01", "wrong1");
        waitUntil("wrong password toast", () -> "账号/密码错误".equals(toast()));
        assertNull(cb.user);

        final LoginActivity screen = typeLogin("player01", "pass123");
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals(a.openId, cb.user.getOpenId());
        assertEquals(a.sessionId, UserInfoManager.getUserInfo(app).getSessionId());
        assertTrue(screen.isFinishing());
        assertEquals("pass123", PrefUtils.getPrefs(app).get(StringResources.DeviceKeys.PASSWORD));
    }

    @Test
    public void phoneSmsLoginThenLogoutClosesGiftAd() throws Exception {
        stub.settings.put("login.vipGiftCount", 1);
        final String phone = "13900001111";
        final Recorder cb = new Recorder();
        // No saved account and registration off: the phone panel opens.
        LoginActivity screen = startLogin(host(), param("1", "0"), cb, LoginActivity.class);
        all(content(screen), PhoneInputView.class).get(0).setPhone(phone);
        click(text(content(screen), "发送"));
        waitUntil("code sent", () -> stub.smsCodes.containsKey(phone));
        EditText code = null;
        for (EditText e : all(content(screen), EditText.class)) {
            if (String.valueOf(e.getHint()).contains("验证码")) {
                code = e;
            }
        }
        code.setText(stub.smsCodes.get(phone));
        click(text(content(screen), "登录"));
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals(phone, cb.user.getLoginAccount());
        assertEquals(phone, PrefUtils.getPrefs(app).get("phone"));
        assertEquals(stub.phones.get(phone).extra.get("loginAuth"), PrefUtils.getPrefs(app).get("loginAuth"));

        // A verified phone goes on to the real-name step, then the VIP gift banner; logout closes it.
        waitUntil("gift banner", () -> {
            FloatAdvertisementView ad = LoginManager.getInstance(app).floatAdvertisementView;
            return ad != null && ad.isShow();
        });
        // Its marquee colours the gift words.
        Spanned banner = (Spanned) UiTestSupport.findAll(LoginManager.getInstance(app).floatAdvertisementView,
                MarqueeView.class).get(0).getContentView().getText();
        ForegroundColorSpan[] spans = banner.getSpans(0, banner.length(), ForegroundColorSpan.class);
        assertEquals("立即领取", banner.subSequence(banner.getSpanStart(spans[0]), banner.getSpanEnd(spans[0])).toString());
        LoginLauncher.logout(app);
        assertFalse(LoginManager.getInstance(app).floatAdvertisementView.isShow());
    }

    @Test
    public void noticeThenPictureThenLoginSuccess() throws Exception {
        stub.createAccount("player05", "pass123");
        LoginHelper.saveAccount(app, "player05", "pass123");
        stub.settings.put("login.notice", BackendStub.map("title", "公告", "content", "维护通知"));
        stub.settings.put("login.pop", BackendStub.map("title", "活动", "link", "", "link_taxomony", "2"));
        SDKLoginParam p = param("1", "1");
        p.loginMsgWindow = "1";
        p.loginPicWindow = "1";
        final int[] skipped = {-1};
        p.onSkipToFloatViewListener = new LoginLauncher.SkipToFloatViewListener() {
            @Override
            public void onSkip(int page) {
                skipped[0] = page;
            }
        };
        final Recorder cb = new Recorder();
        LoginActivity screen = startLogin(host(), p, cb, LoginActivity.class);
        click(text(content(screen), "登录"));
        waitUntil("notice", () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(has(latestDialog(), "维护通知"));
        assertNull(cb.user);
        // Its confirm button closes it and the chain goes on to the picture.
        click(((NoticeDialog) ShadowDialog.getLatestDialog()).getSureButton());
        waitUntil("picture", () -> ShadowDialog.getLatestDialog() instanceof LoginPicDialog);
        Dialog picture = ShadowDialog.getLatestDialog();
        List<ImageView> clickable = new ArrayList<ImageView>();
        for (ImageView v : all(latestDialog(), ImageView.class)) {
            if (v.hasOnClickListeners()) {
                clickable.add(v);
            }
        }
        click(clickable.get(clickable.size() - 1)); // the picture: link type 2 opens the float view page
        assertEquals(2, skipped[0]);
        assertFalse(picture.isShowing());
        assertEquals("player05", cb.user.getLoginAccount());
    }

    @Test
    public void bindGatewayPhoneAfterLogin() throws Exception {
        final BackendStub.Account a = stub.createAccount("player03", "pass123");
        LoginHelper.saveAccount(app, "player03", "pass123");
        stub.settings.put("login.gatewayPhone", "13500004444");
        final Recorder cb = new Recorder();
        LoginActivity screen = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        click(text(content(screen), "登录"));
        // A user without a phone is asked to bind this device's number.
        waitUntil("phone tip", () -> cb.user != null && ShadowDialog.getLatestDialog() instanceof RealNameTipDialog);
        final Dialog tip = ShadowDialog.getLatestDialog();
        click(text(latestDialog(), "授权"));
        waitUntil("bind step", () -> has(tip.getWindow().getDecorView(), "完成绑定"));
        click(text(tip.getWindow().getDecorView(), "完成绑定"));
        waitUntil("phone bound", () -> "135****4444".equals(UserInfoManager.getUserInfo(app).getPhone()));
        assertSame(a, stub.phones.get("13500004444"));
        assertFalse(tip.isShowing());
    }

    @Test
    public void verifyStoredPhoneAfterLogin() throws Exception {
        BackendStub.Account a = stub.createAccount("player07", "pass123");
        stub.bindPhoneTo(a, "13400005555", false);
        LoginHelper.saveAccount(app, "player07", "pass123");
        final Recorder cb = new Recorder();
        LoginActivity screen = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        click(text(content(screen), "登录"));
        // A phone not yet verified by SMS: the verify dialog, then the code sent to that phone.
        waitUntil("verify dialog", () -> cb.user != null && ShadowDialog.getLatestDialog() instanceof SmsVerifyDialog);
        final Dialog verify = ShadowDialog.getLatestDialog();
        click(text(verify.getWindow().getDecorView(), "立即验证"));
        waitUntil("code sent", () -> stub.smsCodes.containsKey("13400005555")
                && has(verify.getWindow().getDecorView(), "验证并进入游戏"));
        EditText code = all(verify.getWindow().getDecorView(), EditText.class).get(0);
        code.setText(stub.smsCodes.get("13400005555"));
        click(text(verify.getWindow().getDecorView(), "验证并进入游戏"));
        waitUntil("verified", () -> !verify.isShowing());
        assertEquals("134****5555", UserInfoManager.getUserInfo(app).getMobile());
        assertEquals(Boolean.TRUE, a.extra.get("mobile"));
    }

    @Test
    public void savedAccountsChooseAndDelete() throws Exception {
        LoginHelper.saveAccount(app, "alpha01", "apass1");
        LoginHelper.saveAccount(app, "bravo02", "bpass2");
        LoginActivity screen = startLogin(host(), param("1", "1"), new Recorder(), LoginActivity.class);
        AccountInput input = all(content(screen), AccountInput.class).get(0);
        assertEquals("bravo02", input.getAccount());
        click(input.findViewById(0x4101)); // the drop-down icon
        ListView list = all(content(screen), ListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("alpha01", input.getAccount());
        assertEquals("apass1", all(content(screen), PasswordInputView.class).get(0).getPassword());
        assertEquals(View.GONE, list.getVisibility());

        click(input.findViewById(0x4101));
        View row = list.getAdapter().getView(0, null, list);
        click(((AccountListAdapter.ViewHolder) row.getTag()).closeButton);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, LoginHelper.getSavedAccounts(app).size());
        assertEquals("alpha01", LoginHelper.getSavedAccounts(app).get(0).get(StringResources.DeviceKeys.NAME));
    }

    @Test
    public void backReachesOnBackAndProhibitedLoginShowsDialog() throws Exception {
        LoginHelper.saveAccount(app, "player04", "");
        Recorder cb = new Recorder();
        LoginActivity screen = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(1, cb.backs);

        // login "2": no screen, the prohibition dialog; its OK ends the host and reports back.
        Activity game = host();
        LoginLauncher.startLogin(game, param("2", "1"), new Recorder());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProhibitionDialog);
        click(text(latestDialog(), StringResources.Strings.OK_TEXT));
        assertTrue(game.isFinishing());
        assertEquals(2, cb.backs);
    }
}
