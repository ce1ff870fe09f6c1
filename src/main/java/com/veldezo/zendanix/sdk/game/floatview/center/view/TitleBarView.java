/*
 * Builds a full-screen layout with a 38 dp colored title bar on top and a content container below
 * it that fills the rest; callers add their views through getContentContainer. Tapping the close
 * area or the close button calls close, which notifies the CloseListener and then finishes the
 * hosting Activity.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.view.CloseButton;

/**
 * 标题
 * 
 */
public class TitleBarView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private String title;
	protected RelativeLayout titleBar;
	private TextView tvTitle;
	protected RelativeLayout closeArea;
	protected Button closeButton;
	
	protected LinearLayout contentContainer;

	private CloseListener closeListener;
	
	public TitleBarView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * This constructor does not call initViews, so titleBar, tvTitle and contentContainer stay
	 * null until initViews is called explicitly. Before that, setTitle throws NullPointerException
	 * and getContentContainer returns null.
	 */
	public TitleBarView(Context context, AttributeSet attrs ){
		super(context, attrs);
	}
	
	public TitleBarView(Context context, String title) {
		super(context);
		this.title = title;
		initViews(context);
	}

	public LinearLayout getContentContainer() {
		return contentContainer;
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * The listener runs before finish, so it still sees a live Activity. context must be an
	 * Activity, or the cast below throws ClassCastException.
	 */
	public void close() {
		if (this.closeListener != null) {
			closeListener.onClose();
		}
		((Activity) context).finish();
	}

	@Override
	public void onClick(View v) {
		// The 58 by 38 dp close area gives a larger tap target than the 22 dp button inside it,
		// and a tap on either one closes.
		if (v == closeArea
				|| v == closeButton) {
			close();
		}
	}

	public void setTitle(String title) {
		this.tvTitle.setText(title);
	}

	public void initViews(Context paramContext) {
		context = paramContext;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(rl);
		LinearLayout outsideLayout = new LinearLayout(context);
		rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		outsideLayout.setLayoutParams(rl);
		outsideLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		outsideLayout.setBackgroundColor(0xffFAFAFA);
		
		outsideLayout.setOrientation(LinearLayout.VERTICAL);

		this.addView(outsideLayout);

		titleBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(
						context, 38));
		titleBar.setLayoutParams(rlParams);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(SdkThemeColors.getViewBgColor());
		outsideLayout.addView(titleBar);

		closeArea = new RelativeLayout(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 58), 
				DrawableUtil.getDip(context, 38));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		closeArea.setLayoutParams(closeParams);
		closeArea.setOnClickListener(this);
		closeArea.setGravity(Gravity.CENTER);
		closeArea.setBackgroundColor(SdkThemeColors.getViewBgColor());
		titleBar.addView(closeArea);
		
		closeButton = new CloseButton(context);
		RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 22), DrawableUtil
				.getDip(context, 22));
		closeButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);

		// Example: with a 9 dp padding, the button gets 9 dp on three sides and 12 dp on the
		// right, and the title later gets 36 dp on each side.
		int padding=DrawableUtil.getDip(getContext(), 9);
		closeButton.setPadding(padding,
				padding, (padding+3), padding);

		closeButton.setLayoutParams(closeButtonParam);
		closeButton.setOnClickListener(this);

		closeArea.addView(closeButton);

		tvTitle = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		tvTitle.setLayoutParams(titleParams);
		tvTitle.setSingleLine(true);
		tvTitle.setGravity(Gravity.CENTER);
		// A null or empty title leaves the text blank, and setTitle can fill it in later.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		
		int titlePadding=padding*4;
		tvTitle.setPadding(titlePadding, 0,titlePadding, 0);
		tvTitle.setTextColor(0xffFFFFFF);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.getPaint().setFakeBoldText(true);
		titleBar.addView(tvTitle);

		contentContainer = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1.0f);
		contentContainer.setLayoutParams(contentLayoutParam);
		contentContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundColor(0);
		contentContainer.setBackgroundColor(0xffFAFAFA);
		outsideLayout.addView(contentContainer);
	}

	public interface CloseListener {
		public void onClose();
	}
}
