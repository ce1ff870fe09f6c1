/*
 * Builds a full-screen web page screen in code. An orange title bar holds a centered marquee
 * title, a back label on the left and a close area on the right. Below it, a swipe layout holds
 * the web view with a progress bar over its top. The tree is topLayout, then a vertical
 * contentLayout holding the title bar and then the swipe layout, so the page gets the height left
 * under the 38 dip bar. Children are exposed as public fields and through getters, and a tap on
 * the close area finishes the hosting Activity.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class WebActivityView extends RelativeLayout implements View.OnClickListener{
	private RelativeLayout titleLayout;
	public SdkNormalWebView normalWebView;
	public WebSwipeLayout swipeLayout;
	public TextView backView;
	public TextView titleView;
	private ImageView closeView;
	public ProgressBar progressBar;
	/**
	 * Stays false unless the four-argument constructor sets it, so the one-argument constructor
	 * leaves the back label hidden.
	 */
	private boolean showBack;
	private Context context;
	
	public WebActivityView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * @param showBack	是否显示返回
	 */
	public WebActivityView(Context context, String title, String url, boolean showBack) {
		super(context);
		this.context = context;
		// Assigned before initView because initView reads it to choose the back label's
		// visibility.
		this.showBack = showBack;
		initView();
	}


	public WebActivityView(Context context, String title, String url) {
		super(context);
		this.context = context;
	}
	
	private void initView() {
		// One base unit of 5 dip; the paddings and margins below are multiples of it.
		int dip = DrawableUtil.getDip(getContext(), 5);
		RelativeLayout topLayout = new RelativeLayout(getContext());  
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		topLayout.setLayoutParams(lp);
		// This yellow is fully covered by contentLayout's white background, since contentLayout
		// fills topLayout.
		topLayout.setBackgroundColor(Color.rgb(255, 255, 0));
		this.addView(topLayout, lp);

		LinearLayout contentLayout = new LinearLayout(getContext());  
		android.widget.LinearLayout.LayoutParams lp3 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(lp3);
		contentLayout.setBackgroundColor(Color.WHITE);
		topLayout.addView(contentLayout);

		titleLayout = new RelativeLayout(getContext());
		android.widget.LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(getContext(), 38));
		titleLayout.setBackgroundColor(Color.rgb(238, 117, 26));
		titleLayout.setPadding(dip, 0, dip * 2, dip);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setLayoutParams(lp1);
		contentLayout.addView(titleLayout);

		titleView = new TextView(getContext());
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(false);
		titleView.setTextColor(Color.WHITE);
		// This 20 sp size replaces the 16 set above, because the setTextSize call without a unit
		// also uses sp.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// Marquee scrolling only runs while the TextView is selected or focused, so selecting it
		// lets a long single-line title scroll.
		titleView.setSelected(true);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Padding of 50 on the left and 30 on the right keeps the centered title text clear of the
		// back label and the close area.
		titleView.setPadding(dip * 10, 0, dip * 6, 0);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(lp2);
		titleView.setGravity(Gravity.CENTER);
		titleLayout.addView(titleView, lp2);

		// 返回按钮
		backView = new TextView(getContext());
		LayoutParams lp5 = new LayoutParams(
				DrawableUtil.getDip(getContext(), 50),
				DrawableUtil.getDip(getContext(), 22));
		lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp5.addRule(RelativeLayout.CENTER_VERTICAL);
		lp5.setMargins(dip * 2, dip, dip, 0);
		backView.setText("<返回");
		backView.setGravity(Gravity.CENTER_VERTICAL);
		backView.setTextColor(Color.WHITE);
		backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		backView.setLayoutParams(lp5);
		backView.getPaint().setFakeBoldText(false);
		titleLayout.addView(backView);
		backView.setOnClickListener(this);
		
		if (showBack) {
			backView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the label's space in the bar.
			backView.setVisibility(View.INVISIBLE);	
		}
		

		// 关闭按钮
		RelativeLayout closeLayout = new RelativeLayout(getContext());
		LayoutParams lp6 = new LayoutParams(
				DrawableUtil.getDip(getContext(), 58),
				DrawableUtil.getDip(getContext(), 38));
		lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp6.addRule(RelativeLayout.CENTER_VERTICAL);
		closeLayout.setLayoutParams(lp6);
		// The anonymous listener set a few lines below replaces this one, so a tap on this area
		// finishes the Activity instead of reaching onClick.
		closeLayout.setOnClickListener(this);
		closeLayout.setGravity(Gravity.CENTER_VERTICAL);
		closeLayout.setBackgroundColor(Color.rgb(238, 117, 26));
		titleLayout.addView(closeLayout);
		// context must be an Activity, or the cast inside this listener throws ClassCastException
		// on tap.
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				
			}
		});
		
		closeView = new ImageView(getContext());
		closeView.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("icon_close.png"));
		LayoutParams lp8 = new LayoutParams(
				DrawableUtil.getDip(getContext(), 20),
				DrawableUtil.getDip(getContext(), 20));
		lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp8.addRule(RelativeLayout.CENTER_VERTICAL);
		lp8.setMargins(dip, dip, dip, 0);
		closeView.setLayoutParams(lp8);
		closeLayout.addView(closeView);
		closeView.setOnClickListener(this);

		swipeLayout = new WebSwipeLayout(getContext());
		android.widget.LinearLayout.LayoutParams lp4 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		swipeLayout.setLayoutParams(lp4);
		contentLayout.addView(swipeLayout);

		FrameLayout webFrame = new FrameLayout(getContext());
		webFrame.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// getSwipeLayout returns this as a SwipeRefreshLayout, which works with a single direct
		// child, so the web view and bar share one FrameLayout.
		swipeLayout.addView(webFrame);

		normalWebView = new SdkNormalWebView(getContext());
		android.widget.LinearLayout.LayoutParams lp7 = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		normalWebView.setLayoutParams(lp7);
		// These margins are set on the params object the view already holds, so the zero margins
		// still apply at layout.
		lp7.setMargins(0,0,0,0);
		normalWebView.setVerticalScrollBarEnabled(false);
		webFrame.addView(normalWebView);
		
		// Added after the web view, so the FrameLayout draws this 4 dip bar on top of the page at
		// the frame's top edge.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 4), 0, 0));
		progressBar.setMinimumHeight(3);
		webFrame.addView(progressBar);
	}

	public TextView getBackView() {
		return backView;
	}

	public ImageView getCloseView() {
		return closeView;
	}

	public SdkNormalWebView getNormalWebView() {
		return normalWebView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public SwipeRefreshLayout getSwipeLayout() {
		return swipeLayout;
	}

	public RelativeLayout getTitleLayout() {
		return titleLayout;
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Registered on backView and closeView; its body is empty, so taps on them do nothing here
	 * unless a subclass overrides it.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
