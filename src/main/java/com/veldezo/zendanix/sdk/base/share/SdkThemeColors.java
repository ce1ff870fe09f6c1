/*
 * Maps the numeric theme type to the colour and image name used by themed views. Every getter
 * reads the shared static field at call time, so a change applies to views built afterwards.
 */
package com.veldezo.zendanix.sdk.base.share;

/**
 * The SDK's colour theme, set from the init reply: 0 default (orange), 1 blue, 2 green.
 */
public class SdkThemeColors {
    /**
     * Any value other than 1 or 2, including negatives, selects the default theme.
     */
    public static int typeThemeColors = 0;

    private static final int COLOR_DEFAULT = 0xFFED741E;
    private static final int COLOR_BLUE = 0xFF5AA6E4;
    private static final int COLOR_GREEN = 0xFF66CDCC;

    /**
     * Background colour of themed views (buttons, highlights).
     */
    public static int getViewBgColor() {
        if (typeThemeColors == 1) {
            return COLOR_BLUE;
        } else if (typeThemeColors == 2) {
            return COLOR_GREEN;
        }
        return COLOR_DEFAULT;
    }

    /**
     * Colour of themed text; the same as the background colour.
     */
    public static int getTextColor() {
        return getViewBgColor();
    }

    /**
     * File name of the themed image: baseName_blue.png, baseName_green.png or baseName.png.
     */
    public static String getViewDrawable(String baseName) {
        // For baseName "login" and theme 1 the result is "login_blue.png".
        if (typeThemeColors == 1) {
            return baseName + "_blue.png";
        } else if (typeThemeColors == 2) {
            return baseName + "_green.png";
        }
        return baseName + ".png";
    }
}
