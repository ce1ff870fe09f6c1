package com.veldezo.zendanix.sdk.base.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void packagedFilesAndStoredValuesRoundTrip() {
        // data.sm / function.config are written with encrypt("", text) and read back by the
        // one-argument forms; unreadable input gives "" (the caller builds a JSONObject from it).
        String config = "{\"SDK_IDENTIFY\":\"sdk-1\",\"CHANNEL_ID\":\"渠道\"}";
        String dataSm = CipherUtils.encrypt("", config);
        assertFalse(dataSm.contains("\n"));
        assertEquals(config, CipherUtils.decrypt(dataSm));
        assertEquals(config, CipherUtils.decode(dataSm + "\n"));
        assertEquals("", CipherUtils.decrypt("not encrypted"));
        assertEquals("", CipherUtils.decode(null));

        // A value encrypted with a key only comes back with that key.
        String payload = CipherUtils.encrypt("0123456789abcdef", "{\"a\":1}");
        assertEquals("{\"a\":1}", CipherUtils.decrypt("0123456789abcdef", payload));
        try {
            CipherUtils.decrypt("", payload);
            fail("wrong key accepted");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void signIsLowercaseHexMd5OfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.sign("abc"));
    }
}
