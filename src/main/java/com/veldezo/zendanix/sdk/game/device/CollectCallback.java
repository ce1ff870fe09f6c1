/*
 * Declares a callback that receives an int of flags and an Activity. Each CollectFlags value is a
 * distinct bit (1, 2, 4), so several can be ORed into one flags argument.
 */
package com.veldezo.zendanix.sdk.game.device;

import android.app.Activity;

public interface CollectCallback {

	final class CollectFlags {
		public static final int FLAG_SET_ONE = 1;
		public static final int FLAG_SET_TWO = 2;
		public static final int FLAG_SET_THREE = 4;
	}
	
	public void onCallback(int flags, Activity activity);
	
}
