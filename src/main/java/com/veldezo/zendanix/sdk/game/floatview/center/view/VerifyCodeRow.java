/*
 * Builds one input row: an 18 dip icon slot followed by a single-line text field with a
 * transparent background that fills the rest of the width. The row sits on DrawableUtil's default
 * background. It assigns its own LinearLayout params, so a LinearLayout parent that adds it
 * without params lays it out 45 dip high, with weight 1 and 3 dip margins above and below. Callers
 * reach both children through the getters to set the icon drawable and the hint.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class VerifyCodeRow extends LinearLayout {

	private TextView verifyIcon;
	private EditText editText;

	public VerifyCodeRow(Context context) {
		this(context, 70);
	}

	public VerifyCodeRow(Context context, int height) {
		super(context);
		initView();
	}

	private void initView() {
		int margin = DrawableUtil.getDip(getContext(), 3);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(getContext(), 45));
		layoutParams.weight = 1;
		layoutParams.setMargins(0, margin, 0, margin);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(layoutParams);
		this.setBackgroundDrawable(DrawableUtil
				.createDefaultBackground(getContext()));
		// verifyIcon
		verifyIcon = new TextView(getContext());
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		iconParams.setMargins(margin * 2, 0, margin * 2, 0);
		verifyIcon.setLayoutParams(iconParams);
		verifyIcon.setGravity(Gravity.CENTER_VERTICAL);
		addView(verifyIcon);
		// editText
		editText = new EditText(getContext());
		// Width 0 with weight 1 gives the field all the width left after the icon and its 6 dip
		// margins on each side.
		editText.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setHintTextColor(Color.GRAY);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(0, 0, margin, 0);
		editText.setSingleLine(true);
		addView(editText);
	}

	/**
	 * Returns the live child. Setting a background drawable on it is how callers show the icon.
	 */
	public TextView getVerifyIcon() {
		return verifyIcon;
	}

	public EditText getEditText() {
		return editText;
	}

}
