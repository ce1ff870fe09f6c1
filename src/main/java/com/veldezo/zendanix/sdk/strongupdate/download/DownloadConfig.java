/*
 * Holds the static settings the update downloader reads: the folder name, two flags shared across
 * the update classes, and the rule that turns a download URL into a file path. Files go under the
 * app's external files folder, or under internal files when external storage is unavailable.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 更新包下载配置：保存目录与下载状态标记。
 */
public class DownloadConfig {

    /**
     * Folder under the base dir; GameUpdateActivity sets "zendanix/" + package + "/apk" before
     * the first path call.
     */
    public static String saveDir = "zendanix/apk";

    /**
     * Set by UpdateHelper.resetDownloadState; the next addTask deletes the partial file first.
     */
    public static boolean needReset;

    /**
     * Set by UpdateChecker when the server's version code or URL changed; cleared when a download
     * completes.
     */
    public static boolean hasNewVersion;

    static File getBaseDir(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available.
        if (base == null) {
            base = context.getFilesDir();
        }
        return base;
    }

    /**
     * The same URL always gives the same path.
     */
    public static String getSavePath(Context context, String url) {
        File dir = new File(getBaseDir(context), saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name;
        // An empty URL gives update.apk. A URL whose path ends in game.apk gives game.apk, with
        // any query dropped first. Anything else gives update_ plus the hex hash of the whole URL.
        // Two URLs with the same .apk name therefore share one file.
        if (TextUtils.isEmpty(url)) {
            name = "update.apk";
        } else {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (last.endsWith(".apk")) {
                name = last;
            } else {
                name = "update_" + Integer.toHexString(url.hashCode()) + ".apk";
            }
        }
        return new File(dir, name).getAbsolutePath();
    }
}
