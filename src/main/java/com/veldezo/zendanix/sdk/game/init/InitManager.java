/*
 * Runs SDK init: start sends CmdInit and, on a valid reply, fills in a missing payWays list before
 * handing the config to onInitSuccess. Any other reply or a network failure shows a dialog that
 * cannot be dismissed: retry calls start again, and quit calls onCancel. confirmExit shows an exit
 * dialog on the UI thread and reports exactly one boolean. A static slot holds a single
 * prevent-addiction listener for the whole process.
 */
package com.veldezo.zendanix.sdk.game.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.veldezo.listener.OnPreventAddictionListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK初始化：向服务器请求初始化配置，失败时提示重试或退出；退出游戏确认框；防沉迷监听。
 */
public class InitManager {

    /**
     * Sent as sdk_version with every init request.
     */
    private static final String SDK_VERSION = "3.5.2";

    /**
     * Static, so one listener serves the whole process and each setter call replaces the last one.
     */
    private static OnPreventAddictionListener preventAddictionListener;

    private InitManager() {
    }

    /**
     * Exactly one callback per attempt that ends: onInitSuccess, or onCancel when the user leaves
     * the failure dialog (or the activity is already finishing).
     */
    public static void start(final Activity activity, final InitParams params, final InitCallback callback) {
        CmdInit.Params p = new CmdInit.Params();
        // Common parameters are built from the application context, not the activity.
        ValidatorUtils.fillCommonParams(CommonParams.create(activity.getApplicationContext()), p);
        p.appId = params.appId;
        p.extStr = params.extStr;
        p.sdkVersion = SDK_VERSION;

        new CmdInit().execute(activity, p, new RequestCallback<CmdInit.Results>() {
            @Override
            public void onSuccess(CmdInit.Results r, String token) {
                // A reply counts as success only if it is not null, its code is "0" and data is
                // present. For code "1" with message "x" the dialog shows "x"; with a null reply
                // or empty message it shows "初始化失败".
                if (r != null && "0".equals(r.code) && r.data != null) {
                    if (r.data.payWays == null) {
                        // Normalized here so InitResult.payWays is never null for callers.
                        r.data.payWays = new ArrayList<>();
                    }
                    callback.onInitSuccess(r.data);
                } else {
                    String message = r != null && !TextUtils.isEmpty(r.message) ? r.message : "初始化失败";
                    showFailureDialog(activity, params, callback, message);
                }
            }

            @Override
            public void onFailure(int code, String message, String token) {
                LogUtil.info("init failed: " + code + " " + message);
                // On network failure the server's code and message are only logged; the user sees
                // a fixed message.
                showFailureDialog(activity, params, callback, "网络异常，初始化失败，请检查网络后重试");
            }
        });
    }

    private static void showFailureDialog(final Activity activity, final InitParams params,
                                          final InitCallback callback, String message) {
        // A dialog cannot be shown on a finishing activity, so the attempt ends with onCancel
        // instead.
        if (activity == null || activity.isFinishing()) {
            callback.onCancel();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry builds a new request from the same params and callback. Retries
                        // are not limited, and each failed one shows a fresh dialog.
                        start(activity, params, callback);
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * One answer per call: confirm → true; cancel button, back or outside → false. With no live
     * activity the exit goes through at once.
     */
    public static void confirmExit(final Activity activity, final ExitCallback callback) {
        // With no activity, or one that is finishing, there is nothing to show a dialog on, so the
        // answer is true at once.
        if (activity == null || activity.isFinishing()) {
            callback.onExitConfirm(true);
            return;
        }
        // Posting to the UI thread lets callers ask from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton(StringResources.confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onExitConfirm(true);
                            }
                        })
                        .setNegativeButton(StringResources.cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onExitConfirm(false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.onExitConfirm(false);
                            }
                        })
                        .show();
            }
        });
    }

    public static void setPreventAddictionListener(OnPreventAddictionListener listener) {
        preventAddictionListener = listener;
    }

    public static OnPreventAddictionListener getPreventAddictionListener() {
        return preventAddictionListener;
    }

    /**
     * App id and extra string copied into each init request, and reused unchanged on retry.
     */
    public static class InitParams {
        public String appId;
        public String extStr;
    }

    /**
     * Each start attempt that ends calls exactly one of these methods.
     */
    public interface InitCallback {
        void onInitSuccess(InitResult result);

        void onCancel();
    }

    /**
     * Called once per confirmExit call; true means the exit goes ahead.
     */
    public interface ExitCallback {
        void onExitConfirm(boolean confirm);
    }

    /**
     * The init configuration; JSON keys are the field names. "1" switches a feature on.
     */
    @Keep
    public static class InitResult {
        public String login;
        public String register;
        public String realName;
        public String skipRealName;
        public String loginMsgWindow;
        public String loginPicWindow;
        public String authorizationSwitch;
        public String authGetDeviceInfo;

        public String serviceQQ;
        public String servicePhone;
        public String serviceEmail;
        public String serviceWechat;
        public String serviceTime;

        public String deviceCode;
        public String recharge;
        /**
         * Never null after start.
         */
        public List<PayWayItem> payWays;

        public String showUser;
        public String giftPackage;
        public String messages;
        public String customerService;
        public String forum;
        public String welfare;
        public String articlesAndGames;
        public String community;
        public String vouchers;
        public String wangyoubi;
        public String points;
        public String gameRecord;

        /**
         * "default_surface", "blue" or "green"; null means no float box.
         */
        public String themeStyle;
        public String subjectId;
        public String gameName;

        public String guestRealNameRequired;
        public String minorRealNameRequired;
        public String paymentLimitEnabled;
        public String companyId;
        public String ageWarningEnabled;

        @Keep
        public static class PayWayItem {
            public String code;
            public String id;
            public String name;
            public int rank;
            public int tag;
        }
    }
}
