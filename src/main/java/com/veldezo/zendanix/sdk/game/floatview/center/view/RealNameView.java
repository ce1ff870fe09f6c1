/*
 * Shows a centered floating panel for real-name verification. The panel has a title bar with back
 * and close icons above a form that hosts the realname package's RealNameView. init builds the
 * outer layouts and then calls initViews, initListeners and initData in that order, each adding to
 * mContentLayout. When verification succeeds, a BigTipsView is laid over the panel; its OK button
 * sets RESULT_OK on the context, which must be an Activity, and calls the finish listener. Back
 * and close call the same listener, so setFinishListener must be called before any of these taps.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;

public class RealNameView extends BaseFloatView implements View.OnClickListener {

	public static final int REQUEST_CODE = 1212;

	private RelativeLayout mContentLayout;
	private ImageView mBackButton;
	private ImageView mCloseView;
	/**
	 * Embedded verification form from the realname package; it has the same simple name as this
	 * class, so it is written fully qualified.
	 */
	private com.veldezo.zendanix.sdk.prevent.realname.RealNameView mAntiAddictionView;

	/**
	 * Receives every exit from the panel: back, close, and OK on the success tip.
	 */
	private FinishListener mFinishListener;

	public RealNameView(Context context) {
		super(context);
		init(context);
	}

	public void setFinishListener(FinishListener listener) {
		mFinishListener = listener;
	}

	/**
	 * Builds a 38 dp title bar at the top of mContentLayout with a landscape or portrait
	 * nine-patch background. It holds a centered white title, a 30 dp close icon on the right and
	 * a 30 dp back icon on the left. Relies on init having created mContentLayout.
	 */
	@Override
	protected void initViews(Context context) {
		RelativeLayout vRelativeLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams vTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 38f));
		vRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			vRelativeLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "title_orange_bg.9.png"));
		} else {
			vRelativeLayout.setBackgroundDrawable(DrawableUtil
					.loadNinePatchDrawable(context, "portrait_title_bg.9.png"));
		}
		mContentLayout.addView(vRelativeLayout, vTitleLayoutParams);
		LinearLayout vLinearLayout = new LinearLayout(context);
		vLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		vLinearLayout.setGravity(Gravity.BOTTOM);

		RelativeLayout.LayoutParams vLLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		vLLayoutParams.setMargins(DrawableUtil.getDip(context, 24f), DrawableUtil.getDip(context, 2f), 0, 0);
		vRelativeLayout.addView(vLinearLayout, vLLayoutParams);

		TextView vTextView = new TextView(context);
		LinearLayout.LayoutParams vTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		vTextLayoutParams.setMargins(0, 0, DrawableUtil.getDip(context, 34f), 0);
		vTextView.setGravity(Gravity.CENTER);
		vTextView.setText(StringResources.Strings.realNameTitle);
		vTextView.setTextSize(18);
		vTextView.setTextColor(Color.WHITE);
		vLinearLayout.addView(vTextView, vTextLayoutParams);

		mCloseView = new ImageView(context);
		mCloseView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
		RelativeLayout.LayoutParams vCloseLayoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30f), DrawableUtil.getDip(context, 30f));
		vCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vCloseLayoutParams.setMargins(0, 0, DrawableUtil.getDip(context, 10f), 0);
		mCloseView.setPadding(DrawableUtil.getDip(context, 8f), DrawableUtil.getDip(context, 8f),
				DrawableUtil.getDip(context, 8f), DrawableUtil.getDip(context, 8f));
		mCloseView.setOnClickListener(this);

		vRelativeLayout.addView(mCloseView, vCloseLayoutParams);

		mBackButton = new ImageView(context);
		mBackButton.setImageDrawable(DrawableUtil.loadResourceDrawable("go_back2.png"));
		RelativeLayout.LayoutParams vBackLayoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30f), DrawableUtil.getDip(context, 30f));
		vBackLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		vBackLayoutParams.setMargins(DrawableUtil.getDip(context, 6f), 0, 0, 0);
		mBackButton.setPadding(DrawableUtil.getDip(context, 8f), DrawableUtil.getDip(context, 8f),
				DrawableUtil.getDip(context, 8f), DrawableUtil.getDip(context, 8f));
		mBackButton.setOnClickListener(this);
		vRelativeLayout.addView(mBackButton, vBackLayoutParams);
	}

	/**
	 * Adds a transparent full-size layer, then mContentLayout centered at 490 by 270 dp in
	 * landscape or 320 by 470 dp in portrait. Inside it, a background layout starts 20 dp down, so
	 * the 38 dp title bar added later overlaps the top of that background.
	 */
	@Override
	protected void init(Context context) {
		LinearLayout vParentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams vPLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		vParentLayout.setBackgroundColor(Color.TRANSPARENT);
		this.addView(vParentLayout, vPLayoutParams);

		mContentLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams vLayoutParams;
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			vLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 490f),
					DrawableUtil.getDip(context, 270f));
		} else {
			vLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320f),
					DrawableUtil.getDip(context, 470f));
		}
		// The 1 dp top padding moves every child of mContentLayout down by 1 dp.
		mContentLayout.setPadding(0, DrawableUtil.getDip(context, 1f), 0, 0);
		vLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(mContentLayout, vLayoutParams);

		LinearLayout vContentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams vContentLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vContentLayoutParams.setMargins(0, DrawableUtil.getDip(context, 20f), 0, 0);
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			vContentLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "float_big_bg.9.png"));
		} else {
			vContentLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
					"portrait_float_big_bg.9.png"));
		}
		mContentLayout.addView(vContentLayout, vContentLayoutParams);
		// Order matters. initViews and initData add to mContentLayout, so they run after it is
		// created and attached. Children added later, such as the form and the success tip, are
		// drawn above the title bar.
		initViews(context);

		initListeners(context);

		initData(context);
	}

	/**
	 * Left empty; the click handlers are attached in initViews.
	 */
	@Override
	protected void initListeners(Context context) {
	}

	/**
	 * Adds the form area 58 dp below the panel top and 30 dp above its bottom. It is full height
	 * in landscape and fixed at 202 dp in portrait, and the verification view is placed in it with
	 * its tip text set.
	 */
	@Override
	protected void initData(final Context context) {
		// 真正显示政策内容的地方
		final RelativeLayout vFormLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams vFormLayoutParams;
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			vFormLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			vFormLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 202f));
		}
		vFormLayoutParams.setMargins(0, DrawableUtil.getDip(context, 58f), 0, DrawableUtil.getDip(context, 30f));
		mContentLayout.addView(vFormLayout, vFormLayoutParams);

		mAntiAddictionView = new com.veldezo.zendanix.sdk.prevent.realname.RealNameView(context);
		mAntiAddictionView.initView(context);
		mAntiAddictionView.setTipText("根据国家相关规定，玩家需实名认证，如未完成实名认证，可能无法正常登录游戏。");
		mAntiAddictionView.setListener(new com.veldezo.zendanix.sdk.prevent.realname.RealNameView.RealNameListener() {

			@Override
			public void onVerifySuccess() {
				BigTipsView vTipsView = new BigTipsView(context, StringResources.Strings.tipTitle,
						StringResources.Strings.tipContent);
				vTipsView.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {

					@Override
					public void onOkButtonClicked() {
						((Activity) context).setResult(Activity.RESULT_OK);
						mFinishListener.onFinish();
					}
				});
				// Added last to mContentLayout, so the tip is drawn above the title bar and form.
				mContentLayout.addView(vTipsView);
			}
		});
		RelativeLayout.LayoutParams vAntiAddictionLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vFormLayout.addView(mAntiAddictionView, vAntiAddictionLayoutParams);
	}

	@Override
	public void onClick(View v) {
		// Back and close have the same effect; unlike OK on the success tip, neither sets an
		// activity result.
		if (v == mBackButton) {
			mFinishListener.onFinish();
		} else if (v == mCloseView) {
			mFinishListener.onFinish();
		}
	}
}
