package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ProgressWebView;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.dialog.ProblemScoreDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮窗内的网页：带进度条的WebView，链接在本页内打开，页面可通过JS接口调用SDK
 */
public class SimpleWebView extends RelativeLayout {

	private Activity activity;
	private ProgressWebView webView;

	public SimpleWebView(Activity activity, String url) {
		super(activity);
		this.activity = activity;
		webView = new ProgressWebView(activity);
		webView.setActivity(activity);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.addJavascriptInterface(new JSObject(), StringResources.jsInterfaceName);
		addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	public ProgressWebView getWebView() {
		return webView;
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

	public class JSObject {

		@JavascriptInterface
		public void go_back(boolean one_level) {
			if (one_level) {
				activity.finish();
			}
		}

		@JavascriptInterface
		public void show_new_view(String url, String title, boolean show_reload) {
			Intent intent = new Intent(activity, OtherActivity.class);
			intent.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_INSIDE_WEBVIEW);
			intent.putExtra(StringResources.ExtraKeys.URL, url);
			intent.putExtra(StringResources.ExtraKeys.showRefresh, show_reload);
			intent.putExtra(StringResources.ExtraKeys.TITLE, title);
			activity.startActivity(intent);
		}

		@JavascriptInterface
		public String vouchers_init() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(StringResources.ParamKeys.coreUserKey, UserInfoManager.getUserInfo(activity).getCoreUser());
				jsonObject.put(StringResources.ParamKeys.sessionIdKey, UserInfoManager.getUserInfo(activity).getSessionId());
				jsonObject.put(StringResources.ParamKeys.gameIdKey, FloatBoxManager.getParam(activity).gameId);
				jsonObject.put(StringResources.ParamKeys.typeKey, "1");
				jsonObject.put(StringResources.ParamKeys.statusKey, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}

		@JavascriptInterface
		public String getSDKInfo() {
			return new Gson().toJson(CommonParams.create(activity));
		}

		@JavascriptInterface
		public String getUserInfo() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(StringResources.ParamKeys.coreUserKey, UserInfoManager.getUserInfo(activity).getCoreUser());
				jsonObject.put(StringResources.ParamKeys.sessionIdKey, UserInfoManager.getUserInfo(activity).getSessionId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}

		@JavascriptInterface
		public void show_tips(String msg) {
			ToastUtil.showToast(activity, msg);
		}

		@JavascriptInterface
		public void copy(String msg) {
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("text", msg));
		}

		@JavascriptInterface
		public void go_to_the_official_website(String url) {
			ChannelHelper.openLink(activity, url);
		}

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
							webView.reload();
						}
					});
					dialog.show();
				}
			});
		}
	}
}
