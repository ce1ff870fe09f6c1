/*
 * Contract for a loading indicator that is shown and closed around a running AsyncTask, which is
 * attached to it.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.os.AsyncTask;

/**
 * A loading indicator a request shows while it runs. The request hands itself over through
 * setRequest, so the view can cancel it.
 */
public interface ProgressView {

    void show();

    void close();

    void setRequest(AsyncTask request);
}
