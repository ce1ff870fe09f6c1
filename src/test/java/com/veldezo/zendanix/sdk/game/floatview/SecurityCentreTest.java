package com.veldezo.zendanix.sdk.game.floatview;

import static com.veldezo.zendanix.sdk.game.floatview.FloatViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.PersonCenterActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.UserActivity;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * Security screens of the personal centre against the backend stand-in: each refuses an empty
 * field without a request, then does its change.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCentreTest {
    private BackendStub stub;
    private Activity game;

    @Before
    public void setUp() {
        stub = BackendStub.shared();
        stub.reset();
        FloatBoxManager.param = null;
        CountdownButton.isCountingDown = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        FloatViewManager.destroy(app());
        FloatBoxManager.param = null;
        SdkThemeColors.typeThemeColors = 0;
        UserInfoManager.setUserInfo(app(), null);
    }

    /** Opens the float box user tab (mode 2) and taps one of its rows; returns the screen it starts. */
    private OtherActivity fromUserTab(String row) {
        FloatViewManager.show(app(), param(0, null));
        FloatViewManager.setOpenId(app(), "op");
        FloatViewManager.showFloatView(game, 0);
        OtherActivity panel = Robolectric.buildActivity(OtherActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        click(text(content(panel), row));
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(OtherActivity.class, next).setup().get();
    }

    private static void finishedOk(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void bindPhoneSendsCodeThenBinds() throws Exception {
        login(stub, "binder1", null);
        final OtherActivity a = fromUserTab("绑定手机");
        View root = content(a);
        click(text(root, StringResources.ht));
        assertEquals(StringResources.Strings.phoneInvalidTip, toast());
        ShadowToast.reset();
        edit(root, StringResources.Strings.phoneHint).setText("23900000001");
        click(text(root, StringResources.ht));
        assertEquals(StringResources.Strings.phoneInvalidTip, toast());
        assertNull(stub.lastRequest("/sdk/sms/send"));

        edit(root, StringResources.Strings.phoneHint).setText("13900000001");
        click(text(root, StringResources.ht));
        waitUntil("code step", () -> hasText(content(a), StringResources.Strings.submitText));
        View step = content(a);
        click(text(step, StringResources.Strings.submitText));
        assertEquals(StringResources.Strings.emptyCodeMessage, toast());
        assertNull(stub.lastRequest("/sdk/phone/bind"));

        all(step, EditText.class).get(0).setText(stub.smsCodes.get("13900000001"));
        click(text(step, StringResources.Strings.submitText));
        waitUntil("bound", () -> hasText(content(a), StringResources.Strings.successTitle));
        click(text(content(a), StringResources.Strings.okButtonText));
        finishedOk(a);
        assertEquals("139***001", UserInfoManager.getUserInfo(app()).getPhone());
        assertEquals("13900000001", stub.accounts.get("binder1").phone);
    }

    @Test
    public void unbindPhoneFromUserCentre() throws Exception {
        SdkThemeColors.typeThemeColors = 1;
        BackendStub.Account account = login(stub, "unbinder1", "13900000002");
        FloatViewManager.show(app(), param(1, null));
        FloatViewManager.setOpenId(app(), "op");
        // The "账号" menu item opens the user centre; its unbind row the unbind screen.
        FloatBoxManager.getInstance(app()).onSelected("account");
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        click(text(content(person), StringResources.unbindPhoneTitle));
        Intent intent = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(UserActivity.TYPE_PROFILE, intent.getIntExtra(UserActivity.TYPE_TAG, 0));
        final UserActivity u = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        View root = content(u);

        click(text(root, StringResources.submitText));
        assertEquals(StringResources.phoneHint, toast());
        assertNull(stub.lastRequest("/sdk/phone/unbind"));

        click(text(root, StringResources.sendCodeText));
        waitUntil("sms", () -> "验证码已发送".equals(toast()));
        assertEquals("1", stub.lastRequest("/sdk/sms/send").p("service"));
        all(root, EditText.class).get(0).setText(stub.smsCodes.get("13900000002"));
        click(text(root, StringResources.submitText));
        waitUntil("unbound", () -> u.isFinishing());
        finishedOk(u);
        assertEquals("", UserInfoManager.getUserInfo(app()).getPhone());
        assertNull(account.phone);

        // Back in the user centre the bind entry replaces the unbind one.
        shadowOf(person).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(hasText(content(person), StringResources.Strings.bindPhoneTitle));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        BackendStub.Account account = login(stub, "pwduser1", null);
        final OtherActivity a = fromUserTab("修改密码");
        View root = content(a);
        click(text(root, StringResources.changePasswordText));
        assertEquals(StringResources.emptyOldPasswordTip, toast());
        assertNull(stub.lastRequest("/sdk/password/reset"));

        edit(root, "6-20位的旧密码").setText("pass123");
        edit(root, "6-20位的新密码").setText("newpass9");
        click(text(root, StringResources.changePasswordText));
        waitUntil("changed", () -> hasText(content(a), StringResources.passwordChangedTip));
        click(text(content(a), StringResources.confirmText));
        assertTrue(a.isFinishing());
        assertEquals("newpass9", account.password);
    }

    @Test
    public void setPayPasswordWithSmsCode() throws Exception {
        BackendStub.Account account = login(stub, "payuser1", "13900000003");
        final OtherActivity a = fromUserTab("支付密码");
        View root = content(a);
        click(text(root, StringResources.sendSmsCodeText));
        waitUntil("pay panel", () -> hasText(content(a), StringResources.setPayPasswordText));
        assertEquals("4", stub.lastRequest("/sdk/sms/send").p("service"));
        click(text(root, StringResources.setPayPasswordText));
        assertEquals(StringResources.emptyVerifyCodeTip, toast());
        assertNull(stub.lastRequest("/sdk/password/pay"));

        edit(root, String.format(StringResources.smsCodeHintFormat, 1)).setText(stub.smsCodes.get("13900000003"));
        edit(root, "6-20位的密码").setText("654321");
        click(text(root, StringResources.setPayPasswordText));
        waitUntil("set", () -> hasText(content(a), StringResources.payPasswordSetSuccessTip));
        click(text(content(a), StringResources.confirmText));
        assertTrue(a.isFinishing());
        assertEquals("654321", account.extra.get("coin_pwd"));
        assertEquals("******", UserInfoManager.getUserInfo(app()).getCoinPassword());
    }

    @Test
    public void realNameCertification() throws Exception {
        login(stub, "realuser1", null);
        PreventManager.preventParams = new PreventManager.PreventParams();
        PreventManager.preventParams.realName = "1";
        final OtherActivity a = fromUserTab(StringResources.Strings.realNameTitle);
        View root = content(a);
        click(text(root, "立即验证"));
        assertEquals("请输入身份证上的姓名", toast());
        assertNull(stub.lastRequest("/sdk/prevent/real_name"));

        edit(root, "输入身份证上的姓名").setText("张三");
        edit(root, "输入身份证号码").setText("11010519491231002X");
        click(text(root, "立即验证"));
        waitUntil("verified", () -> hasText(content(a), StringResources.Strings.tipTitle));
        click(text(content(a), StringResources.Strings.tipContent));
        finishedOk(a);
        assertEquals("张*", UserInfoManager.getUserInfo(app()).getRealName());
    }
}
