/*
 * Hosts the system permission request. onCreate reads the array from the Intent and asks for it.
 * If the result is a grant, it reports through PermissionManager and finishes; otherwise it shows
 * PermissionDeniedDialog, which handles the denial. A result that comes back to onActivityResult
 * with the same request code rechecks the stored array, notifies in either case and finishes.
 */
package com.veldezo.zendanix.sdk.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.c.StringResources;

public class RequestPermissionActivity extends BaseActivity {

    /**
     * One code marks both the permission request and the activity result that this class handles.
     */
    public static final int REQUEST_CODE = 999;
    private String[] permissions;

    public void showDeniedDialog() {
        new PermissionDeniedDialog(this, permissions).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (PermissionChecker.hasAllPermissions(permissions, this)) {
                PermissionManager.getInstance().notifyPermissionsGranted(permissions);
            } else {
                PermissionManager.getInstance().notifyPermissionsDenied(permissions);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(mainLp);
        setContentView(layout);

        Intent intent = getIntent();
        if (intent != null) {
            permissions = intent.getStringArrayExtra(StringResources.ExtraKeys.permissionsKey);
            // Without an Intent, the array stays null and no request is made.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Checks the array the system passes in, which shadows the field of the same name.
            if (PermissionChecker.hasAllPermissions(permissions, this)) {
                PermissionManager.getInstance().notifyPermissionsGranted(permissions);
                finish();
            } else {
                showDeniedDialog();
            }
        }
    }

}
