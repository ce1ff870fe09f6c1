package mobi.zendanix.tj;

import android.content.Context;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.view.UiTestSupport;

import java.util.List;
import java.util.Map;

import mobi.zendanix.tj.upload.NetMethod;
import mobi.zendanix.tj.util.SpHelper;
import stubs.server.BackendStub;

/**
 * Shared set-up of the statistics tests: a fresh module (its singletons outlive one Robolectric
 * test) against the in-process backend stand-in.
 */
public final class TjTestSupport {

    private TjTestSupport() {
    }

    /** The shared stand-in, cleared; the module's singletons reset; the SDK identify JSON cached. */
    public static BackendStub start(Context context) throws Exception {
        BackendStub stub = BackendStub.shared();
        stub.reset();
        UiTestSupport.setStatic(NetMethod.class, "instance", null);
        NetMethod.sdkEnabled = null;
        UiTestSupport.setStatic(ZendaNixTjSdk.class, "initialized", false);
        UiTestSupport.setStatic(SpHelper.class, "instance", null);
        SdkConfig.getInstance().setReady(false);
        ObjectStore.putString(context, StringResources.DeviceKeys.sdkIdentifyKey,
                "{\"SDK_IDENTIFY\":\"sdk-7\",\"CHANNEL_ID\":\"ch-3\"}");
        return stub;
    }

    /** Waits (at most 20 s) until the stand-in has received at least n events with this key. */
    public static List<Map<String, Object>> await(final BackendStub stub, final String eventKey, final int n) throws Exception {
        UiTestSupport.waitFor(() -> stub.tjEvents(eventKey).size() >= n);
        return stub.tjEvents(eventKey);
    }

    /** Waits (at most 20 s) until the stand-in has received at least n requests on this path. */
    public static void awaitRequests(final BackendStub stub, final String path, final int n) throws Exception {
        UiTestSupport.waitFor(() -> requests(stub, path) >= n);
    }

    public static int requests(BackendStub stub, String path) {
        int n = 0;
        for (BackendStub.Request r : stub.requests) {
            if (path.equals(r.path)) {
                n++;
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> ext(Map<String, Object> event) {
        return (Map<String, Object>) event.get("ext_info");
    }
}
