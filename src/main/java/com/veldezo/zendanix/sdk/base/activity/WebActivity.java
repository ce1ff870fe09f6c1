/*
 * Builds a WebActivityView from the launching intent's extras and wires up its web view, progress
 * bar, refresh gesture and buttons. The HTML flag decides whether the url extra is rendered as
 * markup or loaded as an address, which may carry a phone parameter. goBack serves both the back
 * icon and the hardware back key.
 */
package com.veldezo.zendanix.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.view.SdkNormalWebView;
import com.veldezo.zendanix.sdk.base.view.WebActivityView;

/**
 * Full-screen web page opened by ChannelHelper: title bar, progress bar, pull-to-refresh. Back goes
 * through the page history before closing; the close icon closes at once.
 */
public class WebActivity extends BaseActivity {

    private WebActivityView webActivityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(StringResources.ExtraKeys.TITLE);
        String url = intent.getStringExtra(StringResources.ExtraKeys.URL);
        String phone = intent.getStringExtra(StringResources.ExtraKeys.PHONE);
        // Missing string extras come back null, and a missing IS_HTML extra means false, so the
        // url is then loaded as an address.
        boolean isHtml = intent.getBooleanExtra(StringResources.ExtraKeys.IS_HTML, false);

        webActivityView = new WebActivityView(this, title, url, true);
        setContentView(webActivityView);
        webActivityView.getTitleView().setText(title);

        // Declared final so that the anonymous listeners below can capture it.
        final SdkNormalWebView webView = webActivityView.getNormalWebView();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that, say at 40, it is shown and set to 40.
                if (newProgress >= 100) {
                    webActivityView.getProgressBar().setVisibility(View.GONE);
                } else {
                    webActivityView.getProgressBar().setVisibility(View.VISIBLE);
                    webActivityView.getProgressBar().setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webActivityView.getSwipeLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // Refreshing is cleared as soon as reload is requested, so the swipe spinner stops
                // at once and the progress bar shows the reload instead.
                webActivityView.getSwipeLayout().setRefreshing(false);
            }
        });
        webActivityView.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The icon sits inside the close area; without its own listener a tap on it would do
        // nothing.
        webActivityView.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isHtml) {
            // On this path the url extra holds the HTML markup itself, loaded with no base URL,
            // and any phone extra is ignored.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(phone)) {
            // A phone of 123 gives the second argument phone=123.
            webView.init(url, "phone=" + phone);
        } else {
            webView.init(url, (String) null);
        }
    }

    private void goBack() {
        SdkNormalWebView webView = webActivityView.getNormalWebView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
