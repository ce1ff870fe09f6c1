package com.veldezo.zendanix.sdk.game.login;

import static com.veldezo.zendanix.sdk.game.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;
import com.veldezo.zendanix.sdk.game.login.dialog.AuthorizationDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.PermissionDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.BackendStub;

/** Registration (account, phone, one-tap) and password recovery from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoveryTest {

    private BackendStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SdkThemeColors.typeThemeColors = 0;
    }

    @Test
    public void accountRegistrationOnFirstRun() throws Exception {
        final Recorder cb = new Recorder();
        // No saved account and registration on: the register screen opens with a generated account.
        RegisterActivity screen = startLogin(host(), param("1", "1"), cb, RegisterActivity.class);
        String account = all(content(screen), AccountInput.class).get(0).getAccount();
        assertTrue(account, account.matches(StringResources.ACCOUNT_PREFIX + "\\d{9}"));
        click(text(content(screen), "进入游戏"));
        waitUntil("save-account prompt", () -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(stub.accounts.containsKey(account));
        assertEquals(account.substring(2), stub.accounts.get(account).password);
        assertNull(cb.user);

        click(closeIcon(latestDialog()));
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals(account, cb.user.getLoginAccount());
        assertTrue(screen.isFinishing());
        assertEquals(account, PrefUtils.getPrefs(app).get(StringResources.DeviceKeys.NAME));
        assertEquals("false", LocalStorageMain.getInstance(app).getString(StringResources.PrefKeys.loginFlagKey, "true"));
    }

    @Test
    public void phoneRegistrationThenQuickLoginAtNextStart() throws Exception {
        stub.settings.put("login.gatewayPhone", "13700002222");
        LoginHelper.saveAccount(app, "old0001", "");
        SDKLoginParam p = param("1", "1");
        p.authorizationSwitch = "1";
        final Recorder cb = new Recorder();
        LoginActivity screen = startLogin(host(), p, cb, LoginActivity.class);
        click(text(content(screen), "其他方式"));
        click(text(content(screen), "手机一键登录"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthorizationDialog);
        click(text(latestDialog(), "授权"));
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals("13700002222", cb.user.getLoginAccount());
        assertEquals(cb.user.getOpenId(), stub.phones.get("13700002222").openId);
        assertTrue(screen.isFinishing());
        assertEquals("true", LocalStorageMain.getInstance(app).getString(StringResources.PrefKeys.authorizationShownKey, "false"));

        // The device entry now says auto-login: the next start logs in with the phone, no screen.
        final Recorder next = new Recorder();
        Activity game = host();
        LoginLauncher.startLogin(game, p, next);
        waitUntil("quick login", () -> next.user != null);
        assertEquals(cb.user.getOpenId(), next.user.getOpenId());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void quickOneTapRegistration() throws Exception {
        SdkThemeColors.typeThemeColors = 1;
        LoginHelper.saveAccount(app, "old0001", "");
        stub.settings.put("login.gatewayPhone", "");
        final Recorder cb = new Recorder();
        LoginActivity screen = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        // The gateway knows no number: a toast, and the login screen stays.
        click(text(content(screen), "一键登录"));
        waitUntil("failure toast", () -> StringResources.Strings.requestFailed.equals(toast()));
        assertFalse(screen.isFinishing());

        stub.settings.put("login.gatewayPhone", "13700005555");
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(text(content(again), "一键登录"));
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals("13700005555", cb.user.getLoginAccount());
        assertTrue(again.isFinishing());
    }

    @Test
    public void retrievePasswordBySms() throws Exception {
        SdkThemeColors.typeThemeColors = 1;
        final String phone = "13600003333";
        BackendStub.Account a = stub.createAccount("player02", "oldpass1");
        stub.bindPhoneTo(a, phone, true);
        LoginHelper.saveAccount(app, "player02", "");
        final Recorder cb = new Recorder();
        final LoginActivity screen = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        click(text(content(screen), "忘记密码"));
        click(text(content(screen), StringResources.accountInputSubmit));
        waitUntil("code sent", () -> stub.smsCodes.containsKey(phone) && has(content(screen), "验证码已发送至player02"));
        List<EditText> inputs = all(content(screen), EditText.class);
        inputs.get(0).setText(stub.smsCodes.get(phone));
        inputs.get(1).setText("abc");
        click(text(content(screen), "重置并登录"));
        assertEquals(StringResources.Strings.invalidPasswordLengthMsg, toast());

        inputs.get(1).setText("newpass2");
        click(text(content(screen), "重置并登录"));
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals("newpass2", a.password);
        assertEquals(a.openId, cb.user.getOpenId());
        assertEquals("newpass2", PrefUtils.getPrefs(app).get(StringResources.DeviceKeys.PASSWORD));
    }

    @Test
    public void retrievePasswordByEmail() throws Exception {
        SdkThemeColors.typeThemeColors = 1;
        final String email = "p6@mail.example";
        BackendStub.Account a = stub.createAccount("player06", "oldpass1");
        a.extra.put("email", email);
        LoginHelper.saveAccount(app, "player06", "");
        final Recorder cb = new Recorder();
        final LoginActivity screen = startLogin(host(), param("1", "1"), cb, LoginActivity.class);
        click(text(content(screen), "忘记密码"));
        // An input holding "@" sends the code by e-mail.
        all(content(screen), EditText.class).get(0).setText(email);
        click(text(content(screen), StringResources.accountInputSubmit));
        waitUntil("code e-mailed", () -> stub.emailCodes.containsKey(email) && has(content(screen), "验证码已发送至" + email));
        List<EditText> inputs = all(content(screen), EditText.class);
        inputs.get(0).setText(stub.emailCodes.get(email));
        inputs.get(1).setText("newpass3");
        click(text(content(screen), "重置并登录"));
        waitUntil("onLoginSuccess", () -> cb.user != null);
        assertEquals("newpass3", a.password);
        assertEquals(a.openId, cb.user.getOpenId());
    }
}
