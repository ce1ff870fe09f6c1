/*
 * Tests NewLoadingProgressDialog when it is attached as a request's progress view. It shows during
 * a CmdSmsResult request to the in-process backend and closes when the answer arrives. Its cancel
 * button becomes visible only after four seconds of looper time, and clicking it cancels a
 * TcDataCall so that neither callback runs. Requests answer on a background thread and post back
 * to the main looper, so the tests drive that looper with waitFor or ShadowLooper instead of
 * blocking on the request.
 */
package com.veldezo.zendanix.sdk.base.dialog;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.backend;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.net.TcDataCall;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;

import java.net.ServerSocket;
import java.net.Socket;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /**
     * A one-element array lets the anonymous callback store its answer; it stays null until
     * onSuccess runs, which is the condition waitFor polls.
     */
    private final CmdSmsResult.Results[] result = new CmdSmsResult.Results[1];

    @Test
    public void loadingDialogShowsWhileRequestRunsAndClosesAfter() throws Exception {
        // The backend is shared across tests, so it is reset before this request is sent.
        backend().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns the shared instance that close drops, as the end of this test checks.
        NewLoadingProgressDialog loading = NewLoadingProgressDialog.getInstance(activity);
        loading.setContent("发送中");
        CmdSmsResult cmd = new CmdSmsResult();
        cmd.setProgressView(loading);
        CmdSmsResult.Params params = new CmdSmsResult.Params();
        params.phone = "13800000002";
        params.service = "1";
        cmd.execute(activity, params, new RequestCallback<CmdSmsResult.Results>() {
            @Override
            public void onSuccess(CmdSmsResult.Results r, String token) {
                result[0] = r;
            }

            @Override
            public void onFailure(int code, String message, String token) {
                // Throwing turns an error answer into a test failure instead of a silent wait
                // until waitFor times out.
                throw new AssertionError(code + " " + message);
            }
        });
        // The dialog is already showing when execute returns, before any answer has come back.
        assertTrue(loading.isShowing());
        assertEquals(loading, ShadowDialog.getLatestDialog());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("0", result[0].code);
        // The answer alone closes the dialog; the test never calls close before this check.
        assertFalse(loading.isShowing());
        // A caller that kept the closed dialog can show and close it again.
        loading.show();
        assertTrue(loading.isShowing());
        loading.close();
        assertFalse(loading.isShowing());
        // Closing drops the shared instance; the next request gets a fresh dialog.
        assertNotSame(loading, NewLoadingProgressDialog.getInstance(activity));
    }

    @Test
    public void cancelButtonAppearsAfterFourSecondsAndCancelsTheRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A loopback server that accepts and never answers keeps the request running.
        ServerSocket silent = new ServerSocket(0);
        silent.setSoTimeout(20000);
        try {
            NewLoadingProgressDialog loading = NewLoadingProgressDialog.getInstance(activity);
            loading.setShowCancel(true);
            final StringBuilder heard = new StringBuilder();
            TcDataCall call = new TcDataCall(activity, new RequestCallback<String>() {
                @Override
                public void onSuccess(String result, String token) {
                    heard.append("success;");
                }

                @Override
                public void onFailure(int code, String message, String token) {
                    heard.append("failure;");
                }
            });
            call.setProgressView(loading);
            call.setShowLoading(true);
            call.execute("http://127.0.0.1:" + silent.getLocalPort() + "/slow", "");
            // Blocks until the call's connection arrives, so the request is known to be in flight
            // before looper time is advanced.
            Socket accepted = silent.accept();
            // The first Button in the dialog's window is taken as the cancel button.
            Button cancel = UiTestSupport.findAll(UiTestSupport.root(loading), Button.class).get(0);
            // Three seconds of looper time leave the button hidden; two more bring the total to
            // five seconds, past the four-second mark, and it shows.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.INVISIBLE, cancel.getVisibility());
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(View.VISIBLE, cancel.getVisibility());

            cancel.performClick();
            assertTrue(call.isCancelled());
            assertFalse(loading.isShowing());
            // Closing the server side ends the connection, and idling then runs anything the call
            // posted back; the empty log proves a cancelled call reports neither success nor
            // failure.
            accepted.close();
            ShadowLooper.idleMainLooper();
            assertEquals("", heard.toString());
        } finally {
            silent.close();
        }
    }
}
