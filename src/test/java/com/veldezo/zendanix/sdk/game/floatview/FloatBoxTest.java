package com.veldezo.zendanix.sdk.game.floatview;

import static com.veldezo.zendanix.sdk.game.floatview.FloatViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.PersonCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import stubs.server.BackendStub;

/**
 * The float button and the personal centre, started as GameSdkManager starts them
 * (FloatViewManager.show / setOpenId / onResume / showFloatView).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBoxTest {
    private BackendStub stub;
    private Activity game;
    private final int[] switched = new int[1];
    private final FloatViewManager.AccountSwitchListener switchListener = new FloatViewManager.AccountSwitchListener() {
        @Override
        public void onAccountSwitch() {
            switched[0]++;
        }
    };

    @Before
    public void setUp() {
        stub = BackendStub.shared();
        stub.reset();
        FloatBoxManager.param = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        FloatViewManager.destroy(app());
        FloatBoxManager.param = null;
        SdkThemeColors.typeThemeColors = 0;
        UserInfoManager.setUserInfo(app(), null);
    }

    private <T extends View> T window(Class<T> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View v : wm.getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** The float box detail (mode 2) opened at a tab, as the login VIP-gift hint opens it. */
    private OtherActivity openDetail(int index) {
        FloatViewManager.showFloatView(game, index);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }

    @Test
    public void floatButtonShowsMenuAndFollowsLifecycleAndHelper() throws Exception {
        SdkThemeColors.typeThemeColors = 1;
        login(stub, "player1", null);
        FloatViewManager.show(app(), param(1, switchListener));
        // Before login (no open id) resuming shows nothing.
        FloatViewManager.onResume(game);
        assertNull(window(FloatView.class));

        FloatViewManager.setOpenId(app(), "op1");
        FloatViewManager.updateRoleInfo(app(), "S1", "Hero");
        FloatViewManager.onResume(game);
        FloatView button = window(FloatView.class);
        assertTrue(button != null && button.isShow());

        // A tap opens the menu with the items of mode 1; "账号" opens the user centre.
        tap(button);
        MenuBar menu = window(MenuBar.class);
        assertTrue(menu != null && menu.isShow());
        assertTrue(hasText(menu, "账号") && hasText(menu, "帮助"));
        click((View) text(menu, "账号").getParent());
        assertFalse(menu.isShow());
        Intent centre = shadowOf(app()).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), centre.getComponent().getClassName());

        // Pause hides, resume shows; while the helper hides it (payment) resume keeps it hidden.
        FloatViewManager.onPause(game);
        assertNull(window(FloatView.class));
        FloatViewManager.onResume(game);
        assertTrue(button.isShow());
        FloatViewHelper.hideFloatView(game);
        assertFalse(button.isShow());
        FloatViewManager.onPause(game);
        FloatViewManager.onResume(game);
        assertFalse(button.isShow());
        FloatViewHelper.showFloatView(game);
        assertTrue(button.isShow() && window(FloatView.class) == button);

        // The user centre shows the account and role; switching asks first, cancel does nothing.
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class, centre).setup().get();
        View root = content(person);
        assertTrue(hasText(root, "用户中心") && hasText(root, "player1") && hasText(root, "角色：Hero"));
        click(text(root, "切换账号"));
        Dialog ask = ShadowDialog.getLatestDialog();
        click(text(ask.getWindow().getDecorView(), StringResources.cancelText));
        assertFalse(ask.isShowing());
        assertEquals(0, switched[0]);
        click(text(root, "切换账号"));
        ask = ShadowDialog.getLatestDialog();
        click(text(ask.getWindow().getDecorView(), StringResources.confirmText));
        assertEquals(1, switched[0]);
        assertTrue(person.isFinishing());
    }

    @Test
    public void detailOpensAtTabWithRoleAndSwitchesAccount() throws Exception {
        login(stub, "player2", null);
        // No page enabled: a toast and nothing opened.
        SDKFloatBoxParam none = param(0, switchListener);
        none.showUser = none.giftPackage = none.customerService = "0";
        FloatViewManager.show(app(), none);
        FloatViewManager.showFloatView(game, 0);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("暂无可显示的页面", toast());

        FloatViewManager.show(app(), param(0, switchListener));
        FloatViewManager.setOpenId(app(), "op2");
        FloatViewManager.updateRoleInfo(app(), "S2", "Mage");
        // An index past the enabled pages opens the first one.
        FloatViewManager.showFloatView(game, 5);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals("user", intent.getStringExtra("code"));
        assertEquals(Arrays.asList("user", "gift", "service"), intent.getStringArrayListExtra("icons"));
        OtherActivity panel = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        View root = content(panel);
        assertTrue(hasText(root, "player2") && hasText(root, "区服：S2") && hasText(root, "角色：Mage"));

        click(text(root, "切换账号"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(0, switched[0]);
        click(text(ask.getWindow().getDecorView(), StringResources.confirmText));
        assertEquals(1, switched[0]);
        assertFalse(ask.isShowing());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void webTabLoadsItsPageAndProblemScoreIsSent() throws Exception {
        BackendStub.Account a = login(stub, "player3", null);
        FloatViewManager.show(app(), param(0, null));
        FloatViewManager.setOpenId(app(), "op3");
        OtherActivity panel = openDetail(1);
        View root = content(panel);
        WebView gift = all(root, WebView.class).get(0);
        String url = shadowOf(gift).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StringResources.UrlConstants.FLOAT_GIFT_URL + "?"));
        assertTrue(url, url.contains("core_user=" + a.coreUser) && url.contains("session_id=" + a.sessionId)
                && url.contains("game_id=77"));

        // The customer-service page asks for a rating through the JS bridge.
        click(text(root, "客服"));
        WebView service = all(content(panel), WebView.class).get(0);
        assertTrue(shadowOf(service).getLastLoadedUrl().startsWith(StringResources.UrlConstants.SERVICE_CENTER_URL));
        Object js = shadowOf(service).getJavascriptInterface(StringResources.jsInterfaceName);
        js.getClass().getMethod("score", String.class).invoke(js, "q7");
        idle();
        final Dialog score = ShadowDialog.getLatestDialog();
        View dv = score.getWindow().getDecorView();
        click((View) text(dv, "3" + StringResources.Strings.scoreUnit).getParent());
        click(text(dv, StringResources.Strings.confirmText));
        waitUntil("score sent", () -> !score.isShowing());
        assertEquals("3", stub.problemScores.get("q7"));
        assertEquals(StringResources.Strings.ratingThanks, toast());
    }

    @Test
    public void guestRegistersFromUserTab() throws Exception {
        login(stub, "guest01", null);
        UserInfo guest = UserInfoManager.getUserInfo(app());
        guest.setNeedContact(true);
        UserInfoManager.setUserInfo(app(), guest);
        FloatViewManager.show(app(), param(0, null));
        FloatViewManager.setOpenId(app(), "op4");
        OtherActivity panel = openDetail(0);
        click(text(content(panel), StringResources.registerTitle));
        Intent intent = shadowOf(panel).getNextStartedActivityForResult().intent;
        final OtherActivity register = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        View root = content(register);

        click(text(root, StringResources.Strings.registerText));
        assertEquals(StringResources.Strings.accountEmptyMsg, toast());
        assertNull(stub.lastRequest("/sdk/register/account"));

        edit(root, "6-20位字母、数字,首位为字母").setText("1newuser");
        edit(root, "6-20位的密码").setText("abc123");
        click(text(root, StringResources.Strings.registerText));
        assertEquals(StringResources.Strings.accountFormatMsg, toast());
        assertNull(stub.lastRequest("/sdk/register/account"));

        edit(root, "6-20位字母、数字,首位为字母").setText("newuser1");
        click(text(root, StringResources.Strings.registerText));
        waitUntil("registered", () -> register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Intent data = shadowOf(register).getResultIntent();
        assertEquals("newuser1", data.getStringExtra(StringResources.ExtraKeys.ACCOUNT));
        assertEquals("newuser1", UserInfoManager.getUserInfo(app()).getLoginAccount());
        assertNotNull(stub.accounts.get("newuser1"));
        assertEquals("5", stub.lastRequest("/sdk/register/account").p("type"));

        // The tab shows the new account and drops the register entry.
        shadowOf(panel).receiveResult(intent, Activity.RESULT_OK, data);
        idle();
        assertTrue(hasText(content(panel), "newuser1"));
        for (android.widget.TextView tv : all(content(panel), android.widget.TextView.class)) {
            assertFalse(StringResources.registerTitle.equals(tv.getText().toString()) && tv.isShown());
        }
    }
}
