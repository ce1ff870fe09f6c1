/*
 * Tests the registration and password-recovery screens that login init opens, driving them under
 * Robolectric against BackendStub. Each test makes a new GameTestSupport in setUp and ends it in
 * tearDown. Before init, a test seeds the stub's settings, accounts and codes, or a saved device
 * account. It then clicks controls found by their visible text. Last, it checks the stub's
 * records, UserInfoManager's login account and what was written to PrefUtils and LocalStorageMain.
 */
package com.veldezo.zendanix.sdk.game.login;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.GameTestSupport;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.BackendStub;

/** Registration (account, phone, one-tap) and password recovery from the screens sdkLogin opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoveryTest {

    /**
     * Replaced for every test in setUp, so no test sees another test's GameTestSupport.
     */
    private GameTestSupport t;
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        t = new GameTestSupport();
        // Points at the same BackendStub that t holds, so the settings and accounts a test puts
        // here are what the backend calls under t answer from.
        stub = t.stub;
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed or not, so end() is always called.
        t.end();
    }

    /** The user the game was told of last, as the SDK keeps it. */
    private String loggedInAccount() throws Exception {
        t.waitLoggedIn();
        return UserInfoManager.getUserInfo(t.app).getLoginAccount();
    }

    /** The close icon of the shown title bar. */
    private static ImageView closeIcon(android.view.View root) {
        // Walks every TitleBar under root and returns the first ImageView that is both shown and
        // has a click listener; hidden or unclickable icons are skipped.
        for (TitleBar bar : findAll(root, TitleBar.class)) {
            for (ImageView icon : findAll(bar, ImageView.class)) {
                if (icon.isShown() && icon.hasOnClickListeners()) {
                    return icon;
                }
            }
        }
        // With no match the test fails here instead of getting a null icon.
        throw new AssertionError("no close icon");
    }

    @Test
    public void accountRegistrationOnFirstRun() throws Exception {
        // No saved account and registration on: the register screen opens with a generated account.
        RegisterActivity screen = t.init().loginScreen(RegisterActivity.class);
        // Reads the generated account from the first AccountInput; the pattern requires
        // ACCOUNT_PREFIX followed by exactly nine digits and nothing else.
        String account = findAll(content(screen), AccountInput.class).get(0).getAccount();
        assertTrue(account, account.matches(StringResources.ACCOUNT_PREFIX + "\\d{9}"));
        click(text(content(screen), "进入游戏"));
        waitUntil("save-account prompt", () -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(stub.accounts.containsKey(account));
        // The stub stored the new account's password as the account without its first two
        // characters.
        assertEquals(account.substring(2), stub.accounts.get(account).password);
        assertEquals("onInit 0", t.last());

        // The login account, the finished screen and the saved device name are all checked only
        // after this close icon is clicked.
        click(closeIcon(latestDialog()));
        assertEquals(account, loggedInAccount());
        assertTrue(screen.isFinishing());
        assertEquals(account, PrefUtils.getPrefs(t.app).get(StringResources.DeviceKeys.NAME));
        // Read with the default "true", so a "false" result can only come from a value the flow
        // wrote.
        assertEquals("false", LocalStorageMain.getInstance(t.app).getString(StringResources.PrefKeys.loginFlagKey, "true"));
    }

    @Test
    public void phoneRegistrationThenQuickLoginAtNextStart() throws Exception {
        // Gives the one-tap gateway a number to return, and a saved account makes init open
        // LoginActivity instead of the register screen of the first test.
        stub.settings.put("login.gatewayPhone", "13700002222");
        LoginHelper.saveAccount(t.app, "old0001", "");
        // With authorizationSwitch "1", an AuthorizationDialog must appear before the phone login,
        // as the assertion below requires.
        LoginActivity screen = t.config("authorizationSwitch", "1").init().loginScreen(LoginActivity.class);
        click(text(content(screen), "其他方式"));
        click(text(content(screen), "手机一键登录"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthorizationDialog);
        click(text(latestDialog(), "授权"));
        assertEquals("13700002222", loggedInAccount());
        String first = t.last();
        // Only the openId field, enclosed in commas, is checked inside the comma-separated string.
        assertTrue(first.contains("," + stub.phones.get("13700002222").openId + ","));
        assertTrue(screen.isFinishing());
        // Read with the default "false", so "true" shows the flow recorded that the authorization
        // dialog was shown.
        assertEquals("true", LocalStorageMain.getInstance(t.app).getString(StringResources.PrefKeys.authorizationShownKey, "false"));

        // The device entry now says auto-login: the next login is the phone's, with no screen.
        t.heard.clear();
        t.sdkLogin();
        assertEquals("13700002222", loggedInAccount());
        // Only the part before ",s" has to match between the two logins; whatever follows it may
        // differ.
        assertEquals(first.substring(0, first.indexOf(",s")), t.last().substring(0, t.last().indexOf(",s")));
        // No activity was started for the second login, so it completed without any screen.
        assertNull(shadowOf(t.game).getNextStartedActivity());
    }

    @Test
    public void quickOneTapRegistration() throws Exception {
        LoginHelper.saveAccount(t.app, "old0001", "");
        // An empty gateway number makes the one-tap request fail.
        stub.settings.put("login.gatewayPhone", "");
        LoginActivity screen = t.config("themeStyle", "blue").init().loginScreen(LoginActivity.class);
        // The gateway knows no number: a toast, and the login screen stays.
        click(text(content(screen), "一键登录"));
        waitUntil("failure toast", () -> StringResources.Strings.requestFailed.equals(toast()));
        assertFalse(screen.isFinishing());

        stub.settings.put("login.gatewayPhone", "13700005555");
        // A second LoginActivity is built directly because the first one stays open; its one-tap
        // request sees the number set just above.
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(text(content(again), "一键登录"));
        assertEquals("13700005555", loggedInAccount());
        assertTrue(again.isFinishing());
    }

    @Test
    public void retrievePasswordBySms() throws Exception {
        final String phone = "13600003333";
        BackendStub.Account a = stub.createAccount("player02", "oldpass1");
        // Binds the phone to the account, so the SMS code can be sent for player02.
        stub.bindPhoneTo(a, phone, true);
        LoginHelper.saveAccount(t.app, "player02", "");
        final LoginActivity screen = t.config("themeStyle", "blue").init().loginScreen(LoginActivity.class);
        click(text(content(screen), "忘记密码"));
        // Submits with the saved account player02 in the input, so the code goes to the phone
        // bound to it.
        click(text(content(screen), StringResources.accountInputSubmit));
        // Waits for both the stub's record of the code and the screen's confirmation that names
        // the account.
        waitUntil("code sent", () -> stub.smsCodes.containsKey(phone) && has(content(screen), "验证码已发送至player02"));
        List<EditText> inputs = findAll(content(screen), EditText.class);
        // Once the code is sent, input 0 is the code field and input 1 is the new password.
        inputs.get(0).setText(stub.smsCodes.get(phone));
        // "abc" is too short, so the invalidPasswordLengthMsg toast shows and no login happens.
        inputs.get(1).setText("abc");
        click(text(content(screen), "重置并登录"));
        assertEquals(StringResources.Strings.invalidPasswordLengthMsg, toast());

        // Reuses the same fields; the sent code is still in input 0.
        inputs.get(1).setText("newpass2");
        click(text(content(screen), "重置并登录"));
        assertEquals("player02", loggedInAccount());
        assertEquals("newpass2", a.password);
        // Besides the stub's account, the new password is saved to the device prefs for later
        // logins.
        assertEquals("newpass2", PrefUtils.getPrefs(t.app).get(StringResources.DeviceKeys.PASSWORD));
    }

    @Test
    public void retrievePasswordByEmail() throws Exception {
        final String email = "p6@mail.example";
        BackendStub.Account a = stub.createAccount("player06", "oldpass1");
        a.extra.put("email", email);
        LoginHelper.saveAccount(t.app, "player06", "");
        final LoginActivity screen = t.config("themeStyle", "blue").init().loginScreen(LoginActivity.class);
        click(text(content(screen), "忘记密码"));
        // An input holding "@" sends the code by e-mail.
        findAll(content(screen), EditText.class).get(0).setText(email);
        click(text(content(screen), StringResources.accountInputSubmit));
        waitUntil("code e-mailed", () -> stub.emailCodes.containsKey(email) && has(content(screen), "验证码已发送至" + email));
        // The inputs are read again after the code is sent; index 0 is now the code and index 1
        // the new password, as in the SMS test.
        List<EditText> inputs = findAll(content(screen), EditText.class);
        inputs.get(0).setText(stub.emailCodes.get(email));
        inputs.get(1).setText("newpass3");
        click(text(content(screen), "重置并登录"));
        assertEquals("player06", loggedInAccount());
        assertEquals("newpass3", a.password);
    }
}
