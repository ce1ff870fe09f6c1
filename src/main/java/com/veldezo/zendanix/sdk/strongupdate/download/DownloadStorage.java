/*
 * Keeps update state as key-value pairs in a properties file in the same base folder as the
 * downloaded APKs. Every save loads the whole file, changes one key and writes everything back,
 * and every read loads the file again. Both methods are static synchronized, so calls within this
 * process run one at a time.
 */
package com.veldezo.zendanix.sdk.strongupdate.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 更新状态的第二份副本，保存在文件中（清除SharedPreferences后仍可读取）。
 */
public class DownloadStorage {

    private static final String FILE_NAME = "zendanix_update.properties";

    private static File getFile(Context context) {
        return new File(DownloadConfig.getBaseDir(context), FILE_NAME);
    }

    /**
     * A missing or unreadable file yields empty properties, so the next save rewrites the file
     * with only that one key.
     */
    private static Properties load(File file) {
        Properties properties = new Properties();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Value first, then key; a null value removes the key.
     */
    public static synchronized void save(Context context, String value, String key) {
        File file = getFile(context);
        Properties properties = load(file);
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        OutputStream out = null;
        try {
            // Creates the base folder if it does not exist yet, which getBaseDir does not do.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates the file before the whole set is stored again.
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The stored value, or "" when missing or unreadable.
     */
    public static synchronized String read(Context context, String key) {
        String value = load(getFile(context)).getProperty(key);
        return value == null ? "" : value;
    }
}
