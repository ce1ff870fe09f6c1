/*
 * Reads and writes small UTF-8 text files. readFile searches the app's assets, then the class
 * path, then the app's files folder. readText and writeText read and replace a file by path, and
 * deleteFile removes a folder tree recursively. Every read goes through readAll, which always
 * closes its stream and returns "" instead of throwing. A missing file therefore looks the same as
 * an empty one.
 */
package com.veldezo.zendanix.sdk.base.channel;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reading the files shipped with the game, and small text files. */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Text of a file shipped with the game: the app's assets, else the class path folder
     * "assets/", else the app's files folder; "" if none has it.
     */
    public static String readFile(Context context, String name) {
        InputStream in = null;
        // AssetManager.open throws when the asset is absent. The exception is swallowed so the
        // next source is tried.
        try {
            in = context.getAssets().open(name);
        } catch (Exception e) {
            in = null;
        }
        if (in == null) {
            ClassLoader loader = FileUtil.class.getClassLoader();
            if (loader != null) {
                in = loader.getResourceAsStream("assets/" + name);
            }
        }
        if (in == null) {
            File file = new File(context.getFilesDir(), name);
            // isFile is also false for a folder. When no source has the file, the method returns
            // "".
            if (!file.isFile()) {
                return "";
            }
            try {
                in = new FileInputStream(file);
            } catch (IOException e) {
                return "";
            }
        }
        return readAll(in);
    }

    /** Whole file as UTF-8, "" if there is none. */
    public static String readText(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try {
            // readAll closes the stream, so it is not closed here.
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.logException(e);
            return "";
        }
    }

    /** Writes text as UTF-8, replacing the file; true on success. */
    public static boolean writeText(String path, String text) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent folders are created. If mkdirs fails, opening the stream throws an
            // IOException and the method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Null text writes an empty file. FileOutputStream opened without append truncates the
            // old content.
            out.write((text == null ? "" : text).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
    }

    /** Deletes a file or a folder with its content; true if it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            // A file that does not exist counts as deleted, so null or a missing path returns
            // true.
            return true;
        }
        // listFiles is null for a plain file, so only folders recurse. Children are removed first
        // because delete fails on a folder that is not empty. Their results are ignored, and only
        // the top entry is checked at the end.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The exists check also returns true when something else removed the file between the two
        // calls.
        return file.delete() || !file.exists();
    }

    private static String readAll(InputStream in) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // All bytes are collected first and decoded once. A multi-byte UTF-8 character split
            // across two 4 KiB reads therefore still decodes correctly.
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            LogUtil.logException(e);
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }
}
