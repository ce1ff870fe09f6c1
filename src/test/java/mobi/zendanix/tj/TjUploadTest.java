package mobi.zendanix.tj;

import android.content.Context;

import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.BackendStub;

import static mobi.zendanix.tj.TjTestSupport.await;
import static mobi.zendanix.tj.TjTestSupport.awaitRequests;
import static mobi.zendanix.tj.TjTestSupport.ext;
import static mobi.zendanix.tj.TjTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TjUploadTest {

    private static final String COLLECT = "/sdk";
    private static final String UPLOAD = "/api/data_center/upload_file";

    private Context context;
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        stub = TjTestSupport.start(context);
    }

    @Test
    public void eventsRecordedThroughTjUtilsReachTheBackend() throws Exception {
        TjUtils.register(context, "acc1", "cu1", "op1");
        TjUtils.tjRoleInfo(context, "cpOpen", "cu1", "r1", "Hero", "2", "10", "s1", "Server 1",
                "100", "200", "5", "guild", "0", "role_rank");
        String tag = TjUtils.combinationString(context, 1234L);
        String[] parts = tag.split(",");
        TjUtils.clickEventAndResult(context, "login_page", 8, parts[0], Integer.parseInt(parts[1]), false, "bad");
        TjUtils.upLoad(context);

        // register: logged line, zipped and uploaded at once
        Map<String, Object> register = await(stub, "register", 1).get(0);
        assertEquals("ZendanixTjLog.zip", register.get("_via"));
        assertEquals("acc1", register.get("login_account"));
        assertEquals("op1", register.get("open_id"));
        assertEquals("sdk-7", register.get("sdk_id"));
        assertEquals("ch-3", register.get("channel_id"));
        assertFalse(register.containsKey("channel_alter"));

        // role_rank: Base64-encoded JSON to the collect endpoint, carrying the login state
        Map<String, Object> rank = await(stub, "role_rank", 1).get(0);
        assertEquals("collect", rank.get("_via"));
        assertEquals("acc1", rank.get("login_account"));
        assertEquals("cu1", rank.get("role_login_core_user"));
        assertEquals("Hero", ext(rank).get("role_name"));

        // user action: kept in its own file until upLoad sends it
        Map<String, Object> click = await(stub, "smsdk_user_action", 1).get(0);
        assertEquals("ZendanixUserActionTjLog.zip", click.get("_via"));
        assertEquals("1234", ext(click).get("click_time"));
        assertEquals(parts[1], ext(click).get("user_action_event_number"));
        assertEquals("0", ext(click).get("action_result"));

        // module start-up (first statistics call): start_app and activate, once per install
        assertEquals(1, await(stub, "start_app", 1).size());
        assertEquals(1, await(stub, "activate", 1).size());
    }

    @Test
    public void failedUploadsAreKeptAndSentLater() throws Exception {
        stub.settings.put("tj.collectStatus", 500);
        stub.settings.put("tj.uploadStatus", 500);
        TjUtils.register(context, "acc2", "cu2", "op2");
        TjUtils.tjRoleInfo(context, "cp", "cu2", "r-old", "A", "1", "1", "s1", "S", "1", "1", "0", "", "0", "role_rank");
        // two attempts per event, then it waits in the store
        awaitRequests(stub, COLLECT, 2);
        awaitRequests(stub, UPLOAD, 1);
        Thread.sleep(300);
        assertEquals(2, requests(stub, COLLECT));
        assertTrue(stub.tjEvents.isEmpty());

        stub.settings.put("tj.collectStatus", 200);
        stub.settings.put("tj.uploadStatus", 200);
        TjUtils.login(context, "acc2", "cu2", "op2");
        TjUtils.tjRoleInfo(context, "cp", "cu2", "r-new", "A", "1", "2", "s1", "S", "1", "1", "0", "", "0", "role_rank");

        // the kept log lines go with the next upload
        assertEquals("acc2", await(stub, "register", 1).get(0).get("login_account"));
        assertEquals(1, await(stub, "login", 1).size());
        // a success replays the stored event
        List<Map<String, Object>> ranks = await(stub, "role_rank", 2);
        Set<Object> roles = new HashSet<Object>();
        for (Map<String, Object> e : ranks) {
            roles.add(ext(e).get("role_id"));
        }
        assertTrue(roles.contains("r-old"));
        assertTrue(roles.contains("r-new"));
    }
}
