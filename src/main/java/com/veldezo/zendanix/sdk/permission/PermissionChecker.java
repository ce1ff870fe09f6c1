/*
 * Static helpers for the runtime-permission flow. hasAllPermissions tells whether a request is
 * still needed. openAppSettings sends the user to system settings with RequestPermissionActivity's
 * request code, so that activity's result handler runs again when the user returns.
 */
package com.veldezo.zendanix.sdk.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions and opens the system settings where the user can change them.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * True when every permission is granted; an empty or missing list counts as granted.
     */
    public static boolean hasAllPermissions(String[] permissions, Context context) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        // The loop stops at the first permission not granted, so one refusal makes the whole
        // result false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's settings page for a result under RequestPermissionActivity.REQUEST_CODE, so
     * the activity checks the permissions again when the user comes back. Falls back to the
     * general settings screen when the app page cannot be opened.
     */
    public static void openAppSettings(Activity activity) {
        // The package URI opens the details page of this app rather than a list of apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, RequestPermissionActivity.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity handles the details intent; the fallback uses the same
            // request code.
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS),
                    RequestPermissionActivity.REQUEST_CODE);
        }
    }
}
