/*
 * Loads the channel data once, when the first getInstance call builds the singleton, and keeps it
 * for the life of the process. Loading reads the whole file as UTF-8 text, parses it as a JSON
 * object and copies six keys into a fresh AppInfo. A missing file, a read error or a parse error
 * gives an AppInfo with null fields rather than an exception.
 */
package mobi.zendanix.sdk;

import android.content.Context;

import mobi.zendanix.sdk.app.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the app's channel data (AppInfo), read once from the asset zendanix/app_info.json.
 */
public class ZendaNixSDK {
    private static final String APP_INFO_FILE = "zendanix/app_info.json";

    private static ZendaNixSDK instance;

    private final AppInfo appInfo;

    private ZendaNixSDK(Context context) {
        appInfo = loadAppInfo(context);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized ZendaNixSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ZendaNixSDK(context);
        }
        return instance;
    }

    /**
     * Never null; values missing from the file are null.
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    private static AppInfo loadAppInfo(Context context) {
        AppInfo info = new AppInfo();
        String text = readAppInfoFile(context);
        if (text == null) {
            return info;
        }
        try {
            // Text that is not a JSON object throws here, before any setter runs, so every field
            // stays null.
            JSONObject json = new JSONObject(text);
            info.setPackageId(value(json, "package_id"));
            info.setChannelId(value(json, "channel_id"));
            info.setChannelParam1(value(json, "channel_param1"));
            info.setChannelParam2(value(json, "channel_param2"));
            info.setChannelParam3(value(json, "channel_param3"));
            info.setChannelParam4(value(json, "channel_param4"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private static String value(JSONObject json, String key) {
        // isNull is true for a missing key and for a JSON null; optString turns other values into
        // text, e.g. "channel_id": 12 gives "12".
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * The app's assets first, then the class path (assets/zendanix/app_info.json); null when absent.
     */
    private static String readAppInfoFile(Context context) {
        InputStream in = null;
        try {
            if (context != null) {
                try {
                    in = context.getAssets().open(APP_INFO_FILE);
                } catch (IOException e) {
                    in = null;
                }
            }
            // Reached when there is no context or the asset is missing, so the file can also come
            // from the class path under assets/.
            if (in == null) {
                in = ZendaNixSDK.class.getClassLoader().getResourceAsStream("assets/" + APP_INFO_FILE);
            }
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies 1024 bytes at a time until the stream ends, so the whole file is read before
            // it is decoded.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
