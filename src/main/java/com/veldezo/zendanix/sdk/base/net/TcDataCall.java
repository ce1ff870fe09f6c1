package com.veldezo.zendanix.sdk.base.net;

import android.content.Context;
import android.net.Network;
import android.os.AsyncTask;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.view.ProgressView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * One POST to the backend. execute(url, body): the body is the command's JSON text, sent as JSON
 * (setJsonBody) or as form fields made from its top-level keys. The answer goes to the callback on
 * the main thread: onSuccess(body text, token) for a 2xx answer with a body, otherwise
 * onFailure(HTTP status or -1, message, token). A cancelled call reports nothing.
 */
public class TcDataCall extends AsyncTask<String, Void, String> {
    private static final int TIMEOUT = 15000;
    private static final int MAX_ATTEMPTS = 3;
    private static final String CHARSET = "UTF-8";
    private static final Charset UTF_8 = Charset.forName(CHARSET);

    private final Context context;
    private final RequestCallback<String> callback;
    private Network network;
    private ProgressView progressView;
    private String token;
    private boolean retryable;
    private boolean jsonBody;
    private boolean showLoading;

    private boolean loadingShown;
    private int failCode = -1;

    public TcDataCall(Context context, RequestCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setProgressView(ProgressView progressView) {
        this.progressView = progressView;
    }

    /**
     * Handed back unchanged to the callback; not sent.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Retryable calls try up to three times when the connection fails; an HTTP error answer is
     * never retried.
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setJsonBody(boolean jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        if (showLoading && progressView != null) {
            progressView.setRequest(this);
            progressView.show();
            loadingShown = true;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String data = params.length > 1 ? params[1] : null;
        byte[] body = null;
        String contentType = null;
        if (data != null && data.length() > 0 && !"null".equals(data)) {
            if (jsonBody) {
                body = data.getBytes(UTF_8);
                contentType = "application/json; charset=UTF-8";
            } else {
                body = toForm(data).getBytes(UTF_8);
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }
        }
        int attempts = retryable ? MAX_ATTEMPTS : 1;
        for (int i = 0; i < attempts && !isCancelled(); i++) {
            try {
                return post(url, body, contentType);
            } catch (IOException e) {
                failCode = -1;
                LogUtil.log("request failed (" + (i + 1) + "/" + attempts + "): " + url + " " + e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        closeLoading();
        if (result != null) {
            callback.onSuccess(result, token);
        } else {
            callback.onFailure(failCode, StringResources.Strings.requestFailed, token);
        }
    }

    @Override
    protected void onCancelled(String result) {
        closeLoading();
    }

    private void closeLoading() {
        if (loadingShown) {
            loadingShown = false;
            progressView.close();
        }
    }

    /**
     * The answer's body, or null (failCode = status) for a non-2xx answer or an empty body.
     */
    private String post(String url, byte[] body, String contentType) throws IOException {
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) (network != null ? network.openConnection(u) : u.openConnection());
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept-Charset", CHARSET);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                failCode = status;
                return null;
            }
            String text = read(connection.getInputStream());
            if (text.length() == 0) {
                failCode = status;
                return null;
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * key=value&... from the top-level keys of a JSON object (null values left out, nested values
     * as JSON text); text that is not a JSON object is sent as it is.
     */
    private static String toForm(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            return data;
        }
        StringBuilder sb = new StringBuilder();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key, CHARSET)).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), CHARSET));
            }
        } catch (IOException e) {
            return data;
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
