/*
 * Sends a text body or a single file over HttpURLConnection and returns the answer as the status
 * code, a space and the body text. post and postFile both open their connection through open,
 * which rewrites the address with resolve; each writes its body and leaves status handling to
 * finish, and disconnects in finally. Every call blocks the calling thread until the answer
 * arrives or a timeout expires.
 */
package mobi.zendanix.tj.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Synchronous HTTP POSTs of the statistics module. The callback gets exactly one of onSuccess
 * (HTTP 2xx) or onFailure (any other status or an IO error).
 * <p>
 * The addresses the module is given are fixed names; their scheme, host and port are replaced by
 * the setting: system property {@code zendanix.tj.url}, else {@code zendanix.base.url}, else
 * http://127.0.0.1:8080. The path is kept.
 */
public class HttpUploader {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 10 000 ms, used as the connect timeout and also as the read timeout.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    public static String post(String body, String url, Callback cb) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // body must not be null; a null body throws here and is reported as a failure.
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // Closing the stream completes the request body before the response is read.
            out.close();
            return finish(conn, cb);
        } catch (Exception e) {
            // Only failures that happen before finish calls back reach this point, because finish
            // catches RuntimeExceptions from the callback, so cb never gets two calls.
            if (cb != null) {
                cb.onFailure();
            }
            return "error: " + e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * multipart/form-data POST with one file part named partName.
     */
    public static String postFile(String url, File file, String partName, Callback cb) {
        HttpURLConnection conn = null;
        try {
            // A random boundary keeps the delimiter from appearing in the zip bytes, for all
            // practical purposes.
            String boundary = "----ZendanixTj" + UUID.randomUUID().toString().replace("-", "");
            conn = open(url);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            // The part header ends its lines with CRLF and leaves a blank line before the raw
            // bytes; filename is the file's own name, e.g. the zip name.
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // The closing delimiter is a CRLF followed by the boundary with two trailing dashes.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return finish(conn, cb);
        } catch (Exception e) {
            if (cb != null) {
                cb.onFailure();
            }
            return "error: " + e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        // The address is resolved on every call, so a change to the system property applies to the
        // next request.
        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // setDoOutput has to be set before post and postFile call getOutputStream.
        conn.setUseCaches(false);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /**
     * Reads the answer and calls back. An exception from the callback itself is not turned into
     * a second (failure) call.
     */
    private static String finish(HttpURLConnection conn, Callback cb) throws Exception {
        int code = conn.getResponseCode();
        // For status 400 and above the body comes from the error stream, because getInputStream
        // throws for those codes.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String text = "";
        // getErrorStream can be null, e.g. for an error answer without a body, and the text then
        // stays "", so the result is just the code and a space.
        if (in != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            text = bos.toString("UTF-8");
        }
        if (cb != null) {
            try {
                // Only 2xx counts as success; a 3xx that reaches this point is a failure.
                if (code >= 200 && code < 300) {
                    cb.onSuccess();
                } else {
                    cb.onFailure();
                }
            } catch (RuntimeException e) {
                Logger.error("callback failed: " + e);
            }
        }
        return code + " " + text;
    }

    /**
     * Replaces scheme, host and port of url by those of the setting and keeps the path.
     */
    static String resolve(String url) {
        // An empty zendanix.tj.url counts as unset, just like a missing one.
        String base = System.getProperty("zendanix.tj.url");
        if (base == null || base.length() == 0) {
            base = System.getProperty("zendanix.base.url", "http://127.0.0.1:8080");
        }
        int schemeEnd = url.indexOf("://");
        // The path begins at the first slash after "://"; an address without "://", or with no
        // slash after the host, gives an empty path, and any query string stays part of the path.
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
