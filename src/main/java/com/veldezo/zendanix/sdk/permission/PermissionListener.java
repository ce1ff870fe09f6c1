/*
 * Callbacks that receive the granted or the denied permissions when a request finishes.
 */
package com.veldezo.zendanix.sdk.permission;

/**
 * Told by PermissionManager how a permission request ended.
 */
public interface PermissionListener {

    void onPermissionsGranted(String[] permissions);

    void onPermissionsDenied(String[] permissions);
}
