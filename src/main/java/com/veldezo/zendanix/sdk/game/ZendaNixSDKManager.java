/*
 * Implements ISDKManager as a singleton facade that passes each game call on to the GameSdkManager
 * singleton, and holds no state of its own besides its instance. Init, login, logout and pay are
 * wrapped in try/catch: an exception from them is printed and the call returns normally, so the
 * caller gets no failure signal. The gold, role, lifecycle, exit and destroy calls are passed on
 * unwrapped, so their exceptions reach the caller.
 */
package com.veldezo.zendanix.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.veldezo.ISDKManager;
import com.veldezo.entity.ConsumptionGameGold;
import com.veldezo.entity.GainGameGold;
import com.veldezo.entity.GameRoleInfo;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.entity.SDKLoginInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.listener.OnPreventAddictionListener;

public class ZendaNixSDKManager implements ISDKManager {

	// sdk版本号
	public static final String SDK_DEVELOP_VERSION = "3.5.2.0";
	public static final String SDK_VERSION_NAME = "3.5.2";

	private static ZendaNixSDKManager instance = null;

	private ZendaNixSDKManager() {
		super();
	}

	/**
	 * Lazily creates the single instance with double-checked locking. The outer check avoids
	 * taking the lock once the instance exists, and the inner check stops two racing threads from
	 * each building one. The Context argument is not stored or used.
	 */
	public static ZendaNixSDKManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ZendaNixSDKManager.class) {
				if (instance == null) {
					instance = new ZendaNixSDKManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void sdkFloat(boolean isPortrait) {
	}

	@Override
	public void sdkPreventAddiction(OnPreventAddictionListener onPreventAddictionListener) {
		// The listener is only handed to GameSdkManager here, and any later callback comes from
		// there.
		GameSdkManager.getInstance().setPreventAddictionListener(onPreventAddictionListener);
	}

	@Override
	public void sdkInit(@NonNull SDKInitInfo initInfo) {
		try {
			// An exception thrown during initialization is printed here, and sdkInit still returns
			// normally.
			GameSdkManager.getInstance().initialize(initInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sdkLogin(@NonNull SDKLoginInfo loginInfo) {
		try {
			GameSdkManager.getInstance().login(loginInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Description: 上报游戏中获取金币的情况
	 *
	 * @param gainGameGold 获取的金币
	 */
	public void sdkGainGameGold(@NonNull GainGameGold gainGameGold) {
		// No try/catch here, so an exception from GameSdkManager propagates to the game's caller.
		GameSdkManager.getInstance().onGainGold(gainGameGold);
	}

	/**
	 * Description: 上报游戏中消费金币的情况
	 *
	 * @param consumptionGameGold 消费的金币
	 */
	public void sdkCsptGameGold(@NonNull ConsumptionGameGold consumptionGameGold) {
		GameSdkManager.getInstance().onConsumeGold(consumptionGameGold);
	}

	/**
	 * Description: 上报游戏角色信息
	 *
	 * @param gameRoleInfo 游戏角色信息
	 */
	public void sdkRoleInfo(@NonNull GameRoleInfo gameRoleInfo) {
		GameSdkManager.getInstance().submitRoleInfo(gameRoleInfo);
	}

	/**
	 * Description: 上报Activity的pause事件
	 *
	 * @param activity 当前Activity
	 */
	@Override
	public void onSdkPause(@NonNull Activity activity) {
		GameSdkManager.getInstance().onPause(activity);
	}

	public void onSdkStop(@NonNull Activity activity) {
		GameSdkManager.getInstance().onStop(activity);
	}

	public void onSdkRestart(@NonNull Activity activity) {
		GameSdkManager.getInstance().onRestart(activity);
	}

	/**
	 * Description: 上报Activity的resume事件
	 *
	 * @param activity 当前Activity
	 */
	@Override
	public void onSdkResume(@NonNull Activity activity) {
		GameSdkManager.getInstance().onResume(activity);
	}

	/**
	 * Description: SDK退出
	 *
	 */
	public void exit() {
		GameSdkManager.getInstance().exit();
	}

	/**
	 * Description: 强制退出
	 *
	 */
	public void forceQuit() {
		GameSdkManager.getInstance().forceQuit();
	}

	/**
	 * Description: 退出登陆账号
	 */
	@Override
	public void sdkLogout() {
		try {
			// Failures are swallowed as in sdkInit, so a failed logout looks the same to the
			// caller as a successful one.
			GameSdkManager.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Description: 支付
	 *
	 * @param sdkPaymentInfo sdk支付信息
	 */
	@Override
	public void sdkPay(@NonNull SDKPaymentInfo sdkPaymentInfo) {
		try {
			GameSdkManager.getInstance().pay(sdkPaymentInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: 公共SDK释放模块
	 *
	 */
	@Override
	public void sdkDestroy() {
		// Passes straight through, and this facade's own instance is kept rather than cleared.
		GameSdkManager.getInstance().destroy();
	}

}
