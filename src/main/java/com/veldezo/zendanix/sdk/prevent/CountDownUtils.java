/*
 * Runs the anti-addiction session for the logged-in user through one shared instance whose state
 * is mostly held in static fields. implementUpLoad reports saved online time to the server; each
 * successful reply updates the limits used by checkPaymentLimitForShowTips and, when the matching
 * switch in PreventManager.preventParams is on, starts a CountDownTimer over the remaining
 * duration. The timer's ticks show a one-time banner near the end and report elapsed time about
 * every ten minutes, which restarts the countdown from the reply; its finish shows a blocking
 * dialog. stop, reStart and clear pause, resume or end the timer, with stop and clear saving its
 * progress per user.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.veldezo.listener.OnPreventAddictionListener;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;
import com.veldezo.zendanix.sdk.game.init.InitManager;
import com.veldezo.zendanix.sdk.prevent.cmd.CmdUpLoadOnlineTime;
import com.veldezo.zendanix.sdk.prevent.dialog.ConfirmDialog;
import com.veldezo.zendanix.sdk.prevent.dialog.RealNameDialog;

public class CountDownUtils {

	private static CountDownUtils instance;

	private static String durationCue;
	/**
	 * While -1 the single-order check is skipped; it is replaced by each successful upload reply.
	 */
	private static int singleOrder = -1;
	/**
	 * While -1 the monthly-remaining check is skipped; it is set from the same reply as
	 * singleOrder.
	 */
	private static int surplusOrder = -1;
	/**
	 * The payment limits for a non-guest apply only while the last reply set this to 1.
	 */
	private static int orderStatus;

	/**
	 * Stays true until an upload reply reports isRealName 1; PreventManager.destroy sets it back
	 * to true.
	 */
	public static boolean guestMode = true;

	/**
	 * Static, so one countdown runs at a time; countDownStart cancels any earlier one before
	 * replacing it.
	 */
	private static CountDownTimer timer;
	private FloatAdvertisementView floatAdvertisementView;

	// 服务器时间
	private static String serverTime;
	// 玩家已在线时长
	private static long differTime;
	// When the countdown stopped for its ten-minute report would have ended (elapsed realtime)
	private static long countDownEnd;
	// 是否出现提示
	private boolean show30, show10;
	// 防沉迷相关提示Dialog
	private ConfirmDialog preventAddictionTipsDialog;
	// 上传在线时长失败次数
	private int uploadFailures;

	public static CountDownUtils getInstance() {
		if (instance == null) {
			synchronized (CountDownUtils.class) {
				if (instance == null) {
					instance = new CountDownUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存防沉迷倒计时相关内容
	 * 
	 * @param context
	 */
	private void saveCountDownInfo(Context context) {
		// The record is keyed by the core user id, so each account resumes only its own elapsed
		// time in implementUpLoad.
		CountDownInfo info = new CountDownInfo();
		info.serverTime = serverTime;
		info.differTime = differTime;
		if (UserInfoManager.getUserInfo(context).getCoreUser() != null) {
			ObjectStore.putObject(context, UserInfoManager
					.getUserInfo(context).getCoreUser()
					+ "_CountDownInfoNew", info);
		}
	}

	/**
	 * 充值金额限制的判断
	 */
	public boolean checkPaymentLimitForShowTips(final Context context,
			int payAmount) {

		// Returns true when a blocking dialog was shown and the order should not go ahead. A guest
		// is only checked against the real-name switch, never against amounts.
		if (guestMode) {
			if ("1".equals(PreventManager.preventParams.guestRealNameRequired)) {
				preventAddictionTipsDialog = new ConfirmDialog(
						context,
						"根据国家相关规定，未实名认证的用户，无法创建订单。",
						true, "实名认证", true, "返回游戏",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PreventManager.showRealNameDialog(
										(Activity) context,
										new RealNameDialog.Callback() {

											@Override
											public void onSuccess() {
												preventAddictionTipsDialog
														.dismiss();
											}

											@Override
											public void onClose() {

											}
										}, false);

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								preventAddictionTipsDialog.dismiss();
							}
						});
				preventAddictionTipsDialog.show();
				return true;
			}
		} else if ("1".equals(PreventManager.preventParams.paymentLimitEnabled)
				&& LocalStorageMain.getInstance(context).getInt(
						UserInfoManager.getUserInfo(context).getCoreUser()
								+ "_IsAdult", 0) == 0 && orderStatus == 1) {
			// The single-order limit is checked first: with singleOrder 50 and payAmount 100 this
			// dialog shows and the monthly check is not reached.
			if (singleOrder > -1 && payAmount > singleOrder) {
				preventAddictionTipsDialog = new ConfirmDialog(context,
						"根据国家相关规定，您的单笔订单金额已超过最高限额，无法创建订单。" + "\n\n当前单笔订单额度："
								+ singleOrder + "元。", true, "返回游戏",
						false, "", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								preventAddictionTipsDialog.dismiss();
							}
						}, null);
				preventAddictionTipsDialog.show();
				return true;
			}
			// With singleOrder 50, surplusOrder 30 and payAmount 40, the single check passes (40
			// <= 50) but this one fails, so the monthly dialog shows.
			if (surplusOrder > -1 && payAmount > surplusOrder) {
				preventAddictionTipsDialog = new ConfirmDialog(
						context,
						"根据国家相关规定，您当月的订单金额已超过最高限额，无法创建订单。"
								+ "\n\n当前单笔订单额度：" + singleOrder + "元，当月剩余充值额度："
								+ surplusOrder + "元。", true, "返回游戏", false,
						"", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								preventAddictionTipsDialog.dismiss();
							}
						}, null);
				preventAddictionTipsDialog.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * 清除计时器
	 */
	public void clear(Context context) {
		// Progress is saved only when a timer existed; the banner is closed either way.
		if (timer != null) {
			timer.cancel();
			timer = null;
			saveCountDownInfo(context);
		}
		if (floatAdvertisementView != null) {
			floatAdvertisementView.close();
		}
	}

	/**
	 * 倒计时
	 * 
	 * @param totalMillis
	 * @param step
	 */
	public void countDownStart(final Activity activity,
			final long totalMillis, int step) {

		// Reset so each new countdown can show its warning banner once.
		show30 = false;
		show10 = false;

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Ticks use the step passed in; the upload replies in this class always pass 5000 ms.
		timer = new CountDownTimer(totalMillis, step) {
			@Override
			public void onTick(long restMillis) {
				// differTime is the time elapsed in this countdown only. After more than ten
				// minutes, the timer is cancelled and the elapsed seconds are uploaded. A
				// successful reply then starts a fresh countdown from the server's remaining
				// duration. With 5000 ms ticks, that is the first tick past 600000 ms, so about
				// 600 s are reported. If the report and its retries all fail, the countdown goes
				// on to the time it would have ended.
				differTime = totalMillis - restMillis;
				if (differTime > 10 * 60 * 1000) {
					timer.cancel();
					countDownEnd = SystemClock.elapsedRealtime() + restMillis;
					uploadTime(activity,
							(totalMillis - restMillis) / 1000, serverTime);
					return;
				}

				if (guestMode) {
					// The guest banner needs a countdown that started above ten minutes: one of
					// 700000 ms shows it after about 100 s, but one of 500000 ms never shows it.
					if (totalMillis > 600000 && restMillis <= 600000
							&& !show10) {
						show10 = true;
						if (floatAdvertisementView == null) {
							floatAdvertisementView = new FloatAdvertisementView(
									activity,
									PreventManager.preventParams.isLandscape);
						}
						floatAdvertisementView
								.setContent("根据国家相关规定，请您进行实名认证，否则将在十分钟后退出游戏", true, 13,
										17, Color.RED);
						floatAdvertisementView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PreventManager.showRealNameDialog(
										activity, new RealNameDialog.Callback() {

											@Override
											public void onSuccess() {
												floatAdvertisementView
														.close();
											}

											@Override
											public void onClose() {
												
											}
										}, false);
							}
						});
						floatAdvertisementView.setOnClickable(true);
						floatAdvertisementView.setNavigationIsShow(PreventManager.navigationShow);
						floatAdvertisementView.show();
					}
				} else {
					// Same pattern for a minor at thirty minutes left; this banner is not
					// clickable.
					if (totalMillis > 1800000 && restMillis <= 1800000
							&& !show30) {
						show30 = true;
						if (floatAdvertisementView == null) {
							floatAdvertisementView = new FloatAdvertisementView(
									activity,
									PreventManager.preventParams.isLandscape);
						}
						floatAdvertisementView.setContent("根据防沉迷相关规定，您今天剩余游戏时间为30分钟",
								false, 0, 0, 0);
						floatAdvertisementView.setOnClickable(false);
						floatAdvertisementView.setNavigationIsShow(PreventManager.navigationShow);
						floatAdvertisementView.show();
					}
				}
			}

			@Override
			public void onFinish() {
				// An exception from showing the dialog is caught so the final upload below still
				// runs.
				try {
					if (guestMode) {
						showGuestTips(activity);
					} else {
						showUnderAgeTips(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reports the whole countdown length, and skipCountDown stops the reply from
				// starting another countdown.
				uploadTime(activity, totalMillis / 1000, serverTime, true);
			}
		}.start();
	}

	/**
	 * 重新防沉迷相关提示的上报及倒计时
	 */
	public void implementUpLoad(Activity activity) {
		LogUtil.log("implementUpLoad");
		// Resets the retry budget shared by every later upload until the next call here.
		uploadFailures = 0;
		// With none of the three switches on, nothing is uploaded and the user is treated as a
		// non-guest.
		if ((guestMode	&& "1".equals(PreventManager.preventParams.guestRealNameRequired))
				|| (!guestMode
						&& "1".equals(PreventManager.preventParams.minorRealNameRequired))
				|| "1".equals(PreventManager.preventParams.paymentLimitEnabled)){
			// clear runs first so a running timer is cancelled and its current elapsed time is
			// saved, and the read below then picks that value up.
			clear(activity);
			LogUtil.log("_IsAdult = "+LocalStorageMain.getInstance(activity).getInt(
					UserInfoManager.getUserInfo(activity).getCoreUser()
							+ "_IsAdult", 0));
			// A stored adult flag ends the session locally: the listener is told real-name and
			// adult with -1 remaining, and nothing is uploaded.
			if (LocalStorageMain.getInstance(activity).getInt(
					UserInfoManager.getUserInfo(activity).getCoreUser()
							+ "_IsAdult", 0) == 1){
				guestMode = false;
				notifyPreventAddiction(1, 1, -1);
				return;
			}
			Object storedInfo = ObjectStore.getObject(activity,
					UserInfoManager.getUserInfo(activity).getCoreUser()
							+ "_CountDownInfoNew");
			if (storedInfo != null) {
				CountDownInfo countDownInfo = (CountDownInfo) storedInfo;
				// Stored milliseconds become seconds: a saved differTime of 125000 reports 125.
				uploadTime(activity,
						countDownInfo.differTime != 0 ? countDownInfo.differTime / 1000 : 0,
						TextUtils.isEmpty(countDownInfo.serverTime) ? ""
								: countDownInfo.serverTime);
			} else {
				uploadTime(activity, 0, "");
			}
		} else {
			guestMode = false;
		}
	}

	/**
	 * 恢复计时
	 */
	public void reStart(Context context) {
		// Only a paused timer resumes; otherwise the call has no effect.
		if (timer != null) {
			timer.resume();
		}
	}

	/**
	 * 防沉迷游客限制
	 */
	public void showGuestTips(final Context context) {
		// Each call replaces the shared dialog field, so the buttons act on the latest dialog.
		preventAddictionTipsDialog = new ConfirmDialog(context,
				"根据国家相关规定，玩家需实名认证，如未完成实名认证，无法正常登录游戏。", true, "实名认证",
				true, "退出游戏", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PreventManager.showRealNameDialog(
								(Activity) context, new RealNameDialog.Callback() {

									@Override
									public void onSuccess() {
										preventAddictionTipsDialog
												.dismiss();
									}

									@Override
									public void onClose() {
										
									}
								}, false);

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Needs preventParams.exitListener to be set before this button is
						// pressed.
						PreventManager.preventParams.exitListener.exitGame();
					}
				});
		preventAddictionTipsDialog.show();
	}

	/**
	 * 防沉迷未成年人限制
	 */
	public void showUnderAgeTips(Context context) {
		// The server's durationCue from the last reply is appended when one was received.
		preventAddictionTipsDialog = new ConfirmDialog(context, "根据国家相关规定，您当前无法登录游戏。"
				+ (durationCue == null ? "" : durationCue), true, "退出游戏",
				false, "", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PreventManager.preventParams.exitListener.exitGame();
					}
				}, null);
		preventAddictionTipsDialog.show();
	}

	/**
	 * 暂停计时
	 */
	public void stop(Context context) {
		if (timer != null) {
			// Pausing records the time left so reStart can resume from the same point.
			timer.stop();
			saveCountDownInfo(context);
		}
	}

	/**
	 * Tells the host game's OnPreventAddictionListener, when it set one, the state the server
	 * reported: real-name and adult flags (0/1) and the remaining time in seconds.
	 */
	private static void notifyPreventAddiction(int isRealName, int isAdult, long surplusDuration) {
		OnPreventAddictionListener listener = InitManager.getPreventAddictionListener();
		if (listener != null) {
			listener.onPreventAddiction(isRealName, isAdult, surplusDuration);
		}
	}

	/**
	 * 联网上报在线时长
	 */
	public void uploadTime(final Activity activity,
			final long onlineTime, final String serverTime) {
		uploadTime(activity, onlineTime, serverTime, false);
	}

	/**
	 * 联网上报在线时长
	 */
	public void uploadTime(final Activity activity,
			final long onlineTime, final String serverTime, final boolean skipCountDown) {
		// Builds the report from the common request parameters plus the current user, session,
		// company id and the serverTime from the last reply.
		CmdUpLoadOnlineTime.Params params = new CmdUpLoadOnlineTime.Params();
		ValidatorUtils.fillCommonParams(CommonParams.create(activity), params);
		params.coreUser = UserInfoManager.getUserInfo(activity)
				.getCoreUser();
		params.sessionId = UserInfoManager.getUserInfo(activity)
				.getSessionId();
		params.onlineDuration = onlineTime;
		params.companyId = PreventManager.preventParams.companyId;
		params.serverTime = serverTime;
		new CmdUpLoadOnlineTime().execute(activity, params,
				new RequestCallback() {
					@Override
					public void onFailure(int code, String exception,
							String msg) {
						retryUpload();
					}

					@Override
					public void onSuccess(Object result, String msg) {
						handleResult((CmdUpLoadOnlineTime.Results) result, msg);
					}

					public void handleResult(CmdUpLoadOnlineTime.Results results, String msg) {
						// A reply whose code is not "0", or that has no data, counts as a failure
						// and is retried.
						if ("0".equals(results.code) && results.data != null) {
							CountDownUtils.serverTime = results.data.serviceTime;
							durationCue = results.data.durationCue;
							singleOrder = results.data.singleOrder;
							surplusOrder = results.data.surplusOrder;
							orderStatus = results.data.orderStatus;
							// Real-name status alone decides guest mode; the adult flag is used
							// only below.
							guestMode = results.data.isRealName != 1;
							notifyPreventAddiction(results.data.isRealName, results.data.isAdult,
									results.data.surplusDuration);
							// Payment-only setups stop here with the limits updated but no
							// countdown started.
							if ((guestMode && "1".equals(PreventManager.preventParams.guestRealNameRequired))
									|| (!guestMode && "1".equals(PreventManager.preventParams.minorRealNameRequired))){
								LocalStorageMain.getInstance(activity)
										.putInt(
												UserInfoManager.getUserInfo(activity).getCoreUser() + "_IsAdult",
												results.data.isAdult);
								// An adult reply ends timing and closes any banner.
								if (results.data.isAdult == 1) {
									clear(activity);
									return;
								}
								if (!skipCountDown && results.data.isOpen == 1) {
									// surplusDuration is in seconds: 1200 starts a 1200000 ms
									// countdown with 5000 ms ticks; zero or less shows the
									// blocking dialog at once.
									if (results.data.surplusDuration > 0) {
										CountDownUtils.this.countDownStart(activity, results.data.surplusDuration * 1000,
												5000);
									} else {
										if (guestMode) {
											showGuestTips(activity);
										} else {
											showUnderAgeTips(activity);
										}
									}
								}
							}
						} else {
							retryUpload();
						}
					}

					// Each failure waits 5 s on the main looper, then uploads again with the same
					// skipCountDown. The third failure since implementUpLoad ends the retries; a
					// countdown stopped for its report (a timer is kept only then) then goes on.
					private void retryUpload() {
						// Because the counter is reset only in implementUpLoad, once it reaches 3
						// every later failure skips straight to the branch below.
						uploadFailures++;
						if (uploadFailures < 3) {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {
									uploadTime(activity,
											onlineTime, serverTime, skipCountDown);
								};
							}, 5000);
						} else if (!skipCountDown && timer != null) {
							// Resumes toward the end time saved when the countdown stopped: with
							// 900000 ms left at that point and about 10 s of retry waits, roughly
							// 890000 ms remain. A negative value makes start call onFinish at
							// once.
							countDownStart(activity, countDownEnd - SystemClock.elapsedRealtime(), 5000);
						}
					}
				});
	}
}
