/*
 * A tab-style button that switches between two nine-patch underline images and two text colors.
 * setNavSelected(true) gives orange text and the second image; false gives dark grey text and the
 * first image.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;

public class NavButton extends Button {
	public NavButton(Context context) {
		super(context);
		init();
	}

	protected void init() {
		setGravity(Gravity.CENTER);
		setTextColor(Color.rgb(50, 50, 50));
		ImageUtil.setTwoStateImage(this, DrawableUtil.loadNinePatchDrawable(getContext(), "nav_line_1.9.png"), DrawableUtil.loadNinePatchDrawable(getContext(), "nav_line_2.9.png"));
		int dip = DrawableUtil.getDip(getContext(), 4);
		// Vertical padding is twice the horizontal padding: 8 and 4 dip units.
		setPadding(dip, dip*2, dip, dip*2);
	}
	
	public void setNavSelected(boolean check) {
		if (check) {
			setTextColor(Color.rgb(238, 117, 26));
			setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(getContext(), "nav_line_2.9.png"));
		}
		else {
			setTextColor(Color.rgb(50, 50, 50));
			setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(getContext(), "nav_line_1.9.png"));
		}
		// Padding is set again here because setting a nine-patch as the background applies that
		// drawable's own padding.
		int dip = DrawableUtil.getDip(getContext(), 4);
		setPadding(dip, dip*2, dip, dip*2);
	}
}
