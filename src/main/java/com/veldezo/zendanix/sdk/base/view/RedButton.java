/*
 * A button whose init only sets its background through ImageUtil.setStateImage, with button_red_1
 * in the first and third slots and button_red_2 in the second. Text color and size come from
 * platform defaults or XML.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;

public class RedButton extends Button {
	public RedButton(Context context) {
		super(context);
		init();
	}

	public RedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		ImageUtil.setStateImage(this, DrawableUtil.loadNinePatchDrawable(
				getContext(), "button_red_1.9.png"),
				DrawableUtil.loadNinePatchDrawable(getContext(),
						"button_red_2.9.png"),
				DrawableUtil.loadNinePatchDrawable(getContext(),
						"button_red_1.9.png"));
	}

}
