/*
 * Keeps one process-wide list of permission listeners and passes granted or denied results out to
 * them. Listeners are keyed by class: registering one drops an earlier listener of the same class,
 * so each non-null class has at most one entry.
 */
package com.veldezo.zendanix.sdk.permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PermissionManager instance;

    /**
     * 权限监听器集合
     */
    private List<PermissionListener> listeners;

    private PermissionManager() {
        this.listeners = new ArrayList<PermissionListener>();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加权限监听者，每次添加将会删除已注册的同一类型的监听器
     */
    public void addListener(PermissionListener listener) {
        // For example, adding two instances of the same listener class leaves only the second in
        // the list. A null listener skips the removal step and is still added.
        this.removeListener(listener);
        this.listeners.add(listener);
    }

    public void removeListener(PermissionListener listener) {
        if (listener != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                PermissionListener pl = this.listeners.get(i);
                // Matches by class name, not by identity, so any instance of the same class
                // counts; only the first match is removed.
                if (pl != null && pl.getClass().getName().equals(listener.getClass().getName())) {
                    this.listeners.remove(pl);
                    break;
                }
            }
        }

    }

    public void notifyPermissionsGranted(String[] permissions) {
        // The size is read once, and each non-null listener is called in the order it was
        // registered, on the calling thread.
        int len = this.listeners.size();
        for (int i = 0; i < len; i++) {
            PermissionListener listener = this.listeners.get(i);
            if (listener != null) {
                listener.onPermissionsGranted(permissions);
            }
        }
    }

    public void notifyPermissionsDenied(String[] permissions) {
        int len = this.listeners.size();
        for (int i = 0; i < len; i++) {
            PermissionListener listener = this.listeners.get(i);
            if (listener != null) {
                listener.onPermissionsDenied(permissions);
            }
        }
    }

}
