/*
 * Synchronous: getDeviceIds reads the OAID and calls the listener on the caller's thread before it
 * returns; with a null listener the value is read and dropped.
 */
package mobi.zendanix.tj;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * Asks the MSA device-id SDK for the device's OAID and hands it to the listener once ("" when the
 * SDK has none).
 */
public class OaidHelper {

    public interface IdsListener {
        void onIdsReady(String ids);
    }

    private final IdsListener listener;

    public OaidHelper(IdsListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        String oaid = JLibrary.getOaid();
        if (listener != null) {
            listener.onIdsReady(oaid == null ? "" : oaid);
        }
    }
}
