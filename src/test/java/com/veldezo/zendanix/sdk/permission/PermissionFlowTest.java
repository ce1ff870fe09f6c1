/*
 * Tests the runtime-permission flow. PermissionRationaleDialog starts RequestPermissionActivity
 * with the permission array. The activity requests the permissions in setup, and its
 * onRequestPermissionsResult either reports a grant to PermissionManager's listeners and finishes,
 * or shows a PermissionDeniedDialog. Both of that dialog's buttons end in a denied report. A
 * listener added before each test appends one token per callback to heard, so the string shows
 * which callbacks ran and in what order.
 */
package com.veldezo.zendanix.sdk.permission;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.latestDialog;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.root;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /**
     * Order matters: assertArrayEquals compares both the intent extra and the requested
     * permissions element by element against this array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Stays empty until a listener callback runs, which is how the refusal test proves the denied
     * dialog reports nothing on its own.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void listen() {
        // Added to the PermissionManager singleton before every test.
        PermissionManager.getInstance().addListener(new PermissionListener() {
            @Override
            public void onPermissionsGranted(String[] permissions) {
                heard.append("granted;");
            }

            @Override
            public void onPermissionsDenied(String[] permissions) {
                heard.append("denied;");
            }
        });
    }

    private RequestPermissionActivity request() {
        // Builds the same intent the rationale dialog starts, with the array under permissionsKey;
        // setup() runs the lifecycle, and the activity's permission request is read back from its
        // shadow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra(StringResources.ExtraKeys.permissionsKey, PERMISSIONS);
        return Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void rationaleLeadsToRequestAndGrantReachesListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRationaleDialog rationale = new PermissionRationaleDialog(host, PERMISSIONS);
        rationale.show();
        text(root(rationale), "朕知道了").performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(PERMISSIONS, started.getStringArrayExtra(StringResources.ExtraKeys.permissionsKey));

        // The shadow only records the intent from the dialog and launches nothing, so the activity
        // is built here.
        RequestPermissionActivity activity = request();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(RequestPermissionActivity.REQUEST_CODE, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // Grants on the application shadow first, so the app's permission state agrees with the
        // granted results passed in below.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(RequestPermissionActivity.REQUEST_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("granted;", heard.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalOpensDeniedDialogWhoseSettingsAndCancelEndInDenied() {
        RequestPermissionActivity activity = request();
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(RequestPermissionActivity.REQUEST_CODE, PERMISSIONS, refused);
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied instanceof PermissionDeniedDialog);
        // The refusal only opened the dialog; no listener has been called yet.
        assertEquals("", heard.toString());

        // 更改设置: the app's settings page, for a result that re-checks the permissions.
        text(root(denied), "更改设置").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getData().toString());
        assertEquals(RequestPermissionActivity.REQUEST_CODE, settings.requestCode);
        // Returning RESULT_CANCELED from settings with the permissions still refused ends in one
        // denied report and a finished activity.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("denied;", heard.toString());
        assertTrue(activity.isFinishing());

        // 取消: remembers the refusal, reports it and closes.
        heard.setLength(0);
        RequestPermissionActivity second = request();
        second.onRequestPermissionsResult(RequestPermissionActivity.REQUEST_CODE, PERMISSIONS, refused);
        // Before cancel, permissionKey is not "true"; clicking cancel is what writes it.
        assertFalse("true".equals(ObjectStore.getString(second, StringResources.DeviceKeys.permissionKey)));
        text(latestDialog(), "取消").performClick();
        assertEquals("true", ObjectStore.getString(second, StringResources.DeviceKeys.permissionKey));
        assertEquals("denied;", heard.toString());
        assertTrue(second.isFinishing());
    }
}
