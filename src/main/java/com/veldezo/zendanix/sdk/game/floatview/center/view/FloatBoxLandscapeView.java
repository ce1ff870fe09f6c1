/*
 * Shows the float box detail in landscape by passing true as the last constructor argument of
 * FloatBoxDetailView, which holds all of the layout.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 横屏浮动框详情：490x270dp，标签在左侧竖排
 */
public class FloatBoxLandscapeView extends FloatBoxDetailView {

	public FloatBoxLandscapeView(Activity activity, String code, ArrayList<String> codes) {
		super(activity, code, codes, true);
	}
}
