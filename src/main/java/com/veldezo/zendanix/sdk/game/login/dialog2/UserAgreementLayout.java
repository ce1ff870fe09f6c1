/*
 * Shows a user agreement page in a WebView inside the common dialog. initContent creates the
 * WebView above a 10 dp spacer pinned to the bottom. loadAgreementUrl loads the fixed address into
 * that WebView and does nothing if it is called before initContent has created it.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;

public class UserAgreementLayout extends DialogCommonLayout {

	private String agreementUrl = "http://www.agreement.example/service/";
	private WebView webView;

	public UserAgreementLayout(Context context) {
		super(context);
		setTitle("用户协议");
	}

	public void loadAgreementUrl() {
		if (webView != null) {
			webView.loadUrl(agreementUrl);
		}
	}

	@Override
	protected View initContent() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ABOVE, 70);
		layout.setLayoutParams(layoutParams);

		webView = new WebView(getContext());
		// WebView设置
		webView.getSettings().setUseWideViewPort(false);
		// Turning the wide viewport off and using the single-column layout fits the page text to
		// the dialog width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕大小
		// Returning false keeps followed links loading inside this WebView rather than handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The WebView fills the space above the spacer with id 72, which leaves a 10 dp gap at the
		// bottom.
		layoutparams1.addRule(RelativeLayout.ABOVE, 72);
		layout.addView(webView, layoutparams1);

		RelativeLayout viewSpace = new RelativeLayout(getContext());
		viewSpace.setId(72);
		RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 10));
		layoutparams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(viewSpace, layoutparams2);

		return layout;
	}

}
