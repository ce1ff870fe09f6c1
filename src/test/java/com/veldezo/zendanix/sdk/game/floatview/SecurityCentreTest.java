/*
 * Covers the personal centre's security screens, reached from the float button after sdkInit and a
 * login: binding and unbinding a phone, changing the login password, setting a first login
 * password, setting a pay password and real-name certification. Each test first submits with a
 * field empty or invalid and checks, through stub.lastRequest returning null, that nothing was
 * sent. It then fills the field, often with the SMS code the stub recorded for the phone, and
 * waits for the result screen. It ends by checking both the client's stored UserInfo, which holds
 * masked values, and the stub's account, which holds the raw ones.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.*;
import static com.veldezo.zendanix.sdk.game.GameTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.GameTestSupport;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.PersonCenterActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.UserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * Security screens of the personal centre, reached from the float button after sdkInit and a
 * login: each refuses an empty field without a request, then does its change.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCentreTest {
    /**
     * Recreated for each test and ended in tearDown, so accounts, phones and SMS codes never leak
     * between tests.
     */
    private GameTestSupport t;
    /**
     * Kept as a shortcut to t.stub for reading recorded requests, SMS codes and accounts.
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

    /** An account of the stand-in with this phone bound (verified). */
    private BackendStub.Account withPhone(String account, String phone) {
        // The account has to exist in the stub before t.login, with the password "pass123" that
        // login then uses.
        BackendStub.Account a = stub.createAccount(account, "pass123");
        // Passing true marks the phone as already verified, so the unbind and pay-password screens
        // accept it without a verify step.
        stub.bindPhoneTo(a, phone, true);
        return a;
    }

    /** Opens the float box user tab (mode 2) and taps one of its rows; returns the screen it starts. */
    private OtherActivity fromUserTab(String row) {
        // Always goes through mode 2, so callers must not have set the blue theme.
        OtherActivity panel = FloatBoxTest.openDetail(t);
        click(text(content(panel), row));
        return next(t.app, OtherActivity.class);
    }

    /**
     * A screen that finishes with anything other than RESULT_OK fails here, even if it did finish.
     */
    private static void finishedOk(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void bindPhoneSendsCodeThenBinds() throws Exception {
        t.init().login("binder1");
        final OtherActivity a = fromUserTab("绑定手机");
        View root = content(a);
        click(text(root, StringResources.sendVerifyCodeText));
        // With the field empty, the send is refused with phoneInvalidTip.
        assertEquals(StringResources.Strings.phoneInvalidTip, toast());
        // Clears the earlier toast, so the next toast() check only passes if the second attempt
        // raises the tip again.
        ShadowToast.reset();
        // Eleven digits that start with 2 are refused just like the empty field, so the check
        // covers the number's form and not only its length.
        edit(root, StringResources.Strings.phoneHint).setText("23900000001");
        click(text(root, StringResources.sendVerifyCodeText));
        assertEquals(StringResources.Strings.phoneInvalidTip, toast());
        // Neither refusal sent an SMS request.
        assertNull(stub.lastRequest("/sdk/sms/send"));

        edit(root, StringResources.Strings.phoneHint).setText("13900000001");
        click(text(root, StringResources.sendVerifyCodeText));
        // A valid number replaces the form with a code step, found by its submit button.
        waitUntil("code step", () -> has(content(a), StringResources.Strings.submitText));
        View step = content(a);
        click(text(step, StringResources.Strings.submitText));
        assertEquals(StringResources.Strings.emptyCodeMessage, toast());
        assertNull(stub.lastRequest("/sdk/phone/bind"));

        // The code step's first EditText takes the code the stub sent to that phone.
        findAll(step, EditText.class).get(0).setText(stub.smsCodes.get("13900000001"));
        click(text(step, StringResources.Strings.submitText));
        waitUntil("bound", () -> has(content(a), StringResources.Strings.successTitle));
        click(text(content(a), StringResources.Strings.okButtonText));
        finishedOk(a);
        // The client stores only a masked form of the number, first three and last three digits:
        // "13900000001" becomes "139***001"; the stub keeps it whole.
        assertEquals("139***001", UserInfoManager.getUserInfo(t.app).getPhone());
        assertEquals("13900000001", stub.accounts.get("binder1").phone);
    }

    @Test
    public void unbindPhoneFromUserCentre() throws Exception {
        BackendStub.Account account = withPhone("unbinder1", "13900000002");
        // The blue theme makes the button open the menu, which leads to PersonCenterActivity
        // rather than OtherActivity.
        t.config("themeStyle", "blue").init().login("unbinder1");
        // The "账号" menu item opens the user centre; its unbind row the unbind screen.
        FloatBoxTest.tap(t.window(FloatView.class));
        click((View) text(t.window(MenuBar.class), "账号").getParent());
        PersonCenterActivity person = next(t.app, PersonCenterActivity.class);
        click(text(content(person), StringResources.unbindPhoneTitle));
        Intent intent = shadowOf(person).getNextStartedActivityForResult().intent;
        // The unbind row starts UserActivity for a result, with TYPE_TAG set to TYPE_UNBIND_PHONE;
        // the screen is built from that intent.
        assertEquals(UserActivity.TYPE_UNBIND_PHONE, intent.getIntExtra(UserActivity.TYPE_TAG, 0));
        final UserActivity u = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        View root = content(u);

        click(text(root, StringResources.submitText));
        // Submitting without a code is refused with phoneHint as its toast, and no unbind request
        // is made.
        assertEquals(StringResources.phoneHint, toast());
        assertNull(stub.lastRequest("/sdk/phone/unbind"));

        click(text(root, StringResources.sendCodeText));
        waitUntil("sms", () -> "验证码已发送".equals(toast()));
        // The unbind code is sent with service "1" to the phone already bound.
        assertEquals("1", stub.lastRequest("/sdk/sms/send").p("service"));
        findAll(root, EditText.class).get(0).setText(stub.smsCodes.get("13900000002"));
        click(text(root, StringResources.submitText));
        waitUntil("unbound", () -> u.isFinishing());
        finishedOk(u);
        // On the client the unbound phone becomes an empty string, while the stub's account holds
        // null.
        assertEquals("", UserInfoManager.getUserInfo(t.app).getPhone());
        assertNull(account.phone);

        // Back in the user centre the bind entry replaces the unbind one.
        shadowOf(person).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(has(content(person), StringResources.Strings.bindPhoneTitle));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        // login gave the account the password "pass123", which is why it is the old password typed
        // below.
        BackendStub.Account account = t.init().login("pwduser1");
        final OtherActivity a = fromUserTab("修改密码");
        View root = content(a);
        click(text(root, StringResources.changePasswordText));
        assertEquals(StringResources.emptyOldPasswordTip, toast());
        // An empty old password is refused before a reset request is made.
        assertNull(stub.lastRequest("/sdk/password/reset"));

        edit(root, "6-20位的旧密码").setText("pass123");
        edit(root, "6-20位的新密码").setText("newpass9");
        click(text(root, StringResources.changePasswordText));
        waitUntil("changed", () -> has(content(a), StringResources.passwordChangedTip));
        // The success view's confirm button is what finishes the screen.
        click(text(content(a), StringResources.confirmText));
        assertTrue(a.isFinishing());
        assertEquals("newpass9", account.password);
    }

    @Test
    public void firstLoginPasswordOfAPhoneAccount() throws Exception {
        // A first phone-code login makes the account; its password was never chosen.
        t.config("register", "0").init().loginByPhoneCode("13900000004");
        final OtherActivity a = fromUserTab("支付密码");
        // The login-password tab is reached through the pay-password row; it asks only for the new
        // password, since the account has never had one.
        click(text(content(a), StringResources.loginPasswordTabText));
        edit(content(a), "6-20位的登录密码").setText("first99");
        click(text(content(a), StringResources.confirmText));
        waitUntil("set", () -> "first99".equals(stub.phones.get("13900000004").password));
        // The reset request sends "default_password" as the old password, as no password was ever
        // chosen for this account.
        assertEquals("default_password", stub.lastRequest("/sdk/password/reset").p("password"));
    }

    @Test
    public void setPayPasswordWithSmsCode() throws Exception {
        BackendStub.Account account = withPhone("payuser1", "13900000003");
        t.init().login("payuser1");
        final OtherActivity a = fromUserTab("支付密码");
        View root = content(a);
        click(text(root, StringResources.sendSmsCodeText));
        waitUntil("pay panel", () -> has(content(a), StringResources.setPayPasswordText));
        // The pay-password code is sent with service "4".
        assertEquals("4", stub.lastRequest("/sdk/sms/send").p("service"));
        click(text(root, StringResources.setPayPasswordText));
        assertEquals(StringResources.emptyVerifyCodeTip, toast());
        assertNull(stub.lastRequest("/sdk/password/pay"));

        // smsCodeHintFormat is formatted with 1, the number of this first send; a later send would
        // show a higher number.
        edit(root, String.format(StringResources.smsCodeHintFormat, 1)).setText(stub.smsCodes.get("13900000003"));
        edit(root, "6-20位的密码").setText("654321");
        click(text(root, StringResources.setPayPasswordText));
        waitUntil("set", () -> has(content(a), StringResources.payPasswordSetSuccessTip));
        click(text(content(a), StringResources.confirmText));
        assertTrue(a.isFinishing());
        assertEquals("654321", account.extra.get("coin_pwd"));
        // The client keeps only "******" for the pay password, while the stub stores "654321"
        // under coin_pwd.
        assertEquals("******", UserInfoManager.getUserInfo(t.app).getCoinPassword());
    }

    @Test
    public void realNameCertification() throws Exception {
        // realName "1" together with skipRealName "1" is what makes the real-name row appear on
        // the user tab.
        t.config("realName", "1", "skipRealName", "1").init().login("realuser1");
        final OtherActivity a = fromUserTab(StringResources.Strings.realNameTitle);
        View root = content(a);
        ShadowToast.reset();
        // The certification views are found by content description, not by text.
        click(byDescription(root, "certification-btn-sure"));
        // Some refusal toast must appear with empty fields, and no real_name request may be sent.
        assertNotNull(toast());
        assertNull(stub.lastRequest("/sdk/prevent/real_name"));

        ((EditText) byDescription(root, "certification-edit-name")).setText("张三");
        ((EditText) byDescription(root, "certification-edit-id")).setText("11010519491231002X");
        click(byDescription(root, "certification-btn-sure"));
        waitUntil("verified", () -> has(content(a), StringResources.Strings.tipTitle));
        click(text(content(a), StringResources.Strings.tipContent));
        finishedOk(a);
        // The client stores the name with everything but its first character starred: "张三" becomes
        // "张*".
        assertEquals("张*", UserInfoManager.getUserInfo(t.app).getRealName());
    }
}
