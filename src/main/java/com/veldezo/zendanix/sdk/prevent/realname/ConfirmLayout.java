/*
 * Body of the confirm dialog. It has a DialogTitleBar above a vertical column holding the message
 * text and two full-width 40 dp buttons. The first button is filled with the theme colour and has
 * white text; the second is white with a theme-coloured stroked border and black text.
 * initContent, a DialogCommonLayout hook, builds these views and stores them in fields. setContent
 * and the listener setters then fill them in, skipping any field that is still null. Both buttons
 * start GONE, so a button appears only after setContent is called with its flag set to true.
 */
package com.veldezo.zendanix.sdk.prevent.realname;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

public class ConfirmLayout extends DialogCommonLayout {
	private Button firstButton;
	private Button secondButton;
	private TextView contentText;


	public ConfirmLayout(Context context) {
		super(context);
		// Title settings go through the DialogCommonLayout setters once the base constructor has
		// returned.
		setupDialog();
	}

	/**
	 * A button's text is set even when the button is hidden, so making it visible later shows the
	 * latest text.
	 */
	public void setContent(String content, boolean showFirstButton, String firstButtonText, boolean showSecondButton, String secondButtonText) {
		if (contentText != null)
			contentText.setText(content);
		if (firstButton != null) {
			if (showFirstButton) {
				firstButton.setVisibility(View.VISIBLE);
			} else {
				firstButton.setVisibility(View.GONE);
			}
			firstButton.setText(firstButtonText);
		}
		if (secondButton != null) {
			if (showSecondButton) {
				secondButton.setVisibility(View.VISIBLE);
			} else {
				secondButton.setVisibility(View.GONE);
			}
			secondButton.setText(secondButtonText);
		}
	}

	/**
	 * Does nothing if initContent has not yet created the button.
	 */
	public void setFirstClickListener(OnClickListener firstClickListener) {
		if (firstButton != null)
			firstButton.setOnClickListener(firstClickListener);
	}

	public void setSecondClickListener(OnClickListener secondClickListener) {
		if (secondButton != null)
			secondButton.setOnClickListener(secondClickListener);
	}


	/**
	 * Sets up the title bar: title, title size and back icon.
	 */
	private void setupDialog() {
		setTitle("提示");
		setTitleSize(18);
		setBackIconVisible(false);
	}

	@Override
	protected View initContent() {
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// There is 20 dp of padding on the left, right and bottom but none on top, so the message
		// starts directly under the title bar.
		contentLayout.setPadding(DrawableUtil.getDip(context, 20), 0, DrawableUtil.getDip(context, 20), DrawableUtil.getDip(context, 20));
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		{
            contentText = new TextView(context);
            contentText.setTextColor(SdkThemeColors.getViewBgColor());
            contentText.setTextSize(14);
            contentText.setGravity(Gravity.CENTER);
            // A height of 0 with weight 1 gives the text all the height left after the buttons, so
            // the message is centred in that remaining space.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            contentText.setLayoutParams(layoutParams);
            contentLayout.addView(contentText);
        }
		{
			firstButton = new Button(context);
			firstButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(),4));
			firstButton.setPadding(0, 0, 0, 0);
			firstButton.setTextSize(16);
			firstButton.setTextColor(Color.WHITE);
			firstButton.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
			firstButton.setLayoutParams(layoutParams);
			// Stays hidden until setContent asks for it.
			firstButton.setVisibility(View.GONE);
			contentLayout.addView(firstButton);
		}

		{
			secondButton = new Button(context);
			secondButton.setPadding(0, 0, 0, 0);
			secondButton.setBackgroundDrawable(DrawableUtil.createStrokedDrawable(getContext(),Color.WHITE, 4, SdkThemeColors.getViewBgColor(),1));
			secondButton.setPadding(0, 0, 0, 0);
			secondButton.setTextSize(16);
			secondButton.setTextColor(Color.BLACK);
			secondButton.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
			// The 10 dp top margin sits on the second button, so the gap remains above it even
			// when the first button is GONE.
			layoutParams.setMargins(0, DrawableUtil.getDip(context, 10), 0, 0);
			secondButton.setLayoutParams(layoutParams);
			secondButton.setVisibility(View.GONE);
			contentLayout.addView(secondButton);
		}

		return contentLayout;
	}

	@Override
	protected TitleBar initTitleBar() {
		// Supplies the title bar type that the base layout shows above initContent's view.
		return new DialogTitleBar(context);
	}

}
