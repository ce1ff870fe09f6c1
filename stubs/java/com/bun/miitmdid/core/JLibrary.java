/*
 * Stand-in for the MSA (Mobile Security Alliance) device-id SDK entry class
 * com.bun.miitmdid.core.JLibrary. The real SDK loads a native library and reads the device's
 * OAID; this stand-in does nothing on InitEntry and reports no OAID ("").
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }

    /** Stand-in only: read by mobi.zendanix.tj.OaidHelper. */
    public static String getOaid() {
        return "";
    }
}
