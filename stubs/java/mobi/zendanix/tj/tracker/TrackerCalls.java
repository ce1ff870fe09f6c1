/*
 * Stand-in helper shared by the ad/attribution SDK stand-ins of this package: records each call
 * as a string and remembers which labels were initialised. No network.
 */
package mobi.zendanix.tj.tracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TrackerCalls {

    private static final List<String> CALLS = new ArrayList<String>();
    private static final Set<String> INITIALIZED = new HashSet<String>();

    private TrackerCalls() {
    }

    static synchronized void init(String label, String call) {
        INITIALIZED.add(label);
        CALLS.add(call);
    }

    /** Records the call only when label was initialised (actions before init are ignored). */
    static synchronized void action(String label, String call) {
        if (INITIALIZED.contains(label)) {
            CALLS.add(call);
        }
    }
}
