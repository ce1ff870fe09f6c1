/*
 * Static entry points that forward to FloatBoxManager, which holds both the manager instance and a
 * cached SDKFloatBoxParam. Role and account updates read that param, change one or two fields and
 * store it back with setParam, so the float box reads them from the same param. show has to run
 * before the lifecycle calls matter, and a non-empty openId is what lets a resumed Activity draw
 * anything.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.app.Activity;
import android.content.Context;

/**
 * 悬浮框对外入口：GameSdkManager 通过这里操作 FloatBoxManager
 */
public class FloatViewManager {

	/**
	 * 悬浮框里切换账号时的回调
	 */
	public interface AccountSwitchListener {
		void onAccountSwitch();
	}

	/**
	 * Caches the param and creates the manager; without an instance onResume and onPause do
	 * nothing. Nothing is drawn until a logged-in account resumes an Activity.
	 */
	public static void show(Context context, SDKFloatBoxParam p) {
		FloatBoxManager.setParam(context, p);
		FloatBoxManager.getInstance(context);
	}

	/**
	 * 导航栏隐藏时，悬浮框按真实屏幕尺寸计算位置
	 */
	public static void hideNavigation() {
		FloatView.setNavigationIsShow(false);
	}

	public static void updateRoleInfo(Context context, String serverName, String roleName) {
		// This reads, edits and stores the shared param. The new server and role names appear on
		// the user tab's info line the next time that page is built.
		SDKFloatBoxParam p = FloatBoxManager.getParam(context);
		p.serverName = serverName;
		p.roleName = roleName;
		FloatBoxManager.setParam(context, p);
	}

	/**
	 * An empty openId marks the user as logged out, which turns onResume and onPause into no-ops.
	 */
	public static void setOpenId(Context context, String openId) {
		SDKFloatBoxParam p = FloatBoxManager.getParam(context);
		// A null openId is stored as an empty string, so it counts as logged out in the same way.
		p.account = openId == null ? "" : openId;
		FloatBoxManager.setParam(context, p);
	}

	public static void onResume(Activity activity) {
		// A null Activity is dropped here and never reaches FloatBoxManager.
		if (activity != null) {
			FloatBoxManager.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		if (activity != null) {
			FloatBoxManager.onPause(activity);
		}
	}

	public static void destroy(Context context) {
		FloatBoxManager.destroy(context);
	}

	/**
	 * 打开浮动框详情
	 * @param index 已开启页面中的序号
	 */
	public static void showFloatView(Activity activity, int index) {
		FloatBoxManager.openFloatBoxDetail(activity, index);
	}
}
