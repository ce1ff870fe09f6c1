/*
 * Shows the float box detail in portrait by passing false as the last constructor argument of
 * FloatBoxDetailView, which holds all of the layout.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 竖屏浮动框详情：320x470dp，标签在顶部横排
 */
public class FloatBoxPortraitView extends FloatBoxDetailView {

	public FloatBoxPortraitView(Activity activity, String code, ArrayList<String> codes) {
		super(activity, code, codes, false);
	}
}
