/*
 * Builds a confirm box drawn over a float view: a full-screen transparent layer that swallows
 * taps, and a centred 230×130 dip panel holding a title, a message and two buttons. Only the
 * two-argument constructor runs init, which calls initViews, initListeners and initData in that
 * order; all building happens in initData. The confirm button goes through onClick to the
 * FinishListener given by setListener. The cancel button calls the listener passed to the
 * constructor directly.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;

public class ConfirmDialogView extends BaseFloatView implements View.OnClickListener {
	/**
	 * Called from onClick when confirm is tapped. It must be set through setListener before then,
	 * because onClick calls it without a null check.
	 */
	private FinishListener listener;
	private Button cancelButton;
	private Button okButton;
	/**
	 * Attached straight to the cancel button, so cancel taps never reach this class's onClick.
	 */
	private View.OnClickListener cancelClickListener;

	public ConfirmDialogView(Context context) {
		super(context);
	}

	public ConfirmDialogView(Context context, View.OnClickListener cancelClickListener) {
		super(context);
		// Stored before init runs so that initData can attach it to the cancel button.
		this.cancelClickListener = cancelClickListener;
		init(context);
	}

	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	@Override
	protected void init(Context context) {
		initViews(context);
		initListeners(context);
		initData(context);
	}

	@Override
	protected void initViews(Context context) {

	}

	@Override
	protected void initData(Context context) {
		// 外层点空处不能关闭
		LinearLayout container = new LinearLayout(context);
		// Added first so it lies beneath the panel. Its empty click handler consumes taps outside
		// the panel, so they don't fall through to views behind, and tapping outside does nothing.
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		addView(container, containerParams);

		// 主窗口
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				"login_bg.9.png"));
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 230),
				DrawableUtil.getDip(context, 130));
		// Inner area of the panel: 230×130 dip minus 20 dip padding on each side leaves 190×90 dip
		// for the title, the message and the buttons.
		mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		int padding = DrawableUtil.getDip(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		addView(layout, mainParams);

		okButton = new Button(context);
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 90),
				DrawableUtil.getDip(context, 26));
		// 设置主题色
		if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors
				.typeThemeColors == 2) {
			// Themes 1 and 2 use a rounded fill in the theme colour with corner radius 4 and zero
			// padding. Any other theme value uses the nine-patch asset.
			okButton.setPadding(0, 0, 0, 0);
			okButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
					SdkThemeColors.getViewBgColor(), 4));
		} else {
			okButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "zendanix_orange_press.9.png"));
		}

		// Only bottom alignment is set, so the button sits at the panel's bottom-left. With a 90
		// dip button on each side of the 190 dip inner width, 10 dip separate them.
		okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		okButton.setText(StringResources.confirmText);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		okButton.setTextColor(Color.WHITE);
		okButton.setOnClickListener(this);
		layout.addView(okButton, okParams);

		cancelButton = new Button(context);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 90),
				DrawableUtil.getDip(context, 26));
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Bottom-right corner, mirroring the confirm button.
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancelButton.setText(StringResources.cancelText);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setOnClickListener(cancelClickListener);
		// 设置主题色
		if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors
				.typeThemeColors == 2) {
			cancelButton.setPadding(0, 0, 0, 0);
			cancelButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
					SdkThemeColors.getViewBgColor(), 4));
		} else {
			cancelButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "zendanix_orange_press.9.png"));
		}
		layout.addView(cancelButton, cancelParams);

		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, 0, 0, 0);

		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		titleView.setTextColor(0xff343434);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setText(StringResources.dialogTitle);
		layout.addView(titleView, titleParams);

		TextView messageView = new TextView(context);
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title has no margin and sits at the panel's top. This 32 dip top margin places the
		// message below it, inside the 90 dip inner height above the 26 dip buttons.
		messageParams.setMargins(0, DrawableUtil.getDip(context, 32), 0, 0);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		messageView.setTextColor(0xff343434);
		messageView.setText(StringResources.dialogMessage);
		layout.addView(messageView, messageParams);
	}

	@Override
	public void onClick(View v) {
		// A reference comparison with the confirm button. Cancel clicks never arrive here because
		// that button has its own listener.
		if (v == okButton) {
			listener.onFinish();
		}
	}

	@Override
	protected void initListeners(Context context) {

	}

}
