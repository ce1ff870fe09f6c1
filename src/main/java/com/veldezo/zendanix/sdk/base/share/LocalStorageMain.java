/*
 * Keeps one shared wrapper around the SDK's private preferences file and exposes typed getters and
 * setters over it. The wrapper is rebuilt only when a different application context is passed.
 */
package com.veldezo.zendanix.sdk.base.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's local settings, kept in one SharedPreferences file.
 */
public class LocalStorageMain {
    private static final String PREFS_NAME = "zendanix_local_storage";

    private static LocalStorageMain instance;

    private final Context context;
    private final SharedPreferences preferences;

    private LocalStorageMain(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorageMain getInstance(Context context) {
        // Falls back to the given context when it has no application context, so the singleton
        // holds the longest-lived context available.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Rebuilt only when the stored context differs, so repeated calls share one
        // SharedPreferences.
        if (instance == null || instance.context != app) {
            instance = new LocalStorageMain(app);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once, so a following get sees the new value, and
        // writes to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
