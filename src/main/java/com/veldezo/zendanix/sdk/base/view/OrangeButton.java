/*
 * A button with centered white text at size 16. Each constructor calls init after the superclass
 * constructor, so these settings override any text color or size given in layout XML.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;

public class OrangeButton extends Button {
	public OrangeButton(Context context) {
		super(context);
		init();
	}

	public OrangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrangeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(16);
		// The first two arguments both use the press image, and only the third uses the unpress
		// image.
		ImageUtil.setStateImage(this, DrawableUtil.loadNinePatchDrawable(
				getContext(), "zendanix_orange_press.9.png"),
				DrawableUtil.loadNinePatchDrawable(getContext(),
						"zendanix_orange_press.9.png"),
				DrawableUtil.loadNinePatchDrawable(getContext(),
						"zendanix_orange_unpress.9.png"));
	}

}
