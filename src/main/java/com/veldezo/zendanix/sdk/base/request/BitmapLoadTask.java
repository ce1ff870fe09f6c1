/*
 * Fetches one image over HTTP on a background thread, decodes it into a Bitmap and reports the
 * outcome on the main thread. onPreExecute shows the optional progress view. doInBackground stores
 * the URL and any error text in fields, and onPostExecute reads those fields to choose between the
 * callback's success and failure paths, so the fields carry state from the worker thread to the
 * main thread.
 */
package com.veldezo.zendanix.sdk.base.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.view.ProgressView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture: execute(url). The callback gets, on the main thread, onSuccess(bitmap, url) or
 * onFailure(-1, message, url).
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Milliseconds, as the HttpURLConnection timeout setters expect, so connecting and reading get
     * 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final ProgressView progressView;
    private final RequestCallback<Bitmap> callback;

    private String url;
    private String errorMessage;

    public BitmapLoadTask(Context context, ProgressView progressView, RequestCallback<Bitmap> callback) {
        this.context = context;
        this.progressView = progressView;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null) {
            // Runs on the main thread before doInBackground starts, and hands the task to the view
            // before showing it.
            progressView.setRequest(this);
            progressView.show();
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Kept in a field so onPostExecute can pass the same URL to either callback method.
        url = params[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 fails; for example, a 404 reply gives the message
                // "HTTP 404".
                errorMessage = "HTTP " + status;
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode as an image, and that counts
                // as a failure.
                if (bitmap == null) {
                    errorMessage = "not a picture: " + url;
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // String.valueOf turns an exception with no message into the text "null" rather than a
            // null reference.
            errorMessage = String.valueOf(e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (progressView != null) {
            progressView.close();
        }
        // Every path that returns null sets errorMessage first, so the failure branch always has
        // text to report.
        if (bitmap != null) {
            callback.onSuccess(bitmap, url);
        } else {
            callback.onFailure(-1, errorMessage, url);
        }
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        // After a cancel, AsyncTask calls this method instead of onPostExecute, so a cancelled
        // task never reaches the callback and only the progress view is closed.
        if (progressView != null) {
            progressView.close();
        }
    }
}
