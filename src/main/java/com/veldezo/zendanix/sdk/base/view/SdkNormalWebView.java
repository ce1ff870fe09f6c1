/*
 * A WebView that loads one URL by plain GET, by GET with extra headers, or by POST, depending on
 * which init overload supplied the data. Each init stores its arguments and then runs initView,
 * which installs a plain WebViewClient, turns off caching and web storage, and loads the page.
 * Downloads the page starts go straight to DownloadUtil on Wi-Fi; on any other network a
 * NoticeDialog asks first.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DownloadUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.dialog.NoticeDialog;

import java.util.Map;

import mobi.zendanix.sdk.util.StringUtil;

public class SdkNormalWebView extends WebView {

	private String url;
	private Map<String, String> headers;
	private String postData;
	private Context context;

	public SdkNormalWebView(Context context) {
		super(context);
		this.context = context;
	}

	public SdkNormalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The url and either headers or postData must be set before this runs; both init methods do that
	 * first.
	 */
	private void initView() {
		// Installing a WebViewClient keeps link navigation inside this view instead of handing it
		// to another app.
		this.setWebViewClient(new WebViewClient());
		this.clearHistory();
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Nothing from earlier sessions is reused: no HTTP cache, no DOM storage, no database and
		// no app cache.
		this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.getSettings().setDomStorageEnabled(false);
		this.getSettings().setDatabaseEnabled(false);
		this.getSettings().setAppCacheEnabled(false);

		this.setDownloadListener(new MyWebViewDownLoadListener());

		// The headers are checked first, so once set they take precedence over postData on later init
		// calls.
		if (headers != null) {
			this.loadUrl(url, headers);
		} else if (StringUtil.isEmpty(postData)) {
			// When StringUtil.isEmpty reports postData empty, the page is fetched by GET.
			// Otherwise, with postData such as "a=1", its String.getBytes() bytes in the platform
			// default charset are posted.
			this.loadUrl(url);
		} else {
			this.postUrl(url,
					postData.getBytes());

		}
	}

	public void init(String url, String postData) {
		this.url = url;
		this.postData = postData;
		initView();
	}

	public void init(String url, Map<String, String> headers) {
		this.url = url;
		this.headers = headers;
		initView();
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			LogUtil.log("onDownloadStart url " + url);
			// Only Wi-Fi downloads without asking; no network, mobile and other network types all
			// go through the dialog.
			if (getNetworkType(context) == 1) {
				DownloadUtil.startDownload(getContext(), url);
			} else {
				final NoticeDialog noticeDialog = new NoticeDialog(context,
						StringResources.Strings.downloadNoticeTitle,
						StringResources.Strings.downloadNoticeContent);
				noticeDialog.show();
				noticeDialog.getSureButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								noticeDialog.dismiss();
								// The dialog is dismissed before the download starts; url is
								// declared final so this inner listener can capture it.
								DownloadUtil.startDownload(getContext(), url);

							}
						});
			}

		}
	}

	/**
	 * @return 0：没有网络 1：WIFI网络 2：移动网络 3：其他网络
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// This check comes before getType, since a null NetworkInfo has no type to read.
		if (networkInfo == null || !networkInfo.isConnected()) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 2;
		} else {
			netType = 3;
		}
		return netType;
	}
}
