package mobi.zendanix.tj.upload;

import android.content.Context;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.zendanix.tj.TjTestSupport;
import mobi.zendanix.tj.ZendaNixTjSdk;
import stubs.server.BackendStub;

import static mobi.zendanix.tj.TjTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {

    private Context context;
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        stub = TjTestSupport.start(context);
        OnlineTimer.reportIntervalMs = 150;
        OnlineTimer.uploadIntervalMs = 150;
    }

    @After
    public void tearDown() {
        ZendaNixTjSdk.onPause(null);
        OnlineTimer.reportIntervalMs = 60 * 1000L;
        OnlineTimer.uploadIntervalMs = 5 * 60 * 1000L;
    }

    @Test
    public void onlineEventsFollowResumeAndPauseWhileLoggedIn() throws Exception {
        // no sdk id known yet (user action tracking off): the heartbeat must still run
        ObjectStore.putString(context, StringResources.DeviceKeys.sdkIdentifyKey, "");
        TjUtils.startOnline(context, "dev-1", "acc3", "cu3");
        assertEquals("acc3", await(stub, "online_v2", 1).get(0).get("login_account"));

        ZendaNixTjSdk.onPause(null);
        int paused = settled();
        Thread.sleep(750);
        assertEquals(paused, stub.tjEvents("online_v2").size());

        ZendaNixTjSdk.onResume(null);
        assertTrue(await(stub, "online_v2", paused + 2).size() >= paused + 2);
        ZendaNixTjSdk.onPause(null);

        // after logout, resuming starts no heartbeat
        TjUtils.logout(context, "acc3", "cu3");
        int loggedOut = settled();
        ZendaNixTjSdk.onResume(null);
        Thread.sleep(750);
        assertEquals(loggedOut, stub.tjEvents("online_v2").size());
    }

    /** Waits (at most 20 s) until no online event has arrived for 1.5 s (events already queued are in). */
    private int settled() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int n = stub.tjEvents("online_v2").size();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(1500);
            int now = stub.tjEvents("online_v2").size();
            if (now == n) {
                break;
            }
            n = now;
        }
        return n;
    }
}
