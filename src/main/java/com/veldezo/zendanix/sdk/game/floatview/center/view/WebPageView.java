/*
 * Shows a web page inside a floating panel whose title bar holds the given title, a close icon and
 * a back icon. The four-argument constructor stores the activity, title, URL and click listener
 * before calling init. It must, because initViews reads the title and listener, and initData
 * creates the SimpleWebView from the activity and URL. The close icon reports to the caller's
 * listener. The back icon and goBackPage both step back in the web view's own history.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;

/**
 * 浮窗-网页
 * 
 */
public class WebPageView extends BaseFloatView {
	private Activity activity;
	private RelativeLayout contentLayout;
	private String title;
	private String url;
	private SimpleWebView webView;
	private ImageView backButton;
	private ImageView closeView;
	/**
	 * The caller's listener for the close icon receives the ImageView as its view argument; the
	 * panel does not close itself.
	 */
	private View.OnClickListener clickListener;

	/**
	 * This constructor does not call init, so webView stays null. For an instance made this way,
	 * getWebView returns null and goBackPage throws NullPointerException.
	 */
	public WebPageView(Activity activity) {
		super(activity);
	}

	/**
	 * The fields are assigned before init is called because the init steps read them. Moving init
	 * above these assignments would build the title, the close listener and the web view from null
	 * values.
	 */
	public WebPageView(Activity activity, String title, String url,
			View.OnClickListener clickListener) {
		super(activity);
		this.activity = activity;
		this.title = title;
		this.url = url;
		this.clickListener = clickListener;
		init(this.activity);
	}

	public SimpleWebView getWebView() {
		return webView;
	}
	
	public void goBackPage(){
		webView.goBack();
	}

	@Override
	protected void init(Context context) {
		LinearLayout allLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams allLayoutParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		allLayout.setBackgroundColor(0);
		addView(allLayout, allLayoutParams);
		
		contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params;
		// The panel is 490 by 270 dp in landscape and 320 by 470 dp in portrait, centered. The
		// border below starts 20 dp down, under the 38 dp title bar.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			params = new RelativeLayout.LayoutParams(
			        DrawableUtil.getDip(context, 490),
			        DrawableUtil.getDip(context, 270));
		} else {
			params = new RelativeLayout.LayoutParams(
			        DrawableUtil.getDip(context, 320),
			        DrawableUtil.getDip(context, 470));
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(contentLayout, params);

		LinearLayout border = new LinearLayout(context);
		RelativeLayout.LayoutParams borderParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
		borderParam.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);

		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			border.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
			        context, "float_big_bg.9.png"));
		} else {
			border.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
			        context, "portrait_float_big_bg.9.png"));
		}

		contentLayout.addView(border, borderParam);
		initViews(context);
		initListeners(context);
		initData(context);
	}

	@Override
	protected void initViews(Context context) {
		RelativeLayout titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT,
		        DrawableUtil.getDip(context, 38));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			titleLayout.setBackgroundDrawable(DrawableUtil
			        .loadNinePatchDrawable(context, "title_orange_bg.9.png"));
		} else {
			titleLayout.setBackgroundDrawable(DrawableUtil
			        .loadNinePatchDrawable(context, "portrait_title_bg.9.png"));
		}
		contentLayout.addView(titleLayout, titleParams);

		LinearLayout subTitle = new LinearLayout(context);
		subTitle.setOrientation(LinearLayout.HORIZONTAL);
		subTitle.setGravity(Gravity.BOTTOM);
		RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subParams.setMargins(DrawableUtil.getDip(context, 24),
		        DrawableUtil.getDip(context, 2), 0, 0);
		titleLayout.addView(subTitle, subParams);

		TextView subTitleView = new TextView(context);
		LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subTitleParams.setMargins(0, 0, DrawableUtil.getDip(context, 34), 0);
		subTitleView.setGravity(Gravity.CENTER);
		subTitleView.setText(title);
		subTitleView.setTextSize(18);
		subTitleView.setTextColor(Color.WHITE);
		subTitle.addView(subTitleView, subTitleParams);

		closeView = new ImageView(context);
		closeView.setImageDrawable(DrawableUtil
		        .loadResourceDrawable("close_4.png"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
		        DrawableUtil.getDip(context, 30),
		        DrawableUtil.getDip(context, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
		closeView.setPadding(DrawableUtil.getDip(context, 8),
		        DrawableUtil.getDip(context, 8),
		        DrawableUtil.getDip(context, 8),
		        DrawableUtil.getDip(context, 8));
		// Only the close icon uses clickListener, so if it is null, tapping close does nothing.
		closeView.setOnClickListener(clickListener);
		titleLayout.addView(closeView, closeParams);

		backButton = new ImageView(context);
		backButton.setImageDrawable(DrawableUtil
		        .loadResourceDrawable("go_back2.png"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
		        DrawableUtil.getDip(context, 30),
		        DrawableUtil.getDip(context, 30));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
		backButton.setPadding(DrawableUtil.getDip(context, 8),
		        DrawableUtil.getDip(context, 8),
		        DrawableUtil.getDip(context, 8),
		        DrawableUtil.getDip(context, 8));
		// This goes back in the page history only and never closes the panel.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
		titleLayout.addView(backButton, backParams);
	}

	@Override
	protected void initListeners(Context context) {
	}

	@Override
	protected void initData(Context context) {
		RelativeLayout content = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 38 dp top margin keeps the page below the title bar, and the 10 dp bottom padding on
		// the web view keeps content off the panel's lower edge.
		contentParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
		contentLayout.addView(content, contentParams);

		// The web view is built from the activity field, not the context argument, so it depends
		// on the four-argument constructor having set that field first.
		webView = new SimpleWebView(activity, url);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setPadding(0, 0, 0, DrawableUtil.getDip(context, 10));
		content.addView(webView, viewParams);
	}
}
