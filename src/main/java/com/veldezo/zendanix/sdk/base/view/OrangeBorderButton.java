/*
 * A button with centered text whose background is set through ImageUtil.setStateImage. Each of the
 * three constructors, including the XML-inflation ones that take an AttributeSet, ends by calling
 * init.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;

public class OrangeBorderButton extends Button {
	public OrangeBorderButton(Context context) {
		super(context);
		init();
	}

	public OrangeBorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrangeBorderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		setGravity(Gravity.CENTER);
		// The same border image is passed in all three arguments, so every state the helper maps
		// them to looks the same.
		ImageUtil.setStateImage(this, DrawableUtil.loadNinePatchDrawable(
				getContext(), "zendanix_kuang.9.png"),
				DrawableUtil.loadNinePatchDrawable(getContext(),
						"zendanix_kuang.9.png"),
				DrawableUtil.loadNinePatchDrawable(getContext(),
						"zendanix_kuang.9.png"));
	}

}
