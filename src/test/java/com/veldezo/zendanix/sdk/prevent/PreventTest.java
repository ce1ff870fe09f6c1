/*
 * Tests PreventManager's anti-addiction flow under Robolectric, with BackendStub answering its
 * requests: the real-name dialog, the age tip, the countdown with its online-time reports, and the
 * time-up tip. PreventTestSupport.params sets five switches and login signs a user in. Tests then
 * fill dialogs by content description or text, move the main looper clock with advance, and poll
 * with waitFor until the upload count and the told entries reach exact sizes. Saved countdown
 * state lives in ObjectStore under the user's coreUser plus "_CountDownInfoNew", and tests seed or
 * read it to set how much play already counts. Some tests reroute "/sdk/prevent/online_time" and
 * restore its original handler in a finally block.
 */
package com.veldezo.zendanix.sdk.prevent;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.byDescription;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.has;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.root;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.text;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.toast;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitFor;
import static com.veldezo.zendanix.sdk.prevent.PreventTestSupport.advance;
import static com.veldezo.zendanix.sdk.prevent.PreventTestSupport.latestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.prevent.dialog.ConfirmDialog;
import com.veldezo.zendanix.sdk.prevent.dialog.MessageDialog;
import com.veldezo.zendanix.sdk.prevent.dialog.RealNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.BackendStub;

