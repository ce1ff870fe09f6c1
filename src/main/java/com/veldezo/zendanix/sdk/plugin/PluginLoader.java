package com.veldezo.zendanix.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.game.device.Collectable;
import com.veldezo.zendanix.sdk.game.payment.Payable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dalvik.system.DexClassLoader;

/**
 * 插件加载与版本上报。A plugin of a type is looked up first as a jar downloaded earlier
 * (files/zendanix_plugins/&lt;type&gt;.jar), then on the class path under its fixed class name.
 *
 * @param <T> the plugin interface of the type (Payable for 2, Collectable for 3)
 */
public class PluginLoader<T> {

    public static final int TYPE_PAY = 2;
    public static final int TYPE_COLLECT = 3;

    private static final String PLUGIN_DIR = "zendanix_plugins";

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
        return type == TYPE_PAY ? Payable.class : Collectable.class;
    }

    private static File pluginFile(Context context, int type) {
        return new File(new File(context.getFilesDir(), PLUGIN_DIR), type + ".jar");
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
                Class<?> clazz = null;
                File jar = pluginFile(context, type);
                if (jar.exists()) {
                    try {
                        DexClassLoader loader = new DexClassLoader(jar.getAbsolutePath(),
                                context.getDir("zendanix_plugin_odex", 0).getAbsolutePath(), null,
                                context.getClassLoader());
                        clazz = loader.loadClass(name);
                    } catch (Throwable e) {
                        LogUtil.info("plugin jar not loaded: " + e);
                    }
                }
                if (clazz == null) {
                    clazz = Class.forName(name, true, PluginLoader.class.getClassLoader());
                }
                Object instance = clazz.newInstance();
                if (pluginInterface(type).isInstance(instance)) {
                    plugin = (T) instance;
                }
            }
        } catch (Throwable e) {
            LogUtil.info("plugin " + type + " not found: " + e);
            plugin = null;
        }
        callback.onLoaded(plugin);
    }

    /**
     * Reports the plugin version to the backend (needs the context kept by the other load). On
     * code "0" the raw answer goes to the callback, and a newer jar the answer names is fetched
     * for the next start.
     */
    public void load(final String version, final int type, String deviceId, int gameId, int packetId,
                     final UploadCallback callback) {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        CmdPluginReport.Params p = new CmdPluginReport.Params();
        ValidatorUtils.fillCommonParams(CommonParams.create(ctx), p);
        p.deviceCode = deviceId;
        p.gameId = String.valueOf(gameId);
        p.packageId = String.valueOf(packetId);
        p.pluginType = type;
        p.pluginVersion = version;
        new CmdPluginReport().execute(ctx, p, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response, String token) {
                CmdPluginReport.Results r = null;
                try {
                    r = new Gson().fromJson(response, CmdPluginReport.Results.class);
                } catch (Exception e) {
                    LogUtil.info("plugin report answer unreadable: " + e);
                }
                if (r == null || !"0".equals(r.code)) {
                    return;
                }
                if (callback != null) {
                    callback.onUploaded(response);
                }
                if (r.data != null && !TextUtils.isEmpty(r.data.url) && !TextUtils.isEmpty(r.data.version)
                        && !r.data.version.equals(version)) {
                    downloadPlugin(ctx, type, r.data.url);
                }
            }

            @Override
            public void onFailure(int code, String message, String token) {
                LogUtil.info("plugin report failed: " + code + " " + message);
            }
        });
    }

    private static void downloadPlugin(final Context context, final int type, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = pluginFile(context, type);
                File temp = new File(target.getParentFile(), type + ".jar.tmp");
                HttpURLConnection conn = null;
                try {
                    target.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!temp.renameTo(target)) {
                        temp.delete();
                    }
                } catch (Exception e) {
                    LogUtil.info("plugin download failed: " + e);
                    temp.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    public interface LoadCallback<T> {
        void onLoaded(T plugin);
    }

    public interface UploadCallback {
        void onUploaded(String response);
    }
}
