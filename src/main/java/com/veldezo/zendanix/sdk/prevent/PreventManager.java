/*
 * Static entry point for the anti-addiction feature that the host game calls. setPreventParams
 * stores the configuration, which every other call here and CountDownUtils read, so it has to run
 * first. start, stop, reStart and destroy pass through to the CountDownUtils instance to begin,
 * pause, resume and end timing, and checkPaymentLimitForShowTips forwards the pre-order check.
 * showRealNameDialog decides whether the real-name form is needed and can start timing afterwards,
 * and checkAgeWarningTips shows a server-supplied age notice.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.b.CloseListener;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.prevent.cmd.CmdCheckAgeWarningTips;
import com.veldezo.zendanix.sdk.prevent.dialog.MessageDialog;
import com.veldezo.zendanix.sdk.prevent.dialog.RealNameDialog;

public class PreventManager {

	/**
	 * Must be set through setPreventParams before any other call; showRealNameDialog and
	 * CountDownUtils read it without a null check.
	 */
	public static PreventParams preventParams;
	
	/**
	 * Passed to each banner as it is shown, so hideNavigation affects only banners shown after it
	 * is called.
	 */
	public static boolean navigationShow = true;
	
	/**
	 * 防沉迷信息的相关设置
	 */
	public static void setPreventParams(PreventParams params) {
		preventParams = params;
	}
	
	/**
	 * 获取防沉迷年龄类型提示
	 */
	public static void checkAgeWarningTips(final Activity activity) {
		CmdCheckAgeWarningTips.Params params = new CmdCheckAgeWarningTips.Params();
		ValidatorUtils.fillCommonParams(CommonParams.create(activity), params);
		new CmdCheckAgeWarningTips().execute(activity, params,
				new RequestCallback() {

					@Override
					public void onSuccess(Object result, String msg) {
						handleResult((CmdCheckAgeWarningTips.Results) result, msg);
					}

					public void handleResult(CmdCheckAgeWarningTips.Results results, String msg) {
						// The notice shows only for a "0" code with non-empty content, parsed as
						// HTML; a failed request shows nothing.
						if ("0".equals(results.code) && results.data != null && !TextUtils.isEmpty(results.data.content)) {
							new MessageDialog(activity, Html
									.fromHtml(results.data.content)).show();
						}
					}

					@Override
					public void onFailure(int code, String exception,
							String msg) {

					}
				});
	}

	/**
	 * 根据充值金额判断，是否显示相关防沉迷信息
	 */
	public static boolean checkPaymentLimitForShowTips(Context context,
			int payAmount) {
		return CountDownUtils.getInstance().checkPaymentLimitForShowTips(
				context, payAmount);
	}

	/**
	 * 防沉迷计时器清除及初始化内容
	 * 
	 * @param context
	 */
	public static void destroy(Context context) {
		CountDownUtils.getInstance().clear(context);
		// Resets to guest so the next start treats the user as a guest until a server reply says
		// otherwise.
		CountDownUtils.guestMode = true;
	}

	/**
	 * 重新开始计时，防沉迷计时继续运行
	 * 
	 * @param context
	 */
	public static void reStart(Context context) {
		CountDownUtils.getInstance().reStart(context);
	}

	/**
	 * 暂停计时，停止防沉迷计时
	 * 
	 * @param context
	 */
	public static void stop(Context context) {
		CountDownUtils.getInstance().stop(context);
	}

	/**
	 * 开始运用防沉迷功能
	 * 
	 * @param activity
	 */
	public static void start(Activity activity) {
		CountDownUtils.getInstance().implementUpLoad(activity);
	}
	
	/**
	 * With autoStart true, timing starts once the form is closed, or straight away when no form is
	 * needed, and then the callback's onClose runs. With autoStart false and no form needed,
	 * nothing happens.
	 */
	public static void showRealNameDialog(final Activity activity, final RealNameDialog.Callback callback, final boolean autoStart) {
		LogUtil.log("showRealNameDialog preventParams = "+preventParams);
		// The form shows only when realName is "1" or "2" and the user has no stored real name.
		if ("1".equals(preventParams.realName) || "2".equals(preventParams.realName)) {
			if (TextUtils.isEmpty(UserInfoManager.getUserInfo(activity).getRealName())) {
				RealNameDialog realNameDialog = new RealNameDialog(activity);
				realNameDialog.setCallback(callback);
				realNameDialog.setCloseListener(new CloseListener() {

					@Override
					public void onClose() {
						LogUtil.log("onFinish certificationListener = "+callback);
						if (autoStart) {
							start(activity);
							if (callback != null) {
								callback.onClose();
							}
						}
					}
				});
				realNameDialog.show();
			} else {
				if (autoStart) {
					start(activity);
					if (callback != null) {
						callback.onClose();
					}
				}
			}
		} else {
			if (autoStart) {
				start(activity);
				if (callback != null) {
					callback.onClose();
				}
			}
		}
	}

	/**
	 * The switches are strings, and the shown code treats a switch as on only when it equals "1".
	 */
	public static class PreventParams {
		// 防沉迷公司配置号
		public String companyId;
		// 玩家实名认证开关
		public String realName;
		// 免检开关
		public String skipRealName;
		// 游客防沉迷开关
		public String guestRealNameRequired;
		// 未成年人防沉迷开关
		public String minorRealNameRequired;
		// 充值防沉迷开关
		public String paymentLimitEnabled;
		// 退出回调
		public ExitListener exitListener;

		// 是否为横屏
		public boolean isLandscape;
	}

	/**
	 * 退出游戏回调
	 * 
	 */
	public interface ExitListener {
		void exitGame();
	}

	/**
	 * 年龄类型提示的回调
	 * 
	 */
	public interface AgeTipsListener {
		void onComplete();
	}

	public static void hideNavigation() {
		// Banners already on screen keep their setting until they are shown again.
		navigationShow = false;
	}
}