/** Anti-addiction through PreventManager, its dialogs and CountDownUtils against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreventTest {

    /** Records the RealNameDialog callback. */
    static class Callback implements RealNameDialog.Callback {
        /**
         * Counts rather than flags, so a test can check exactly how many times each callback ran
         * over several dialogs; the guest test reaches a close count of 2.
         */
        int success;
        int close;

        @Override
        public void onSuccess() {
            success++;
        }

        @Override
        public void onClose() {
            close++;
        }
    }

    /**
     * Fills both fields and presses confirm, so a toast read right after comes from this press's
     * validation.
     */
    private static void fill(View form, String name, String id) {
        ((EditText) byDescription(form, "certification-edit-name")).setText(name);
        ((EditText) byDescription(form, "certification-edit-id")).setText(id);
        byDescription(form, "certification-btn-sure").performClick();
    }

    @Test
    public void realNameVerifiesAndStartsCountdown() throws Exception {
        // Per the guest test, the second switch is skipRealName; here it is "0".
        final PreventTestSupport t = new PreventTestSupport().params("1", "0", "1", "1", "0").login();
        Callback callback = new Callback();
        PreventManager.showRealNameDialog(t.activity, callback, true);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof RealNameDialog);
        final View form = root(dialog);

        fill(form, "李小明", PreventTestSupport.MINOR_ID);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return has(form, "恭喜!实名认证成功");
            }
        });
        // The stub keeps the name and ID unmasked under the user's coreUser, while the SDK's
        // UserInfo keeps masked copies: the name shows only its first and last character, the ID
        // only its first four and last four.
        assertArrayEquals(new String[]{"李小明", PreventTestSupport.MINOR_ID}, t.stub.realNames.get(t.account.coreUser));
        UserInfo user = UserInfoManager.getUserInfo(t.activity);
        assertEquals("李*明", user.getRealName());
        assertEquals("1101**********0012", user.getIdentificationCard());
        // No online-time report yet; the countdown starts only once the success dialog is
        // dismissed.
        assertEquals(0, t.uploads());

        // The reply waits until the closing dialog's frames are drawn: Robolectric moves the clock
        // 15 ms on for a frame, and one drawn between the countdown's start and its first tick
        // would put every tick late.
        final String path = "/sdk/prevent/online_time";
        final BackendStub.Handler upload = t.stub.handler(path);
        final CountDownLatch framesDrawn = new CountDownLatch(1);
        // Wraps the original handler: each request blocks for up to 20 s until the latch opens,
        // then gets the normal reply.
        t.stub.route(path, r -> {
            framesDrawn.await(20, TimeUnit.SECONDS);
            return upload.handle(r);
        });
        try {
            text(form, StringResources.Strings.OK_BUTTON).performClick();
            // Idling the looper draws the closing frames; only then is the reply released.
            shadowOf(Looper.getMainLooper()).idle();
            framesDrawn.countDown();
            assertFalse(dialog.isShowing());
            assertEquals(1, callback.success);
            assertEquals(0, callback.close);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return t.told.size() == 1;
                }
            });
        } finally {
            // Restored in finally, so the blocking route cannot outlast this block even when an
            // assertion fails.
            t.stub.route(path, upload);
        }
        // A verified minor: the stand-in allows 5400 s, and the countdown runs from it.
        assertArrayEquals(new long[]{1, 0, 5400}, t.told.get(0));
        assertFalse(CountDownUtils.guestMode);
        // 605 s is past ten minutes, which triggers the second report and the second told entry.
        advance(605);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return t.told.size() == 2;
            }
        });
        assertEquals(605, t.onlineSeconds());
        assertArrayEquals(new long[]{1, 0, 5400 - 605}, t.told.get(1));
    }

    @Test
    public void realNameRefusesEmptyOrMalformedInputBeforeAnyRequest() throws Exception {
        PreventTestSupport t = new PreventTestSupport().params("1", "0", "1", "1", "0").login();
        PreventManager.showRealNameDialog(t.activity, null, true);
        View form = root(latestDialog());
        // The name field keeps only Chinese characters and the middle dot.
        EditText name = (EditText) byDescription(form, "certification-edit-name");
        // The filter drops the Latin letter and the digit: "张a三1·丰" becomes "张三·丰".
        name.setText("张a三1·丰");
        assertEquals("张三·丰", name.getText().toString());

        fill(form, "", PreventTestSupport.ADULT_ID);
        // An empty name only has to produce some toast; the tests after it check the exact tip.
        assertNotNull(toast());
        fill(form, "张三", "");
        assertEquals(StringResources.Strings.idNumberEmptyTip, ShadowToast.getTextOfLatestToast());
        // Wrong check character, then a birth date that does not exist.
        fill(form, "张三", "110105198001010017");
        assertEquals(StringResources.Strings.idNumberInvalidTip, ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "110105198002300014");
        assertEquals(StringResources.Strings.idNumberInvalidTip, ShadowToast.getTextOfLatestToast());
        // The real sleep and the 5 s clock advance give any request time to reach the stub; a null
        // lastRequest shows validation stopped all four attempts.
        Thread.sleep(200);
        PreventTestSupport.advance(5);
        assertNull(t.stub.lastRequest("/sdk/prevent/real_name"));
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void ageTipShownOnceUnderTheKeyTheInitReads() throws Exception {
        PreventTestSupport t = new PreventTestSupport().params("0", "0", "0", "0", "0");
        PreventManager.checkAgeWarningTips(t.activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return latestDialog() instanceof MessageDialog;
            }
        });
        Dialog dialog = latestDialog();
        assertTrue(has(root(dialog), "本游戏适合16周岁以上的用户。"));
        // Back does not dismiss the age tip, and the key stays 0 until agree is pressed.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(0, LocalStorageMain.getInstance(t.activity).getInt(StringResources.PrefKeys.ageWarningShownKey, 0));

        // The agree button, the dialog's only one.
        findAll(root(dialog), Button.class).get(0).performClick();
        assertFalse(dialog.isShowing());
        // GameSdkManager asks again only while this key holds 0.
        assertEquals(1, LocalStorageMain.getInstance(t.activity).getInt(StringResources.PrefKeys.ageWarningShownKey, 0));
    }

    @Test
    public void countdownUploadsOnlineTimeAndTimeUpExits() throws Exception {
        final PreventTestSupport t = new PreventTestSupport().params("0", "0", "1", "1", "0").login();
        // 2900 s of guest play were saved by an earlier countdown; the stand-in allows a guest 3600 s.
        CountDownInfo saved = new CountDownInfo();
        // differTime is in milliseconds: 2900 s of play.
        saved.differTime = 2900 * 1000L;
        saved.serverTime = "";
        ObjectStore.putObject(t.activity, t.account.coreUser + "_CountDownInfoNew", saved);
        PreventManager.start(t.activity);
        waitFor(told(t, 1));
        assertEquals(2900, t.onlineSeconds());
        // 3600 - 2900 = 700 seconds left, and the user runs in guest mode.
        assertArrayEquals(new long[]{0, 0, 700}, t.told.get(0));
        assertTrue(CountDownUtils.guestMode);

        // After more than 10 minutes the countdown reports the elapsed time and goes on from the reply.
        advance(605);
        waitFor(told(t, 2));
        // The report carries only the 605 s played since this start, not the 3505 s total.
        assertEquals("605", t.stub.lastRequest("/sdk/prevent/online_time").p("online_duration"));
        // 700 - 605 = 95 seconds left, which is not yet enough for the time-up tip.
        assertArrayEquals(new long[]{0, 0, 95}, t.told.get(1));
        assertFalse(latestDialog() instanceof ConfirmDialog);

        // Time up: the blocking tip shows and the final report is made.
        advance(95);
        waitFor(told(t, 3));
        // 2900 + 605 + 95 = 3600, the whole guest allowance.
        assertEquals(3600, t.onlineSeconds());
        Dialog tip = latestDialog();
        assertTrue(tip instanceof ConfirmDialog);
        assertTrue(has(root(tip), "玩家需实名认证"));
        text(root(tip), "退出游戏").performClick();
        // The exit button was handled once.
        assertEquals(1, t.exits);

        // The next start: the stand-in answers no time left and the tip comes from that reply.
        PreventManager.destroy(t.activity);
        PreventManager.start(t.activity);
        waitFor(told(t, 4));
        assertEquals(0, t.told.get(3)[2]);
        assertNotSame(tip, latestDialog());
        assertTrue(latestDialog() instanceof ConfirmDialog && latestDialog().isShowing());
        // Four reports in all: the first start, the ten-minute report, the time-up report and the
        // restart.
        assertEquals(4, t.uploads());
    }

    @Test
    public void guestMinorAndSkipSwitches() throws Exception {
        final PreventTestSupport t = new PreventTestSupport().params("0", "0", "0", "0", "0").login();
        // No switch on: no report, the user counts as not a guest.
        Callback callback = new Callback();
        PreventManager.showRealNameDialog(t.activity, callback, true);
        // With every switch off, onClose runs at once and no report follows.
        assertEquals(1, callback.close);
        Thread.sleep(200);
        PreventTestSupport.advance(5);
        assertEquals(0, t.uploads());
        assertFalse(CountDownUtils.guestMode);

        // A stored adult gets no report even with the minor switch on.
        t.params("0", "0", "1", "1", "0");
        // Marks the user as an adult under coreUser; start then sends nothing and yields 1, 1, -1.
        LocalStorageMain.getInstance(t.activity).putInt(t.account.coreUser + "_IsAdult", 1);
        PreventManager.start(t.activity);
        assertEquals(0, t.uploads());
        assertArrayEquals(new long[]{1, 1, -1}, t.told.get(0));

        // Without skipRealName, Back keeps the real-name dialog open.
        t.params("1", "0", "1", "1", "0").login();
        PreventManager.showRealNameDialog(t.activity, callback, true);
        Dialog dialog = latestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The close count is still 1 because Back was ignored.
        assertEquals(1, callback.close);

        // With skipRealName "1", Back closes it and a guest's anti-addiction starts.
        t.params("1", "1", "1", "1", "0");
        PreventManager.showRealNameDialog(t.activity, callback, true);
        dialog = latestDialog();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(2, callback.close);
        waitFor(told(t, 2));
        // No saved play, so the guest starts with the full 3600 s.
        assertArrayEquals(new long[]{0, 0, 3600}, t.told.get(1));
        assertTrue(CountDownUtils.guestMode);
    }

    @Test
    public void stopRestartAndDestroy() throws Exception {
        final PreventTestSupport t = new PreventTestSupport().params("0", "0", "1", "1", "0").login();
        PreventManager.start(t.activity);
        waitFor(told(t, 1));
        advance(300);
        // Paused 3 s after the last tick: those 3 s count as played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PreventManager.stop(t.activity);
        CountDownInfo saved = (CountDownInfo) ObjectStore.getObject(t.activity, t.account.coreUser + "_CountDownInfoNew");
        // 300000 ms = 300 s saved at stop; the report after restart gives 603 = 300 + 3 + 300, so
        // the 3 s idled before stop are counted.
        assertEquals(300000, saved.differTime);
        // Paused: no report however long it stays stopped.
        advance(900);
        // Only the first report; no report is sent while stopped.
        assertEquals(1, t.uploads());

        PreventManager.reStart(t.activity);
        advance(300);
        // 300 s more pushes the counted time past ten minutes, which sends the second report.
        waitFor(told(t, 2));
        assertEquals(603, t.onlineSeconds());

        advance(100);
        PreventManager.destroy(t.activity);
        assertTrue(CountDownUtils.guestMode);
        saved = (CountDownInfo) ObjectStore.getObject(t.activity, t.account.coreUser + "_CountDownInfoNew");
        // The 100 s played since the last report are saved; after destroy nothing more is
        // uploaded.
        assertEquals(100000, saved.differTime);
        advance(900);
        assertEquals(2, t.uploads());
    }

    @Test
    public void failedFinalReportIsRetriedOnTheMainLooperWithoutASecondTip() throws Exception {
        // 3500 s already played leaves 100 s, as the next line checks.
        final PreventTestSupport t = startGuest(3500);
        assertArrayEquals(new long[]{0, 0, 100}, t.told.get(0));

        final String path = "/sdk/prevent/online_time";
        final BackendStub.Handler upload = t.stub.handler(path);
        final int[] failures = {2};
        // The shared counter makes the first two reports fail with code 1500, and every report
        // after them gets the original handler's reply.
        t.stub.route(path, r -> failures[0]-- > 0 ? BackendStub.fail("1500", "busy") : upload.handle(r));
        try {
            // Time up: the tip shows, the final report fails twice and is sent again 5 s later each time
            // (virtual time passes 1 s a round only while waiting, since the failure reply comes back late).
            advance(100);
            Dialog tip = latestDialog();
            assertTrue(tip instanceof ConfirmDialog);
            waitFor(uploads(t, 2));
            waitFor("the third report", Duration.ofSeconds(1), uploads(t, 3));
            waitFor("the reply", Duration.ofSeconds(1), told(t, 2));
            // The reply to the final report (no time left) opens no second tip.
            assertEquals(0, t.told.get(1)[2]);
            advance(30);
            // After 30 s more, the tip is still the same instance, so the zero-left reply opened
            // no second tip.
            assertSame(tip, latestDialog());
            assertEquals(4, t.uploads());
        } finally {
            t.stub.route(path, upload);
        }
    }

    @Test
    public void countdownGoesOnWhenTheTenMinuteReportKeepsFailing() throws Exception {
        final PreventTestSupport t = startGuest(2900);
        final String path = "/sdk/prevent/online_time";
        final BackendStub.Handler upload = t.stub.handler(path);
        // Every report fails, so the countdown can only go on from its own local time.
        t.stub.route(path, r -> BackendStub.fail("1500", "busy"));
        try {
            // The report after ten minutes and its two retries fail; the 95 s left still run out.
            advance(605);
            waitFor("the retries", Duration.ofSeconds(1), uploads(t, 4));
            // The remaining 95 s run out locally and the tip still shows even though no report
            // succeeded.
            waitFor("the tip", Duration.ofSeconds(1), new Callable<Boolean>() {
                public Boolean call() {
                    return latestDialog() instanceof ConfirmDialog;
                }
            });
            assertTrue(has(root(latestDialog()), "玩家需实名认证"));
        } finally {
            t.stub.route(path, upload);
            // Destroyed in finally so the countdown does not keep running after the test.
            PreventManager.destroy(t.activity);
        }
    }

    /** A guest whose earlier countdown saved this much play (the stand-in allows 3600 s), started. */
    private static PreventTestSupport startGuest(long playedSeconds) throws Exception {
        PreventTestSupport t = new PreventTestSupport().params("0", "0", "1", "1", "0").login();
        CountDownInfo saved = new CountDownInfo();
        // Seconds to milliseconds, the unit differTime is stored in.
        saved.differTime = playedSeconds * 1000L;
        ObjectStore.putObject(t.activity, t.account.coreUser + "_CountDownInfoNew", saved);
        PreventManager.start(t.activity);
        // Returns only after the first told entry exists, so callers can read told.get(0) at once.
        waitFor(told(t, 1));
        return t;
    }

    private static Callable<Boolean> uploads(final PreventTestSupport t, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // An exact match, so an extra upload past count makes waitFor fail rather than
                // pass.
                return t.uploads() == count;
            }
        };
    }

    private static Callable<Boolean> told(final PreventTestSupport t, final int calls) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Also an exact size, so a third told entry while waiting for two is caught.
                return t.told.size() == calls;
            }
        };
    }
}
