/*
 * Process-wide flag in an eagerly built singleton; the volatile field lets a value set on one
 * thread be seen at once by readers on other threads, without locking.
 */
package mobi.zendanix.tj;

/**
 * Whether the SDK's configuration (its sdk id) is known yet. NetMethod.buildEventInfo re-reads the
 * device info once after this turns ready.
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    private volatile boolean ready;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
