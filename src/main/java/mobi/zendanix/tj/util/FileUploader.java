/*
 * Keeps event text in files under the app's files directory and sends it as zip uploads.
 * appendAndUpload appends text, packs the whole file with zip, posts it through
 * HttpUploader.postFile and empties the file only after a 2xx answer. readData and writeData read
 * or replace a whole file. All text is UTF-8, and errors are logged and turned into return values
 * rather than thrown.
 */
package mobi.zendanix.tj.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Event log files in the app's files directory and their upload as a zip.
 */
public class FileUploader {

    /**
     * Appends content (nothing when "") to filesDir/txtName. When needUpload and the file holds
     * something, zips it to filesDir/zipName (one entry named txtName) and posts the zip as the
     * file part "file". On success the txt file is emptied, on failure it is kept for the next
     * upload; the zip is deleted either way. Nothing to send means no request and no callback.
     * Called on one executor per file, so appends and uploads of one file never overlap.
     */
    public static String appendAndUpload(Context context, String txtName, String zipName, String content,
                                         boolean needUpload, String url, HttpUploader.Callback cb) {
        File txt = new File(context.getFilesDir(), txtName);
        try {
            // A null content is treated like "" and appends nothing.
            if (content != null && content.length() > 0) {
                write(txt, content, true);
            }
            if (!needUpload) {
                return "saved";
            }
            // This check comes after the append, so content from this call is sent together with
            // whatever earlier calls left.
            if (!txt.exists() || txt.length() == 0) {
                return "nothing to upload";
            }
            File zip = new File(context.getFilesDir(), zipName);
            // The zip holds the whole text file, so text whose upload failed earlier is sent again
            // with the new text.
            zip(txt, zip, txtName);
            // A one-element array lets the anonymous callback record the outcome; postFile calls
            // back before it returns, so ok is already set when it is read below.
            final boolean[] ok = new boolean[1];
            String result = HttpUploader.postFile(url, zip, "file", new HttpUploader.Callback() {
                @Override
                public void onSuccess() {
                    ok[0] = true;
                }

                @Override
                public void onFailure() {
                    ok[0] = false;
                }
            });
            // The zip is deleted before the outcome is checked, so it does not remain after either
            // a success or a failure.
            zip.delete();
            if (ok[0]) {
                // The file is truncated rather than deleted; a later call with no new content then
                // sees length 0 and returns nothing to upload.
                write(txt, "", false);
                if (cb != null) {
                    cb.onSuccess();
                }
            } else if (cb != null) {
                cb.onFailure();
            }
            // The code and body text from HttpUploader, e.g. "200 OK" for a 200 answer with body
            // OK, or its "error: ..." text.
            return result;
        } catch (Exception e) {
            // If the append, the zip or a callback throws, the error is logged and returned as
            // text, and cb is not called for a failure before the upload.
            Logger.error(txtName + ": " + e);
            return "error: " + e;
        }
    }

    /**
     * The file's text, "" when it is missing or unreadable.
     */
    public static String readData(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file reads as "", the same as an empty one.
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                // The bytes are collected first and decoded once, so a UTF-8 character split
                // across two 4096-byte reads still decodes correctly.
                return bos.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error(fileName + ": " + e);
            return "";
        }
    }

    /**
     * Replaces the file's content.
     */
    public static void writeData(Context context, String fileName, String content) {
        try {
            // A missing file is created; a write failure is only logged, so the caller cannot tell
            // that it failed.
            write(new File(context.getFilesDir(), fileName), content, false);
        } catch (Exception e) {
            Logger.error(fileName + ": " + e);
        }
    }

    /**
     * append set to false truncates the file first; content must not be null.
     */
    private static void write(File file, String content, boolean append) throws Exception {
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Writes a zip with one entry, entryName, holding the bytes of src, and overwrites any zip
     * already at that path.
     */
    private static void zip(File src, File zip, String entryName) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        try {
            zos.putNextEntry(new ZipEntry(entryName));
            InputStream in = new FileInputStream(src);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    zos.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // closeEntry ends the entry, and close then writes the zip's central directory.
            zos.closeEntry();
        } finally {
            zos.close();
        }
    }
}
