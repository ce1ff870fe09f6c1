/*
 * Stand-in for the MSA (Mobile Security Alliance) device-id SDK entry class
 * com.bun.miitmdid.core.JLibrary. The real SDK loads a native library and reads the device's
 * OAID; this stand-in does nothing on InitEntry and hands out an OAID that tests may set.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private static volatile String oaid = "";

    public static void InitEntry(Context context) {
    }

    /** Stand-in only: the OAID the device-id SDK reports (default ""). */
    public static void setOaid(String value) {
        oaid = value == null ? "" : value;
    }

    /** Stand-in only: read by mobi.zendanix.tj.OaidHelper. */
    public static String getOaid() {
        return oaid;
    }
}
