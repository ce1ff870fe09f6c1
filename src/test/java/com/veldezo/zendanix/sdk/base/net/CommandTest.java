/*
 * Runs base/cmd commands and raw TcDataCall end to end against BackendStub. It checks what reaches
 * the wire (form fields, a JSON body, or no body) and that answers come back on the main thread,
 * once, with the token set on the command. It also checks failure handling: an HTTP error status
 * fails once without a retry, and connection failures are retried only when the call is retryable.
 * Result records a single callback, and await pumps the main looper until that callback has fired.
 * setUp resets the shared stub before each test.
 */
package com.veldezo.zendanix.sdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;
import com.veldezo.zendanix.sdk.base.cmd.AppConfigCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdDownloadResult;
import com.veldezo.zendanix.sdk.base.cmd.CmdInitRemarkMsg;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackendStub;

/**
 * Commands of base/cmd through BaseCommand and TcDataCall against the in-process backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    /**
     * The process-wide stub; its request log and stored codes are what the tests assert on.
     */
    private BackendStub stub;
    private Context context;

    /** What a callback was told, and whether it ran on the main thread. */
    static class Result<T> implements RequestCallback<T> {
        /**
         * Set by the first callback; a second callback of either kind trips the assertion in
         * finish.
         */
        boolean done;
        boolean success;
        /**
         * Recorded inside the callback by comparing the current looper with the main one.
         */
        boolean onMainThread;
        T value;
        int code;
        String message;
        String token;

        @Override
        public void onSuccess(T result, String token) {
            // finish runs first, so a second call fails its assertion before it can overwrite the
            // first value.
            finish(true, token);
            value = result;
        }

        @Override
        public void onFailure(int code, String message, String token) {
            finish(false, token);
            this.code = code;
            this.message = message;
        }

        private void finish(boolean ok, String token) {
            assertFalse("called twice", done);
            done = true;
            success = ok;
            this.token = token;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /** Runs the main looper until the callback came (20 s at most). */
        Result<T> await() throws Exception {
            // waitFor keeps the looper clock still, so only work already posted back is run.
            UiTestSupport.waitFor(() -> done);
            return this;
        }
    }

    @Before
    public void setUp() {
        stub = BackendStub.shared();
        stub.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void smsCommandReachesStandInAndResultComesBackOnMainThread() throws Exception {
        // CommonParams reads the sdk id from this stored JSON, which is why the form below carries
        // "sdk-9".
        ObjectStore.putString(context, StringResources.DeviceKeys.sdkIdentifyKey, "{\"SDK_IDENTIFY\":\"sdk-9\"}");
        CmdSmsResult.Params params = new CmdSmsResult.Params();
        // Common fields are copied in the way ChannelHelper.sendSmsCode does.
        params.sdkId = CommonParams.create(context).sdkId;
        params.phone = "13800138000";
        params.service = "6";
        params.isProxy = "0";
        CmdSmsResult command = new CmdSmsResult();
        // The token is handed back with the callback but never sent, as the check on the body
        // shows.
        command.setToken("12,34");
        Result<CmdSmsResult.Results> sent = new Result<CmdSmsResult.Results>();
        command.execute(context, params, sent);
        sent.await();

        assertTrue(sent.success && sent.onMainThread);
        assertEquals("12,34", sent.token);
        assertEquals("0", sent.value.code);
        assertEquals("6", sent.value.data.service);
        // One send so far for this phone, because the stub was reset in setUp.
        assertEquals(1, sent.value.data.times);
        assertNotNull(stub.smsCodes.get("13800138000"));
        BackendStub.Request request = stub.lastRequest("/sdk/sms/send");
        assertEquals("POST", request.method);
        assertEquals("sdk-9", request.form.get("sdk_id"));
        // is_dl carries the "0" set in isProxy.
        assertEquals("0", request.form.get("is_dl"));
        // Null fields are left out; the token is not sent.
        assertFalse(request.form.containsKey("session_id"));
        assertFalse(request.body.contains("12,34"));

        // A business error (bad phone) still arrives in onSuccess, with the server's code.
        params.phone = "12345";
        Result<CmdSmsResult.Results> refused = new Result<CmdSmsResult.Results>();
        new CmdSmsResult().execute(context, params, refused);
        refused.await();
        assertTrue(refused.success && refused.onMainThread);
        assertFalse("0".equals(refused.value.code));
    }

    @Test
    public void httpErrorAnswerIsOneFailureWithItsStatus() throws Exception {
        // The stub's own handler is kept so the finally block can restore it; otherwise later
        // tests on the shared stub would keep getting 503.
        BackendStub.Handler remark = stub.handler("/sdk/init/remark_msg");
        stub.route("/sdk/init/remark_msg", new BackendStub.Handler() {
            @Override
            public Object handle(BackendStub.Request request) {
                return BackendStub.Reply.status(503);
            }
        });
        try {
            CmdInitRemarkMsg command = new CmdInitRemarkMsg();
            command.setToken("t");
            Result<CmdInitRemarkMsg.Results> failed = new Result<CmdInitRemarkMsg.Results>();
            command.execute(context, CommonParams.create(context), failed);
            failed.await();
            assertFalse(failed.success);
            assertTrue(failed.onMainThread);
            assertEquals(503, failed.code);
            // The message is the SDK's generic requestFailed text, not anything taken from the
            // server.
            assertEquals(StringResources.Strings.requestFailed, failed.message);
            assertEquals("t", failed.token);
            // HTTP errors are not retried.
            int posts = 0;
            // Counts every request the stub logged for this path; more than one would mean a
            // retry.
            for (BackendStub.Request r : stub.requests) {
                posts += r.path.equals("/sdk/init/remark_msg") ? 1 : 0;
            }
            assertEquals(1, posts);
        } finally {
            stub.route("/sdk/init/remark_msg", remark);
        }
    }

    @Test
    public void jsonBodyAndNoBodyCommands() throws Exception {
        // AppConfigCommand sends its JSON text verbatim and gets the raw body back.
        AppConfigCommand config = new AppConfigCommand();
        String report = config.buildReportJson("o1", "role", 3, 2, "ch", "sp", "ref", 600, "g1");
        Result<String> configResult = new Result<String>();
        config.execute(context, report, configResult);
        configResult.await();
        BackendStub.Request request = stub.lastRequest("/sdk/app/config");
        assertTrue(request.contentType.startsWith("application/json"));
        // The body on the wire is exactly the string buildReportJson returned.
        assertEquals(report, request.body);
        AppConfigCommand.AppConfig appConfig = config.parseAppConfig(configResult.value);
        // The parsed answer carries the 600 and "g1" that were passed to buildReportJson.
        assertEquals(600, appConfig.tag);
        assertEquals("g1", appConfig.title);

        // CmdDownloadResult runs with null params: no body, query kept, upper-case keys parsed.
        Result<CmdDownloadResult.Results> download = new Result<CmdDownloadResult.Results>();
        // Null params: the request is sent with an empty body and the callback still gets a parsed
        // result.
        new CmdDownloadResult().execute(context, null, download);
        download.await();
        assertEquals("", stub.lastRequest("/sdk/wjy/download_url").body);
        assertEquals("0", download.value.code);
        // The download URL in the answer is built on the stub's own base URL.
        assertEquals(stub.getBaseUrl() + "/files/game.apk", download.value.data.downLoadUrl);
    }

    @Test
    public void connectionFailuresAreRetriedOnlyWhenRetryable() throws Exception {
        // A server that accepts and drops every connection.
        final ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        final AtomicInteger connections = new AtomicInteger();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends when server.close in finally makes accept throw, and that
                    // exception is swallowed.
                    while (true) {
                        Socket s = server.accept();
                        connections.incrementAndGet();
                        s.close();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the loop never ends.
        acceptor.setDaemon(true);
        acceptor.start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/x";
        try {
            Result<String> retried = new Result<String>();
            // A null context is passed to the call.
            TcDataCall call = new TcDataCall(null, retried);
            call.setRetryable(true);
            call.setToken("a");
            call.execute(url, "{\"k\":\"v\"}");
            retried.await();
            assertFalse(retried.success);
            assertEquals(-1, retried.code);
            assertEquals("a", retried.token);
            // Three connections for a retryable call means one try plus two retries; the failure
            // code for a dropped connection is -1.
            assertEquals(3, connections.get());

            connections.set(0);
            Result<String> once = new Result<String>();
            TcDataCall single = new TcDataCall(null, once);
            single.setRetryable(false);
            single.execute(url, "{\"k\":\"v\"}");
            once.await();
            assertFalse(once.success);
            // No token was set on this call, so the callback gets null.
            assertNull(once.token);
            assertEquals(1, connections.get());
        } finally {
            server.close();
        }
    }
}
