/*
 * A WebView that carries a thin horizontal progress bar as its own child and a chrome client that
 * drives the bar and answers page file-upload requests with an image picker. The host must call
 * setActivity before a page asks for a file. The host must also forward onActivityResult to
 * handleActivityResult so the picked result reaches the pending callback. onScrollChanged keeps
 * the bar on the visible top edge while the page scrolls.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class ProgressWebView extends WebView {
	private ProgressBar progressbar;
	private Activity activity;
	private MyWebChromeClient webChromeClient;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// WebView extends AbsoluteLayout, so these params place the bar at x 0, y 0, full width
		// and 3 dip high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 3), 0, 0));
		this.addView(progressbar);
		webChromeClient = new MyWebChromeClient();
		setWebChromeClient(webChromeClient);
		setWebViewClient(new WebViewClient());
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}

	public MyWebChromeClient getMyWebChromeClient() {
		return webChromeClient;
	}

	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (webChromeClient != null) {
			webChromeClient.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar to the new scroll offset keeps it at the top of what is on screen; left
		// at 0, 0 it would scroll away with the content.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class MyWebChromeClient extends WebChromeClient {

		private static final int FILE_CHOOSER_RESULT_CODE = 10000;

		private ValueCallback<Uri> uploadMessage;
		private ValueCallback<Uri[]> uploadMessageAboveL;

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// At 100 the bar is hidden, and any lower value shows it again, so a new page load
			// brings it back.
			if (progress >= 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}

		@TargetApi(21)
		private void onActivityResultAboveL(int requestCode, int resultCode,
				Intent intent) {
			if (requestCode != FILE_CHOOSER_RESULT_CODE
					|| uploadMessageAboveL == null)
				return;
			// results stays null for a cancel or a missing intent, and that null is still passed
			// to the callback.
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A data string replaces any clip list: three picked items with no data string
				// give three Uris, while a data string gives a single Uri.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
			uploadMessageAboveL.onReceiveValue(results);
			// Clearing the field means each callback is answered only once.
			uploadMessageAboveL = null;
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
			// Returning true tells the WebView that this client will answer valueCallback.
			this.uploadMessageAboveL = valueCallback;
			openImageChooserActivity();
			return true;
		}

		// The platform's legacy chooser callback, hidden from its public API, so no @Override.
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			this.uploadMessage = uploadMsg;
			openImageChooserActivity();
		}

		/**
		 * Launches a system chooser for openable images under request code 10000; until
		 * setActivity supplies an Activity, nothing is launched.
		 */
		private void openImageChooserActivity() {
			if (activity != null) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				activity.startActivityForResult(Intent.createChooser(i,
						"Choose"), FILE_CHOOSER_RESULT_CODE);
			}
		}

		public void handleActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (requestCode == FILE_CHOOSER_RESULT_CODE
					&& (uploadMessage != null || uploadMessageAboveL != null)) {
				// A cancelled pick or null data gives a null Uri for the single-value callback.
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null
						: data.getData();
				// When both callbacks are pending, the array callback is answered first.
				if (uploadMessageAboveL != null) {
					onActivityResultAboveL(requestCode, resultCode, data);
				} else if (uploadMessage != null) {
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			}
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
