package com.veldezo.zendanix.sdk.base.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SDK state kept across restarts: strings in SharedPreferences "zendanix_object_store", objects
 * there too when they can be serialized. A memory copy per application is read first, so objects
 * that cannot be serialized (they hold listeners) still live for the process.
 */
public final class ObjectStore {

    private static final String PREFS_NAME = "zendanix_object_store";
    private static final String OBJECT_PREFIX = "obj_";

    private static final Map<Context, Map<String, Object>> MEMORY =
            new WeakHashMap<Context, Map<String, Object>>();

    private ObjectStore() {
    }

    public static void putString(Context context, String key, String value) {
        remember(context, key, value);
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /** The stored text, or "" when there is none. */
    public static String getString(Context context, String key) {
        Object value = recall(context, key);
        if (value != null) {
            return value instanceof String ? (String) value : String.valueOf(value);
        }
        String stored = prefs(context).getString(key, null);
        return stored == null ? "" : stored;
    }

    public static void putObject(Context context, String key, Object value) {
        remember(context, key, value);
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(OBJECT_PREFIX + key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            editor.putString(OBJECT_PREFIX + key,
                    Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // Not serializable: kept in memory only.
            LogUtil.logException(e);
            editor.remove(OBJECT_PREFIX + key).apply();
        }
    }

    /** The stored object, or null when there is none or it cannot be read. */
    public static Object getObject(Context context, String key) {
        Object remembered = recall(context, key);
        if (remembered != null) {
            return remembered;
        }
        String stored = prefs(context).getString(OBJECT_PREFIX + key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            remember(context, key, value);
            return value;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    private static void remember(Context context, String key, Object value) {
        synchronized (MEMORY) {
            Map<String, Object> values = MEMORY.get(app(context));
            if (values == null) {
                values = new HashMap<String, Object>();
                MEMORY.put(app(context), values);
            }
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    private static Object recall(Context context, String key) {
        synchronized (MEMORY) {
            Map<String, Object> values = MEMORY.get(app(context));
            return values == null ? null : values.get(key);
        }
    }

    private static Context app(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        return app(context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
