/*
 * Stateless static serializer that reuses one Gson for every event, which Gson's thread safety
 * allows.
 */
package mobi.zendanix.tj;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import mobi.zendanix.tj.util.Logger;

/**
 * Turns an event into the JSON text that is logged and sent: snake_case field names, null fields
 * left out (so channel_alter only appears on login), the extra info under "ext_info".
 */
public class EventSerializer {

    /**
     * The policy writes camelCase as snake_case, e.g. screenWidth becomes screen_width; it would
     * turn msaOAID into msa_o_a_i_d, which is why that field names itself msa_oaid.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Never throws; "" when the event cannot be serialized.
     */
    public static String toJson(ZendaNixTjEventInfo eventInfo) {
        try {
            return GSON.toJson(eventInfo);
        } catch (Exception e) {
            Logger.error("serialize failed: " + e);
            return "";
        }
    }
}
