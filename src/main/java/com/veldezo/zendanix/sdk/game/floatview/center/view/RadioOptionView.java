/*
 * Builds a centered horizontal row that pairs a 14dp-square radio icon with a 12sp dark-gray
 * label. The constructor builds both child views once, and callers then change the icon and the
 * label through the two setters.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class RadioOptionView extends LinearLayout {

	private ImageView imageView;
	private TextView textView;
	
	public RadioOptionView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化界面布局
	 */
	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		
		// 添加icon view
		imageView = new ImageView(context);
		LayoutParams params = new LayoutParams(DrawableUtil.getDip(context, 14), DrawableUtil.getDip(context, 14));
		// The row starts in the unselected look until a caller passes a different drawable to
		// setIconDrawable.
		imageView.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("radio_un_selected.png"));
		addView(imageView, params);
		
		// 添加文本
		textView = new TextView(context);
		params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 4dp left margin is the only gap between the icon and the label.
		params.setMargins(DrawableUtil.getDip(context, 4), 0, 0, 0);
		textView.setTextSize(12);
		textView.setTextColor(0xff333333);
		addView(textView, params);
	}
	
	/**
	 * 设置状态图片
	 */
	public void setIconDrawable(Drawable drawable) {
		// This replaces the background set during init, so it must be the background, not the
		// image source.
		imageView.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置文本内容
	 */
	public void setText(String text) {
		textView.setText(text);
	}
}
