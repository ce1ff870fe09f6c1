/*
 * Drives the float button and the float box through the SDK the way a game would: each test has
 * GameTestSupport set up the theme, run init, log a player in and report a role, then acts on the
 * window or activity that appears. A tap in mode 1 opens a MenuBar window. A tap in mode 2 starts
 * OtherActivity, whose "code" extra names the page to open and whose "icons" extra lists the
 * pages. The game's callbacks are read back through t.last() and t.heard, and requests and stored
 * data through t.stub. Web pages are fetched over real URLs and checked for their content.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.*;
import static com.veldezo.zendanix.sdk.game.GameTestSupport.next;
import static com.veldezo.zendanix.sdk.game.GameTestSupport.sdk;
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
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.GameTestSupport;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.PersonCenterActivity;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import stubs.server.BackendStub;

/**
 * The float button and the personal centre, as the SDK shows them after sdkInit and a login, in
 * the mode the init answer's theme chooses (blue: mode 1 with a menu, default: mode 2).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBoxTest {
    /**
     * Rebuilt before every test and ended after it, so no window, login or stub state carries over
     * from one test to the next.
     */
    private GameTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new GameTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        t.end();
    }

    static void tap(View v) {
        // Both events share one down time, so the view sees them as a single gesture: a press at
        // (10,10) that is released 50 ms later.
        long time = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles after the release so a caller can check the window or activity the tap produced as
        // soon as tap returns.
        idle();
    }

    /** Mode 2: a tap on the float button opens the float box detail at its first page. */
    static OtherActivity openDetail(GameTestSupport t) {
        // Only valid in mode 2, where the tap starts OtherActivity itself; in mode 1 a MenuBar
        // window would open instead and next would find no activity.
        tap(t.window(FloatView.class));
        // Also used by SecurityCentreTest, whose user-tab rows are all reached through this panel.
        return next(t.app, OtherActivity.class);
    }

    @Test
    public void floatButtonShowsMenuAndFollowsLifecycleAndHelper() throws Exception {
        // The theme has to be configured before init, because the mode is chosen from the init
        // answer.
        t.config("themeStyle", "blue").init();
        // Before login resuming shows nothing.
        sdk().onSdkResume(t.game);
        // t.window returns null when no FloatView window is attached; resuming before a login must
        // not attach one.
        assertNull(t.window(FloatView.class));

        t.login("player1");
        t.role("S1", "Hero");
        // Logging in and reporting a role is enough to attach the button, without any resume.
        FloatView button = t.window(FloatView.class);
        assertTrue(button != null && button.isShow());

        // A tap opens the menu of mode 1; "账号" opens the user centre.
        tap(button);
        MenuBar menu = t.window(MenuBar.class);
        assertTrue(menu != null && menu.isShow());
        assertTrue(has(menu, "账号") && has(menu, "帮助"));
        // The label's parent is clicked because the row, not the text, takes the click; picking a
        // row also closes the menu.
        click((View) text(menu, "账号").getParent());
        assertFalse(menu.isShow());
        PersonCenterActivity person = next(t.app, PersonCenterActivity.class);

        // Pause hides, resume shows; while the pay plugin hides it (100) resume keeps it hidden
        // until the plugin shows it again (50).
        sdk().onSdkPause(t.game);
        // Pause detaches the window altogether (t.window gives null) rather than just hiding the
        // button.
        assertNull(t.window(FloatView.class));
        sdk().onSdkResume(t.game);
        assertTrue(button.isShow());
        t.payAnswered(100);
        // The pay plugin's answer 100 hides the button with its window still attached, so isShow()
        // turns false while t.window still finds it.
        assertFalse(button.isShow());
        sdk().onSdkPause(t.game);
        sdk().onSdkResume(t.game);
        // A pause and resume in this state must not bring the button back; only the plugin's own
        // answer 50 does that.
        assertFalse(button.isShow());
        t.payAnswered(50);
        // Resume reattaches the same FloatView object, not a new one, so the reference taken after
        // login stays valid.
        assertTrue(button.isShow() && t.window(FloatView.class) == button);

        // The user centre shows the account and role; switching asks first, cancel does nothing,
        // confirm logs the player out.
        View root = content(person);
        assertTrue(has(root, "用户中心") && has(root, "player1") && has(root, "角色：Hero"));
        click(text(root, "切换账号"));
        // The switch row asks through a dialog; ShadowDialog.getLatestDialog is the confirm box it
        // just opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        click(text(root(ask), StringResources.cancelText));
        assertFalse(ask.isShowing());
        // t.heard holds every callback the game got; cancelling must leave no logout in it at all.
        assertFalse(t.heard.contains("onLogout 0"));
        click(text(root, "切换账号"));
        click(text(latestDialog(), StringResources.confirmText));
        // Callbacks are recorded as the name and then the code, so "onLogout 0" is a logout with
        // code 0.
        assertEquals("onLogout 0", t.last());
        assertTrue(person.isFinishing());
    }

    @Test
    public void detailOpensAtItsFirstPageWithRoleAndSwitchesAccount() throws Exception {
        // No themeStyle is set, so the default theme applies and the float button runs in mode 2.
        t.init().login("player2");
        t.role("S2", "Mage");
        OtherActivity panel = openDetail(t);
        // The "code" extra holds the first entry of "icons", here "user", which is why the panel
        // opens on the account page.
        assertEquals("user", panel.getIntent().getStringExtra("code"));
        assertEquals(java.util.Arrays.asList("user", "gift", "msgs", "service", "welfare"),
                panel.getIntent().getStringArrayListExtra("icons"));
        View root = content(panel);
        // The user page shows the account, the server and the role, all as given to t.login and
        // t.role.
        assertTrue(has(root, "player2") && has(root, "区服：S2") && has(root, "角色：Mage"));

        click(text(root, "切换账号"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        click(text(root(ask), StringResources.confirmText));
        assertEquals("onLogout 0", t.last());
        assertFalse(ask.isShowing());
        // Confirming the switch both logs out and finishes the panel, so the panel does not
        // outlive the session.
        assertTrue(panel.isFinishing());
    }

    @Test
    public void floatButtonWithNoPageEnabledOnlySaysSo() throws Exception {
        // Each of these five switches turns off one page; with all five at "0" the icons list is
        // empty, so there is no page to open.
        t.config("showUser", "0", "giftPackage", "0", "messages", "0", "customerService", "0", "welfare", "0")
                .init().login("player4");
        tap(t.window(FloatView.class));
        // The tap starts no activity at all and only shows a toast.
        assertNull(shadowOf(t.app).getNextStartedActivity());
        assertEquals("暂无可显示的页面", toast());
    }

    /**
     * Reads the whole response body and decodes it as UTF-8, so the page can be checked as text.
     */
    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        String page = new String(BackendStub.readAll(in), "UTF-8");
        in.close();
        return page;
    }

    @Test
    public void webTabLoadsItsPageAndProblemScoreIsSent() throws Exception {
        // The Account that login returns carries the coreUser and sessionId that the gift page URL
        // must contain.
        BackendStub.Account a = t.init().login("player3");
        OtherActivity panel = openDetail(t);
        click(text(content(panel), "礼包"));
        // After a tab switch the panel holds one WebView, the current tab's, so the first found is
        // the page just opened.
        WebView gift = findAll(content(panel), WebView.class).get(0);
        String url = shadowOf(gift).getLastLoadedUrl();
        // FLOAT_GIFT_URL is followed directly by '?', so the player's data travels as query
        // parameters.
        assertTrue(url, url.startsWith(StringResources.UrlConstants.FLOAT_GIFT_URL + "?"));
        assertTrue(url, url.contains("core_user=" + a.coreUser) && url.contains("session_id=" + a.sessionId));
        // The page the web view asks for names itself and the player.
        String page = get(url);
        assertTrue(page, page.contains("float/gift") && page.contains("player3"));
        // Only the SDK's own pages load there, by the bridge; a link elsewhere opens in the browser.
        WebViewClient client = shadowOf(gift).getWebViewClient();
        // A false return lets the WebView load the URL itself, which is what happens to the SDK's
        // own float pages.
        assertFalse(client.shouldOverrideUrlLoading(gift, StringResources.UrlConstants.FLOAT_MSGS_URL));
        // A true return means the client took the URL over, and it does so by starting an
        // ACTION_VIEW intent for it.
        assertTrue(client.shouldOverrideUrlLoading(gift, "http://example.org/x"));
        Intent browser = shadowOf(t.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/x", browser.getDataString());

        // The customer-service page asks for a rating through the JS bridge.
        click(text(content(panel), "客服"));
        WebView service = findAll(content(panel), WebView.class).get(0);
        assertTrue(shadowOf(service).getLastLoadedUrl().startsWith(StringResources.UrlConstants.SERVICE_CENTER_URL));
        assertTrue(get(shadowOf(service).getLastLoadedUrl()).contains("service_center"));
        // The bridge object is looked up under jsInterfaceName and its score method is called by
        // reflection, the same way the page's script would call it, with "q7" as the question id.
        Object js = shadowOf(service).getJavascriptInterface(StringResources.jsInterfaceName);
        js.getClass().getMethod("score", String.class).invoke(js, "q7");
        idle();
        final Dialog score = ShadowDialog.getLatestDialog();
        // The option labelled "3" followed by scoreUnit is clicked through its parent row; the
        // confirm button then sends the chosen value.
        click((View) text(root(score), "3" + StringResources.Strings.scoreUnit).getParent());
        click(text(root(score), StringResources.Strings.confirmText));
        // The score dialog only closes once sending is over, so its closing is the signal that the
        // stub has recorded the score.
        waitUntil("score sent", () -> !score.isShowing());
        assertEquals("3", t.stub.problemScores.get("q7"));
        assertEquals(StringResources.Strings.ratingThanks, toast());
    }

    @Test
    public void oneKeyGuestNamesItsAccountFromTheUserTabAndKeepsItsSession() throws Exception {
        // The number the one-key login will authorise; the account it creates becomes the guest
        // used in this test.
        t.stub.settings.put("login.gatewayPhone", "13700008888");
        // With a saved account the login screen opens on the account form, so "其他方式" is needed to
        // reach one-key login.
        LoginHelper.saveAccount(t.app, "old0001", "");
        // authorizationSwitch "1" is what puts "手机一键登录" among the other ways to log in.
        LoginActivity screen = t.config("authorizationSwitch", "1").init().loginScreen(LoginActivity.class);
        click(text(content(screen), "其他方式"));
        click(text(content(screen), "手机一键登录"));
        click(text(latestDialog(), "授权"));
        t.waitLoggedIn();
        // A guest: the password tab is closed to it, the register entry is offered.
        OtherActivity panel = openDetail(t);
        click(text(content(panel), "修改密码"));
        // A guest has no password to change, so the row only shows needContactTip.
        assertEquals(StringResources.needContactTip, toast());
        click(text(content(panel), StringResources.registerTitle));
        // The register screen is started for a result; it is built from the captured intent
        // because the test has to run it itself.
        Intent intent = shadowOf(panel).getNextStartedActivityForResult().intent;
        final OtherActivity register = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        View root = content(register);

        click(text(root, StringResources.Strings.registerText));
        // An empty account is refused with a toast before any format check.
        assertEquals(StringResources.Strings.accountEmptyMsg, toast());
        // "1newuser" starts with a digit, which breaks the hint's first-letter rule, so the next
        // click is refused locally and no register request reaches the stub.
        edit(root, "6-20位字母、数字,首位为字母").setText("1newuser");
        edit(root, "6-20位的密码").setText("abc123");
        click(text(root, StringResources.Strings.registerText));
        assertEquals(StringResources.Strings.accountFormatMsg, toast());
        assertNull(t.stub.lastRequest("/sdk/register/account"));

        edit(root, "6-20位字母、数字,首位为字母").setText("newuser1");
        click(text(root, StringResources.Strings.registerText));
        // Success finishes the screen with RESULT_OK, and the stored user info takes the new
        // account name.
        waitUntil("registered", () -> register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("newuser1", UserInfoManager.getUserInfo(t.app).getLoginAccount());
        // The register request carries type "5" for this guest naming.
        assertEquals("5", t.stub.lastRequest("/sdk/register/account").p("type"));

        // The tab shows the new account and drops the register entry.
        shadowOf(panel).receiveResult(intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        idle();
        assertTrue(has(content(panel), "newuser1"));
        for (TextView tv : findAll(content(panel), TextView.class)) {
            // The register title may still be in the view tree, but it must not be visible
            // anywhere once the account has a name.
            assertFalse(StringResources.registerTitle.equals(tv.getText().toString()) && tv.isShown());
        }
        // Named, it may change its password, in the session it had.
        click(text(content(panel), "修改密码"));
        final OtherActivity change = next(t.app, OtherActivity.class);
        edit(content(change), "6-20位的旧密码").setText("abc123");
        edit(content(change), "6-20位的新密码").setText("newpass9");
        click(text(content(change), StringResources.changePasswordText));
        waitUntil("changed", () -> has(content(change), StringResources.passwordChangedTip));
        assertEquals("newpass9", t.stub.accounts.get("newuser1").password);
        // After the password change, the session id stored on the client still finds an account in
        // the stub, so the change did not end the session.
        assertNotNull(t.stub.findBySession(UserInfoManager.getUserInfo(t.app).getSessionId()));
    }
}
