/*
 * Declares the calls a host game makes into the SDK, each taking plain values or an entity holder.
 * Only sdkInit's SDKInitInfo carries the SDKListener that results come back through.
 */
package com.veldezo;

import android.app.Activity;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.entity.SDKLoginInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.listener.OnPreventAddictionListener;

/**
 * The SDK's entry points a host game calls.
 */
public interface ISDKManager {

    void sdkFloat(boolean isPortrait);

    void sdkPreventAddiction(OnPreventAddictionListener onPreventAddictionListener);

    void sdkInit(SDKInitInfo initInfo);

    void sdkLogin(SDKLoginInfo loginInfo);

    void onSdkPause(Activity activity);

    void onSdkResume(Activity activity);

    void sdkLogout();

    void sdkPay(SDKPaymentInfo sdkPaymentInfo);

    void sdkDestroy();
}
