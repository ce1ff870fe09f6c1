/*
 * Finds a plugin class by a fixed name for each type, creates it by reflection and hands it to a
 * callback; it then reports that plugin's version to the backend as a separate step. The two load
 * overloads share the context field. The Activity overload stores the application context, and the
 * reporting overload silently does nothing until that has happened. Types other than TYPE_PAY and
 * TYPE_COLLECT have no class name and always load as null.
 */
package com.veldezo.zendanix.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.game.device.Collectable;
import com.veldezo.zendanix.sdk.game.payment.Payable;

/**
 * 插件加载与版本上报。A plugin of a type is found on the class path under its fixed class name.
 *
 * @param <T> the plugin interface of the type (Payable for 2, Collectable for 3)
 */
public class PluginLoader<T> {

    public static final int TYPE_PAY = 2;
    public static final int TYPE_COLLECT = 3;

    /**
     * Application context kept by the Activity overload of load for the report; it stays null
     * until then.
     */
    private Context context;

    public PluginLoader() {
    }

    private static String className(int type) {
        switch (type) {
            case TYPE_PAY:
                return "com.veldezo.zendanix.plugin.pay.PayPlugin";
            case TYPE_COLLECT:
                return "com.veldezo.zendanix.plugin.collect.CollectPlugin";
            default:
                return null;
        }
    }

    private static Class<?> pluginInterface(int type) {
        // Any type other than TYPE_PAY maps to Collectable; unknown types never reach this method
        // because className returns null for them.
        return type == TYPE_PAY ? Payable.class : Collectable.class;
    }

    /**
     * Calls back once, on this thread, with the plugin or null when none is found.
     */
    @SuppressWarnings("unchecked")
    public void load(Activity activity, int type, LoadCallback<T> callback) {
        T plugin = null;
        try {
            context = activity.getApplicationContext();
            String name = className(type);
            if (name != null) {
                // The class is initialized with this class's loader, so the plugin must be on the
                // SDK's own class path and have a public no-argument constructor for newInstance.
                Class<?> clazz = Class.forName(name, true, PluginLoader.class.getClassLoader());
                Object instance = clazz.newInstance();
                // A class that loads but does not implement the type's interface leaves plugin
                // null, with no log line.
                if (pluginInterface(type).isInstance(instance)) {
                    plugin = (T) instance;
                }
            }
        } catch (Throwable e) {
            // Catching Throwable rather than Exception also catches NoClassDefFoundError and
            // similar link errors when the plugin is absent.
            LogUtil.info("plugin " + type + " not found: " + e);
            plugin = null;
        }
        callback.onLoaded(plugin);
    }

    /**
     * Reports the plugin version to the backend (needs the context kept by the other load). On
     * code "0" the raw answer goes to the callback.
     */
    public void load(String version, int type, String deviceId, int gameId, int packetId,
                     final UploadCallback callback) {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        CmdPluginReport.Params p = new CmdPluginReport.Params();
        // Device, game and package ids are set after the common fields are filled, with the two
        // numeric ids sent as decimal strings.
        ValidatorUtils.fillCommonParams(CommonParams.create(ctx), p);
        p.deviceCode = deviceId;
        p.gameId = String.valueOf(gameId);
        p.packageId = String.valueOf(packetId);
        p.pluginType = type;
        p.pluginVersion = version;
        new CmdPluginReport().execute(ctx, p, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response, String token) {
                BaseCommand.BaseResult r = null;
                try {
                    r = new Gson().fromJson(response, BaseCommand.BaseResult.class);
                } catch (Exception e) {
                    LogUtil.info("plugin report answer unreadable: " + e);
                }
                // An unreadable body, a missing code or any code other than "0" ends here without
                // calling back; transport failures are only logged, in onFailure.
                if (r == null || !"0".equals(r.code)) {
                    return;
                }
                if (callback != null) {
                    callback.onUploaded(response);
                }
            }

            @Override
            public void onFailure(int code, String message, String token) {
                LogUtil.info("plugin report failed: " + code + " " + message);
            }
        });
    }

    public interface LoadCallback<T> {
        void onLoaded(T plugin);
    }

    public interface UploadCallback {
        void onUploaded(String response);
    }
}
