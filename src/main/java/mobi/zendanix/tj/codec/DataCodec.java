/*
 * Static converters where decode undoes encode: encode("{}") gives "e30=" and decode("e30=") gives
 * "{}"; null gives "" in both directions.
 */
package mobi.zendanix.tj.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encoding of event bodies sent to the collect endpoint: Base64 (no line breaks) of the UTF-8
 * bytes of the JSON text.
 */
public class DataCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String json) {
        if (json == null) {
            return "";
        }
        return Base64.encodeToString(json.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        if (data == null) {
            return "";
        }
        // Android's Base64.decode throws IllegalArgumentException on bad input, and it is not
        // caught here.
        return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
    }
}
