package com.veldezo.zendanix.sdk.game.floatview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendStub;

/**
 * Shared steps of the float view tests: a logged-in user in the backend stand-in and in the SDK,
 * the float box param GameSdkManager builds, and finding/clicking views built in code.
 */
final class FloatViewTestSupport {

    private FloatViewTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the account in the stand-in with a session and makes it the SDK's current user. */
    static BackendStub.Account login(BackendStub stub, String account, String phone) {
        BackendStub.Account a = stub.createAccount(account, "pass123");
        stub.newSession(a);
        UserInfo u = new UserInfo();
        u.setCode("0");
        u.setCoreUser(a.coreUser);
        u.setSessionId(a.sessionId);
        u.setOpenId(a.openId);
        u.setLoginAccount(account);
        if (phone != null) {
            a.phone = phone;
            stub.phones.put(phone, a);
            u.setPhone(phone);
        }
        UserInfoManager.setUserInfo(app(), u);
        return a;
    }

    /** The param GameSdkManager.showFloatBox builds for a theme (1/2: mode 1, else mode 2). */
    static SDKFloatBoxParam param(int theme, FloatViewManager.AccountSwitchListener listener) {
        SDKFloatBoxParam p = new SDKFloatBoxParam();
        p.mode = theme == 1 || theme == 2 ? 1 : 2;
        p.bgPath = "assets/mobi/zendanix/sdk";
        p.appiconHoverBg = "appicon_hover.png";
        p.leftMenuBarBg = "floatleft.png";
        p.rightMenuBarBg = "floatright.png";
        p.menuItemBg = "floatview_item_bg.png";
        p.showUser = "1";
        p.giftPackage = "1";
        p.customerService = "1";
        p.messages = "0";
        p.gameId = 77;
        p.deviceId = "dev1";
        p.onAccountSwitchListener = listener;
        return p;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background HTTP); fails after 20 s. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        return UiTestSupport.findAll(root, type);
    }

    /** The last shown TextView (or Button) with exactly this text. */
    static TextView text(View root, String text) {
        TextView found = null;
        for (TextView tv : all(root, TextView.class)) {
            if (text.equals(tv.getText().toString()) && (found == null || tv.isShown())) {
                found = tv;
            }
        }
        assertNotNull("no view with text " + text, found);
        return found;
    }

    static boolean hasText(View root, String text) {
        for (TextView tv : all(root, TextView.class)) {
            if (tv.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    static EditText edit(View root, String hint) {
        for (EditText e : all(root, EditText.class)) {
            if (e.getHint() != null && hint.equals(e.getHint().toString())) {
                return e;
            }
        }
        throw new AssertionError("no input with hint " + hint);
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
