/*
 * The content of the verify dialog: a centered 240x150dp nine-patch panel with the code row near
 * the top and a confirm button at the bottom. A tap on the button reads the code. An empty code
 * shows a toast and stops; otherwise the code goes to the listener. resetImageVerifyCode passes
 * the stored phone and service to the code view to fetch a new image. The one-argument constructor
 * builds no children and sets no fields.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;

public class ImageVerifyCodeLayout extends RelativeLayout implements View.OnClickListener {

	private String buttonText;
	private Button okButton;
	private ImageVerifyCodeDialog.VerifyImageCodeListener verifyImageCodeListener;

	private ViewCloseCallback viewCloseCallback;
	private Context context;

	private String phoneNumber;
	private String service;

	private ImageVerifyCodeBaseView codeView;

	public ImageVerifyCodeLayout(Context context) {
		super(context);
	}

	public ImageVerifyCodeLayout(Context context, String phoneNumber, String service, String btnName) {
		super(context);

		this.context = context;
		this.phoneNumber = phoneNumber;
		this.service = service;
		this.buttonText = btnName;

		init(context);
	}

	private void init(Context context) {

		RelativeLayout relativeLayoutDialog = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 150));

		layoutParams.addRule(CENTER_IN_PARENT);

		relativeLayoutDialog.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
		// Forces the panel background to full opacity.
		relativeLayoutDialog.getBackground().setAlpha(255);
		// 30dp padding on the left, right and bottom keeps the button and code row off the edges.
		// The top padding is 0, so the code row's 40dp top margin alone sets its height from the
		// top.
		relativeLayoutDialog.setPadding(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));

		this.addView(relativeLayoutDialog, layoutParams);

		okButton = new Button(context);

		RelativeLayout.LayoutParams okButtonlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 26));
		// Theme types 1 and 2 use a rounded rectangle in the theme color with radius 4. Any other
		// type uses the orange nine-patch.
		if(SdkThemeColors.typeThemeColors ==1 || SdkThemeColors.typeThemeColors ==2){
			okButton.setPadding(0, 0, 0, 0);
			okButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
		}else {
			okButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
		}
		okButtonlayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		okButton.setText(buttonText);
		okButton.setTextSize(12);
		okButton.setTextColor(0xffffffff);
		okButton.setOnClickListener(this);
		relativeLayoutDialog.addView(okButton, okButtonlayoutParams);

		codeView = new ImageVerifyCodeSeparatedView(context);
		codeView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParamsCode = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 30));
		// The 40dp top margin places the code row below the panel's top edge, above the button
		// pinned to the bottom.
		layoutParamsCode.setMargins(0, DrawableUtil.getDip(context, 40), 0, 0);
		relativeLayoutDialog.addView(codeView, layoutParamsCode);

	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled; any other view passed in is ignored.
		if (v == okButton) {
			String imageVerifyCode = codeView.getCode();
			if (TextUtils.isEmpty(imageVerifyCode)) {
				ToastUtil.showToast(context, StringResources.Strings.IMAGE_CODE_EMPTY_TIP);
				return;
			}

			// With no listener set, a non-empty code is read and then dropped.
			if (verifyImageCodeListener != null) {
				verifyImageCodeListener.verify(imageVerifyCode);

			}
		}

	}

	public void resetImageVerifyCode() {

		codeView.resetImageVerifyCode(phoneNumber,service);

	}

	public void setVerifyImageCodeListener(ImageVerifyCodeDialog.VerifyImageCodeListener verifyImageCodeListener) {
		this.verifyImageCodeListener = verifyImageCodeListener;
	}

	public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
		this.viewCloseCallback = viewCloseCallback;
	}

}
