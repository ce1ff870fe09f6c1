package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.c.StringResources.Strings;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;

/**
 * 账户信息界面
 */
public class AccountInfoView extends DialogCommonLayout {

	private FinishListener listener;
	private Button confirmButton;

	/**
	 * Read-only page showing the cached account, real name and ID card. Back, close and confirm
	 * all just call listener.onFinish(), so setListener must be called before any of them is
	 * tapped.
	 */
	public AccountInfoView(Context context) {
		super(context);
		initTitle();
	}

	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	protected void initTitle() {
		setTitle(Strings.accountInfoTitle);
		setTitleSize(18f);
		setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onFinish();
			}
		});
		setOnCloseClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onFinish();
			}
		});
	}

	@Override
	protected View initContent() {
		RelativeLayout container = new RelativeLayout(context);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(containerLayoutParams);

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams5 = null;
		// Landscape fills the available height. Portrait fixes the body at 202dp.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 202));
		}
		layoutParams5.setMargins(0, DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30));
		container.addView(layout, layoutParams5);

		confirmButton = new Button(context);
		// Id 133 is what container1's ABOVE rule refers to. Keep the two values equal.
		confirmButton.setId(133);
		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 26));
		// The button is pinned to the bottom of the layout. Everything else stacks above it.
		layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmButton.setText("确定");
		confirmButton.setTextSize(12);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onFinish();
			}
		});
		confirmButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
		layout.addView(confirmButton, layoutParams9);

		LinearLayout container1 = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams4.addRule(RelativeLayout.ABOVE, 133);
		layoutParams4.setMargins(0, DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30));
		container1.setGravity(Gravity.CENTER_HORIZONTAL);
		container1.setOrientation(LinearLayout.VERTICAL);
		layout.addView(container1, layoutParams4);

		TextView tip = new TextView(context);
		// With height 0 and weight 1, the tip takes all vertical space left after the three
		// fixed-width rows.
		LinearLayout.LayoutParams layoutParams5_4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1f);
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(12);
		tip.setTextColor(0xffed741e);
		tip.setText(Strings.accountTip);
		container1.addView(tip, layoutParams5_4);

		TextView account = new TextView(context);
		LinearLayout.LayoutParams layoutParams6_5 = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		account.setGravity(Gravity.CENTER_VERTICAL);
		account.setTextSize(12);
		account.setTextColor(0xff333333);
		// These values are read from UserInfoManager once, when the content is built. They do not
		// update while the page is open.
		account.setText(Strings.accountLabel + UserInfoManager.getUserInfo(context).getLoginAccount());
		container1.addView(account, layoutParams6_5);

		TextView name = new TextView(context);
		LinearLayout.LayoutParams layoutParams6_6 = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		name.setGravity(Gravity.CENTER_VERTICAL);
		name.setTextSize(12);
		name.setTextColor(0xff333333);
		name.setText(Strings.NAME + UserInfoManager.getUserInfo(context).getRealName());
		container1.addView(name, layoutParams6_6);

		TextView identifier = new TextView(context);
		LinearLayout.LayoutParams layoutParams6_7 = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		identifier.setGravity(Gravity.CENTER_VERTICAL);
		identifier.setTextSize(12);
		identifier.setTextColor(0xff333333);
		identifier.setText(Strings.idCardLabel + UserInfoManager.getUserInfo(context).getIdentificationCard());
		container1.addView(identifier, layoutParams6_7);

		return container;
	}

}
