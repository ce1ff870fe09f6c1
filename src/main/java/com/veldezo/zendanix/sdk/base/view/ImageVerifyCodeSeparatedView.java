/*
 * Lays out an image verification code widget as two children inside the RelativeLayout inherited
 * from ImageVerifyCodeBaseView: a text field on the left where the code is typed, and an image
 * view on the right. getCode returns the typed text, and getImageView hands the image view to the
 * base class. Tapping the image calls the inherited resetImageVerifyCode with the inherited phone
 * and service fields.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class ImageVerifyCodeSeparatedView extends ImageVerifyCodeBaseView {

	private ImageView ivCode;

	private EditText etImgVerifyCode;

	public ImageVerifyCodeSeparatedView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		etImgVerifyCode = new EditText(context);
		RelativeLayout.LayoutParams lp1 = new android.widget.RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 110),
				DrawableUtil.getDip(context, 30));
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		etImgVerifyCode.setBackgroundDrawable(DrawableUtil
				.loadNinePatchDrawable(context, "edit_text.9.png"));
		// IME_ACTION_DONE makes the keyboard's action key a Done key rather than one that moves to
		// a next field.
		etImgVerifyCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etImgVerifyCode.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		etImgVerifyCode.setHint(StringResources.Strings.imageCodeHint);
		etImgVerifyCode.setHintTextColor(Color.argb(255, 207, 207, 207));
		etImgVerifyCode.setTextSize(12);
		addView(etImgVerifyCode, lp1);

		ivCode = new ImageView(context);
		ivCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// phone and service are read when the tap happens, so each tap uses their values
				// at that moment.
				resetImageVerifyCode(phone, service);
			}
		});
		RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 60),
				DrawableUtil.getDip(context, 30));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(ivCode, lp2);
	}

	@Override
	public String getCode() {
		return etImgVerifyCode.getText().toString();
	}

	@Override
	protected ImageView getImageView() {
		return ivCode;
	}

}
