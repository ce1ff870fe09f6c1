/*
 * Builds an InsideWebView whose content is a ProgressWebView with JavaScript on and this class's
 * JSObject bridge. The constructor sets everything up, including the finish listener that ends the
 * host activity, before loading the URL. Link clicks go through openOutside. goBack walks the page
 * history and finishes the activity once the history is empty. The extra score bridge call opens a
 * rating dialog and reloads the page when it finishes.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.view.ProgressWebView;
import com.veldezo.zendanix.sdk.game.floatview.center.dialog.ProblemScoreDialog;

/**
 * 浮窗内的网页：带进度条的WebView，SDK自己的链接在本页内打开，页面可通过JS接口（InsideWebView的）调用SDK
 */
public class SimpleWebView extends InsideWebView {

	/**
	 * Everything, including the JavaScript bridge, is set up before loadUrl, so the first page
	 * sees the bridge.
	 */
	public SimpleWebView(final Activity activity, String url) {
		super(activity);
		// The bridge's go_back(true) closes the host Activity.
		setFinishListener(new FinishListener() {
			@Override
			public void onFinish() {
				activity.finish();
			}
		});
		// Assigns the webView field that the inherited bridge and goBack use.
		webView = new ProgressWebView(activity);
		webView.setActivity(activity);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// openOutside's return value decides the link: true means the WebView does not
				// load the URL itself.
				return openOutside(activity, url);
			}
		});
		webView.addJavascriptInterface(new JSObject(), StringResources.jsInterfaceName);
		addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A null or empty url leaves the page blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Steps back in the page history; with no history left the host Activity finishes.
	 */
	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
		}
	}

	/**
	 * InsideWebView's bridge, plus the rating that the customer-service page asks for.
	 */
	public class JSObject extends InsideWebView.JSObject {

		/**
		 * The customer-service page asks for a rating of the answer with this id; the page reloads
		 * once the score is sent.
		 */
		@JavascriptInterface
		public void score(final String id) {
			// JS calls arrive on the WebView's bridge thread; dialogs need the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProblemScoreDialog dialog = new ProblemScoreDialog(activity);
					dialog.setId(id);
					dialog.setFinishListener(new FinishListener() {
						@Override
						public void onFinish() {
							// Reloading lets the page show the state after the rating was sent.
							webView.reload();
						}
					});
					dialog.show();
				}
			});
		}
	}
}
