/*
 * Shows or hides the float box through FloatBoxManager; each method does nothing while the
 * manager's shared param is null.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.app.Activity;

/**
 * 支付期间隐藏悬浮框，结束后再显示
 */
public class FloatViewHelper {

	/**
	 * Only after login; param is null when the float box was never set up (function "3"), and no
	 * manager is created then.
	 */
	public static void showFloatView(Activity activity) {
		if (FloatBoxManager.param != null && !"".equals(FloatBoxManager.param.account)) {
			FloatBoxManager.getInstance(activity).setVisible(true);
		}
	}

	public static void hideFloatView(Activity activity) {
		// Hiding skips the account check, so it works before login too.
		if (FloatBoxManager.param != null) {
			FloatBoxManager.getInstance(activity).setVisible(false);
		}
	}
}
