package com.veldezo.zendanix.sdk.prevent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.veldezo.listener.OnPreventAddictionListener;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.init.InitManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStub;

/** Shared set-up of the prevent tests: backend, logged-in user, switches, host listener, views. */
public final class PreventTestSupport {
    static final String ADULT_ID = "110105198001010016";
    static final String MINOR_ID = "110105201205010012"; // born 2012-05-01

    final BackendStub stub = BackendStub.shared();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the host's OnPreventAddictionListener was told: {isRealName, isAdult, surplusDuration}. */
    final List<long[]> told = new ArrayList<long[]>();
    int exits;
    BackendStub.Account account;

    PreventTestSupport() {
        stub.reset();
        PreventManager.navigationShow = true;
        InitManager.setPreventAddictionListener(new OnPreventAddictionListener() {
            @Override
            public void onPreventAddiction(int isRealName, int isAdult, long surplusDuration) {
                told.add(new long[]{isRealName, isAdult, surplusDuration});
            }
        });
    }

    /** Switches realName, skipRealName, guestRealNameRequired, minorRealNameRequired, paymentLimitEnabled. */
    PreventTestSupport params(String realName, String skip, String guest, String minor, String payment) {
        PreventManager.PreventParams p = new PreventManager.PreventParams();
        p.realName = realName;
        p.skipRealName = skip;
        p.guestRealNameRequired = guest;
        p.minorRealNameRequired = minor;
        p.paymentLimitEnabled = payment;
        p.companyId = "1";
        p.exitListener = new PreventManager.ExitListener() {
            @Override
            public void exitGame() {
                exits++;
            }
        };
        PreventManager.setPreventParams(p);
        // A new session starts as a guest without a countdown.
        PreventManager.destroy(activity);
        return this;
    }

    /** A user logged in at the stand-in and in the SDK, without a real name. */
    PreventTestSupport login() {
        account = stub.createAccount("p" + System.nanoTime(), "pw123456");
        stub.newSession(account);
        UserInfo user = new UserInfo();
        user.setCoreUser(account.coreUser);
        user.setSessionId(account.sessionId);
        UserInfoManager.setUserInfo(activity, user);
        return this;
    }

    int uploads() {
        int n = 0;
        for (BackendStub.Request r : stub.requests) {
            if (r.path.equals("/sdk/prevent/online_time")) {
                n++;
            }
        }
        return n;
    }

    long onlineSeconds() {
        Long seconds = stub.onlineTime.get(account.coreUser);
        return seconds == null ? -1 : seconds;
    }

    /** Lets virtual time pass in 5 s steps (the countdown ticks every 5 s). */
    public static void advance(long seconds) {
        for (long s = 0; s < seconds; s += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
