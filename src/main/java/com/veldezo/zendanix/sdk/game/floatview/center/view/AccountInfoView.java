/*
 * Builds the account-information dialog. The body shows the stored login account, real name and
 * identification card number, each read from UserInfoManager. The header's back and close buttons
 * and the body's confirm button all call the same FinishListener. The constructor sets up the
 * header, and initContent assembles the body as a container, a card, a bottom button and a text
 * column above it. setListener must be called before the user can press any of the three buttons,
 * because each handler calls listener.onFinish without a null check.
 */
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

	/**
	 * Shared by all three click handlers. It stays null until setListener runs.
	 */
	private FinishListener listener;
	private Button confirmButton;

	public AccountInfoView(Context context) {
		super(context);
		initTitle();
	}

	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs from the constructor right after super, so the title, its 18sp size and both header
	 * handlers are set before the view is used. Back and close behave the same way: both end the
	 * dialog through the listener.
	 */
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
		RelativeLayout.LayoutParams bodyLayoutParams = null;
		// In landscape the card fills the container; in portrait it is capped at 202dip tall. In
		// both cases, 30dip margins above and below keep it off the container edges.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			bodyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			bodyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 202));
		}
		bodyLayoutParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30));
		container.addView(layout, bodyLayoutParams);

		confirmButton = new Button(context);
		// Id 133 is what textColumn's ABOVE rule refers to. Keep the two values equal.
		confirmButton.setId(133);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 26));
		// Pinned to the card's bottom and centred, so the text column above it gets whatever
		// height remains.
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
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
		layout.addView(confirmButton, buttonLayoutParams);

		LinearLayout textColumn = new LinearLayout(context);
		RelativeLayout.LayoutParams textColumnLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Places the text column directly above the confirm button, with 30dip of space above and
		// below it.
		textColumnLayoutParams.addRule(RelativeLayout.ABOVE, 133);
		textColumnLayoutParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30));
		textColumn.setGravity(Gravity.CENTER_HORIZONTAL);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textColumn, textColumnLayoutParams);

		TextView tip = new TextView(context);
		LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 1f);
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(12);
		tip.setTextColor(0xffed741e);
		tip.setText(Strings.accountTip);
		textColumn.addView(tip, tipLayoutParams);

		TextView account = new TextView(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		account.setGravity(Gravity.CENTER_VERTICAL);
		account.setTextSize(12);
		account.setTextColor(0xff333333);
		// Each line fetches the user info again and appends the raw value to its label. Java
		// string concatenation renders a null value as the text "null".
		account.setText(Strings.accountLabel + UserInfoManager.getUserInfo(context).getLoginAccount());
		textColumn.addView(account, accountLayoutParams);

		TextView name = new TextView(context);
		LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		name.setGravity(Gravity.CENTER_VERTICAL);
		name.setTextSize(12);
		name.setTextColor(0xff333333);
		name.setText(Strings.NAME + UserInfoManager.getUserInfo(context).getRealName());
		textColumn.addView(name, nameLayoutParams);

		TextView identifier = new TextView(context);
		LinearLayout.LayoutParams idCardLayoutParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 180),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		identifier.setGravity(Gravity.CENTER_VERTICAL);
		identifier.setTextSize(12);
		identifier.setTextColor(0xff333333);
		identifier.setText(Strings.idCardLabel + UserInfoManager.getUserInfo(context).getIdentificationCard());
		textColumn.addView(identifier, idCardLayoutParams);

		return container;
	}

}
