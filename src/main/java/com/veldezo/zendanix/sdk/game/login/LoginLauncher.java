/*
 * Static entry points that forward login and logout to the LoginManager singleton for the given
 * context, plus the callback interfaces that callers implement. startLogin needs an Activity
 * because the same object is passed to login as both the context and the UI host. logout only
 * closes the floating ad, and hideNavigation clears a static flag held on LoginManager.
 */
package com.veldezo.zendanix.sdk.game.login;

import android.app.Activity;
import android.content.Context;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.prevent.dialog.RealNameDialog;

public class LoginLauncher {

    /**
     * 登录跳转控制监听器
     */
    public interface SkipToFloatViewListener {
        void onSkip(int defaultIndex);
    }

    /**
     * 获取对话框类的简单名称
     */
    public static String getTagName() {
        // Returns the simple name of RealNameDialog, not of this launcher, so callers get that
        // dialog's class name.
        return RealNameDialog.class.getSimpleName();
    }

    /**
     * 启动登录流程
     *
     * @param context       Activity
     * @param loginParam    登录参数
     * @param loginListener 登录回调方法
     */
    public static void startLogin(Activity context, SDKLoginParam loginParam,
                                  LoginCallback loginListener) {
        LoginManager.getInstance(context).login(context, loginParam,
                loginListener);
    }

    /**
     * 注销
     *
     * @param context
     */
    public static void logout(Context context) {
        LoginManager.getInstance(context).closeFloatAd();
    }

    /***
     * 隐藏虚拟按键
     */
    public static void hideNavigation() {
        LoginManager.navigationShow = false;
    }

    public interface LoginCallback {

        void onLoginSuccess(UserInfo userInfo);

        /**
         * 注册按钮被点击
         */
        void onRegisterClick();

        void onFinish();

        void onBack();
    }
}
