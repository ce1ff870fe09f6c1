/*
 * Lets SwipeRefreshLayout decide whether the refresh pull may start by asking the nearest WebView
 * for its scroll position instead of using the default child check.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a web page. The pull only starts when the page is scrolled to its top;
 * the web view sits inside the layout's single frame child.
 */
public class WebSwipeLayout extends SwipeRefreshLayout {

    public WebSwipeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean canChildScrollUp() {
        WebView webView = findWebView();
        if (webView != null) {
            // Any scroll offset counts as being able to scroll up, which blocks the pull; only
            // scrollY 0 lets it begin.
            return webView.getScrollY() > 0;
        }
        return super.canChildScrollUp();
    }

    /**
     * Searches direct children and their direct children only, and returns the first WebView in
     * child order; a WebView nested deeper falls back to the default check.
     */
    private WebView findWebView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof WebView) {
                        return (WebView) group.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }
}
