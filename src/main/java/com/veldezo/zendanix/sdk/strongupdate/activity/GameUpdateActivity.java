/*
 * Shows a forced-update screen that asks the player to download a new APK, runs the download with
 * a progress panel, and hands the finished file to the installer. onCreate builds one framed
 * layout whose container holds two panels, the update prompt and the download panel, and only
 * visibility switches between them. The downloading flag records which panel is active and gates
 * download callbacks. Downloads go through the DownloadManager singleton, keyed by url, and its
 * messages arrive on downloadHandler, which routes them to progress, completion, failure or
 * reconnect logic. The network type and a non-Wi-Fi confirmation dialog decide when a download
 * starts or resumes.
 */
package com.veldezo.zendanix.sdk.strongupdate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.channel.DeviceUtil;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ResourceUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadConfig;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadManager;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadTask;
import com.veldezo.zendanix.sdk.strongupdate.download.NetworkBroadcastReceiver;
import com.veldezo.zendanix.sdk.strongupdate.helper.UpdateHelper;
import com.veldezo.zendanix.sdk.strongupdate.view.UpdateView;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The player can leave only through the exit or cancel buttons. Both finish the activity and, when
 * SDK info was set, report onExit(0) to its listener.
 */
public class GameUpdateActivity extends BaseActivity {
    public String TAG = "GameUpdateActivity";

    private Context context;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the activity, so handleMessage runs there and can touch views directly. msg.what selects the
     * case, and msg.obj is expected to be the DownloadTask whose lengths are read before the
     * switch.
     */
    private Handler downloadHandler = new Handler() {
        // 下载相关回调
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            DownloadTask task = (DownloadTask) msg.obj;
            final long totalLen = task.getTotalLength();
            final long currentSize = task.getCurrentLength();
            // Callbacks are dropped while the update prompt is showing. Only code 1001 gets
            // through, and retryDownloadOnConnect acts only when downloading is true, so on the
            // prompt it can do no more than close a pending non-Wi-Fi dialog.
            if (!downloading && code != 1001) { // 当前界面没有在下载
                LogUtil.log("收到下载回调 code=" + code + "，但是不在下载进度界面");
                return;
            }
            switch (code) {
                case DownloadManager.MSG_ERROR: // 下载异常
                    // Codes 3 and 6 share one flag, so only the first failure per task shows a
                    // message. startDownload clears the flag when it adds a task.
                    if (!errorHandled) { // 避免回调多次
                        errorHandled = true;
                        showFailureMessage(code);
                    }
                    break;
                // Timeouts are not shown as errors. They go to the reconnect path, which restarts
                // the task on Wi-Fi or asks again on mobile data.
                case DownloadManager.MSG_TIMEOUT: // 连接超时 应该主动重连
                    LogUtil.log("SOCKET_TIMEOUT_EXCEPTION 连接超时，需要主动重连");
                    retryDownloadOnConnect(code);
                    break;
                case DownloadManager.MSG_BAD_URL: // url的内容有问题
                    if (!errorHandled) { // 避免回调多次
                        errorHandled = true;
                        showFailureMessage(code);
                    }
                    break;
                // completionHandled stops the install from firing twice if completion is reported
                // more than once; startDownload clears it for each new task.
                case DownloadManager.MSG_COMPLETE: // 下载完成
                    if (!completionHandled) { // 避免回调多次
                        completionHandled = true;
                        handleDownloadResult(currentSize, totalLen, true); // 完成后安装
                    }
                    break;
                case DownloadManager.MSG_PROGRESS:// 下载过程
                    // Progress with an unknown or zero total is ignored, so the percentage never
                    // divides by a zero total here.
                    if (totalLen > 0 && currentSize > 0)
                        updateProgress(currentSize, totalLen, false);
                    break;
                case DownloadManager.MSG_STOPPED:// 暂停
                    LogUtil.log("收到下载暂停");
                    break;
                // Both reconnect notices take the same path, and retryDownloadOnConnect reads the
                // network type again instead of relying on which code arrived.
                case 1001: // wifi重连通知
                    LogUtil.log("收到wifi重连通知");
                    retryDownloadOnConnect(code);
                    break;
                case 1002: // 2/3G重连通知
                    LogUtil.log("收到非wifi重连通知");
                    retryDownloadOnConnect(code);
                    break;
                default:
                    LogUtil.log("收到下载过程 遇到其他情况code=" + code);
                    break;
            }
        }
    };

    /**
     * The prompt panel is created on the first showUpdateView call; after that it is only shown or
     * hidden.
     */
    private UpdateView updateView;
    /**
     * The progress panel is inflated on the first showDownloadingView call. progressBar,
     * percentText and the button fields are looked up from it at that point, so they stay null
     * until then.
     */
    private RelativeLayout downloadingView;
    /**
     * True while the progress panel is the visible one; showDownloadingView sets it and
     * showUpdateView clears it.
     */
    private boolean downloading = false;
    /**
     * Set while the install error dialog is up, so reconnect notices cannot restart a download
     * behind it.
     */
    private boolean dialogShowing = false;
    private boolean completionHandled = false;
    /**
     * errorHandled is shared by the error and bad-URL cases and is also read by
     * retryDownloadOnConnect, so after a failure all reconnect notices are ignored until
     * startDownload adds a new task.
     */
    private boolean errorHandled = false;

    /**
     * Switches to the update prompt. The first call builds UpdateView with orientation-dependent
     * padding, adds it to downloadContainer, and wires confirm to checkToDownload(true) and exit
     * to finish plus onExit(0). Later calls only hide the progress panel and restore the title.
     */
    private void showUpdateView(Context context) {
        downloading = false;
        if (updateView != null) {
            if (downloadingView != null)
                downloadingView.setVisibility(View.GONE);
            titleView.setText("更新提示");
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView = new UpdateView(context);
            if (isLandscape)
                updateView.setPadding(DrawableUtil.getDip(context, 40), DrawableUtil.getDip(context, 20),
                        DrawableUtil.getDip(context, 40), 0);
            else
                updateView.setPadding(DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 80),
                        DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 30));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            downloadContainer.addView(updateView, params);
            updateView.getConfirmButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkToDownload(true);
                }
            });
            updateView.getExitButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    if (sdkInfo != null)
                        sdkInfo.getSdkListener().onExit(0);
                }
            });
        }
    }

    /**
     * ProgressBar takes int bounds, so totals above Integer.MAX_VALUE are scaled to kilobytes. For
     * example, a total of 3,000,000,000 bytes gives max 2,929,687, and a current size of
     * 1,500,000,000 gives 1,464,843, which is half the bar.
     */
    private void updateProgress(final long currentSize, final long totalLen, boolean isComplete) {
        int max, current;

        // 超过int范围时按KB计算进度
        if (totalLen > Integer.MAX_VALUE) {
            max = (int) (totalLen / 1024);
            current = (int) (currentSize / 1024);
        } else {
            max = (int) totalLen;
            current = (int) currentSize;
        }
        progressBar.setMax(max);
        progressBar.setProgress(current);
        DecimalFormat df = new DecimalFormat("0.0"); // 格式化小数，不足的补0
        String fileCurrent = df.format((float) currentSize / 1024 / 1024);
        String fileTotal = df.format((float) totalLen / 1024 / 1024);
        // The percentage is whole-number text: 5,242,880 of 20,971,520 bytes gives 25%.
        // DecimalFormat rounds half-even by default, so 12.5 shows as 12%. A zero total shows 0%
        // instead of dividing.
        String process = new DecimalFormat("0").format(totalLen == 0 ? 0
                : ((float) currentSize / totalLen * 100));

        percentText.setText(process + "%");
        if (isComplete) {
            LogUtil.log("下载完成：" + process + "%");
        }

    }

    /**
     * Finishes a download. It stops the task for url, fills the bar from the given lengths and
     * switches the panel to its completed state. When installNow is true it also launches the
     * install at once. It writes to the progress panel's views, so showDownloadingView must have
     * run first. onCreate passes false, so an already-complete file waits for the player to tap
     * install.
     */
    private void handleDownloadResult(final long currentSize, final long totalLen, boolean installNow) {
        DownloadManager.getInstance().stopTask(url);
        updateProgress(currentSize, totalLen, true);
        showDownloadCompleted();
        if (installNow)
            installApk();
    }

    /**
     * Back presses are swallowed, so the screen cannot be dismissed without choosing exit or
     * cancel.
     */
    @Override
    public void onBackPressed() {
    }


    // 注册wifi状态广播监听
    private NetworkBroadcastReceiver networkReceiver;

    /**
     * Listens for connectivity-change broadcasts. The receiver instance is kept so that onDestroy
     * unregisters the same object.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * networkReceiver is only non-null after registerNetworkReceiver, which onCreate calls last.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;

        // This must be set before the first DownloadConfig.getSavePath call, which both onCreate
        // and startDownload make.
        DownloadConfig.saveDir = "zendanix/" + getPackageName() + "/apk";
        // isLandscape must be read here, before initView, because initView and both panels choose
        // sizes and backgrounds from it. Landscape is the default when the extra is missing.
        isLandscape = getIntent().getBooleanExtra("isLandscape", true);
        LogUtil.log("isLandscape   =" + isLandscape);
        // url is the key for getSavePath, addTask, stopTask and installApk, so it must be set
        // before any of them. getStringExtra returns null when the extra is absent, replacing the
        // empty default.
        url = getIntent().getStringExtra(StringResources.ExtraKeys.URL);

        // The orientation is requested before super.onCreate. A failure here is only logged and
        // the screen keeps its default orientation.
        try {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        initView(this);

        // 弹窗升级提示
        String savePath = DownloadConfig.getSavePath(context, url);
        File saveFile = new File(savePath);
        // Only a file marked complete (download code 1) with no newer version skips the prompt. A
        // partial file still shows the prompt, and startDownload resumes it.
        if (!saveFile.exists()) { // 没有下载完成的更新，显示更新
            showUpdateView(this);
        } else if (DownloadConfig.hasNewVersion) { // 已经下载完成的更新，有新版本，显示更新
            showUpdateView(this);
        } else if (UpdateHelper.getDownloadCode(context) == 1) {
            // 已经下载完成的更新，直接弹出安装提示
            showDownloadingView();
            // The file's own length is passed as both current and total, so the bar shows 100%.
            final long length = saveFile.length();
            handleDownloadResult(length, length, false);
        } else {
            showUpdateView(this);
        }
        registerNetworkReceiver();
    }

    /**
     * Holds the non-Wi-Fi confirmation dialog last shown. checkToDownload and
     * retryDownloadOnConnect use it to dismiss the dialog, and showNonWifiDialog uses it to avoid
     * stacking a second one.
     */
    private AlertDialog downloadAlertDialog;// 下载软件 弹出对话框

    private RelativeLayout rootLayout;
    private boolean isLandscape;
    /**
     * Static so the caller can hand it over through setSdkInfo before starting the activity. Every
     * use null-checks it before reporting onExit(0).
     */
    private static SDKInitInfo sdkInfo;
    private LayoutInflater layoutInflater;


    private ProgressBar progressBar;
    private TextView percentText;
    private LinearLayout controlLayout;
    private Button continueButton;
    private Button cancelButton;
    private Button stopOrInstallButton;
    /**
     * Created once by installApk and reused for every later install attempt.
     */
    private UpdateHelper.InstallListener installCallback;
    private String url = "";
    private TextView titleView;
    private RelativeLayout downloadContainer;

    public static void setSdkInfo(SDKInitInfo info) {
        sdkInfo = info;
    }

    /**
     * The receiver is unregistered after super.onDestroy. Any exception from either call is logged
     * and not rethrown.
     */
    @Override
    protected void onDestroy() {
        try
        {
            LogUtil.log(TAG + " ondestroy called");
            super.onDestroy();
            unregisterNetworkReceiver();
            LogUtil.log(TAG + " ondestroy called end");
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG + " ondestroy Exception");
        }
    }

    /**
     * 弹出错误提示dialog
     */
    private void showErrorDialog(final int errorCode, String message) {
        // dialogShowing stays true until one of the buttons is pressed, which blocks
        // retryDownloadOnConnect in the meantime. The dialog cannot be closed with back or outside
        // taps.
        dialogShowing = true;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        // The cancel-labelled button returns to the update prompt.
        dialog.setPositiveButton(StringResources.Strings.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShowing = false;
                showUpdateView(GameUpdateActivity.this);
            }
        });
        // The confirm-labelled button resets the bar and the pause label, then runs
        // checkToDownload(false). That restarts at once on Wi-Fi or asks again on mobile data.
        dialog.setNegativeButton(StringResources.Strings.CONFIRM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShowing = false;
                resetDownloadView();
                // 这里直接开始下载， 需要确认是否非wifi提示
                checkToDownload(false);
            }
        });
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the fixed frame. A transparent full-screen column centres a box of 490×270 dp in
     * landscape or 320×470 dp in portrait. Inside the box the background sits 10 dp down, the 38
     * dp title bar lies on top, and downloadContainer starts 38 dp down, so both panels sit under
     * the title.
     */
    private void initView(Context context) {
        layoutInflater = LayoutInflater.from(context);
        LinearLayout mainViewLayout = new LinearLayout(context);
        mainViewLayout.setOrientation(LinearLayout.VERTICAL);
        mainViewLayout.setGravity(Gravity.CENTER);
        mainViewLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(mainViewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout = new RelativeLayout(context);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams;
        if (isLandscape) {
            layoutParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 490),
                    DrawableUtil.getDip(context, 270));
        } else {
            layoutParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 320),
                    DrawableUtil.getDip(context, 470));
        }

        mainViewLayout.addView(rootLayout, layoutParams);

        LinearLayout bgView = new LinearLayout(context);
        bgView.setOrientation(LinearLayout.HORIZONTAL);
        if (isLandscape) {
            bgView.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "float_big_bg.9.png"));
        } else {
            bgView.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "portrait_float_big_bg.9.png"));
        }

        RelativeLayout.LayoutParams mainContentLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainContentLayoutParams.setMargins(0, DrawableUtil.getDip(context, 10), 0, 0);
        rootLayout.addView(bgView, mainContentLayoutParams);

        titleView = new TextView(context);
        titleView.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "title_orange_bg.9.png"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setText("更新提示");

        RelativeLayout.LayoutParams titleParamsText = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 38));
        rootLayout.addView(titleView, titleParamsText);

        downloadContainer = new RelativeLayout(context);
        downloadContainer.setGravity(Gravity.CENTER);
        downloadContainer.setPadding(DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        RelativeLayout.LayoutParams downloadContainerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadContainerParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
        rootLayout.addView(downloadContainer, downloadContainerParams);
    }

    /**
     * Switches to the progress panel. The first call inflates zendanix_update_ing_layout, binds
     * the bar, percent text and buttons, and starts with the pause label. Later calls only swap
     * visibility and leave the bar and button state unchanged; resetDownloadView restores them
     * when needed.
     */
    private void showDownloadingView() {
        downloading = true;
        if (downloadingView != null) {
            if (updateView != null)
                updateView.setVisibility(View.GONE);
            titleView.setText("正在更新");
            downloadingView.setVisibility(View.VISIBLE);
        } else {
            downloadingView = (RelativeLayout) layoutInflater.inflate(
                    ResourceUtil.getLayoutId(context, "zendanix_update_ing_layout"), null);
            if (updateView != null)
                updateView.setVisibility(View.GONE);

            titleView.setText("正在更新");
            if (isLandscape)
                downloadingView.setPadding(DrawableUtil.getDip(context, 20), DrawableUtil.getDip(context, 30),
                        DrawableUtil.getDip(context, 20), 0);
            else
                downloadingView.setPadding(DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 80),
                        DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 30));

            downloadContainer.addView(downloadingView);
            progressBar = (ProgressBar) downloadingView.findViewById(ResourceUtil.getId(context, "progressbar"));
            percentText = (TextView) downloadingView.findViewById(ResourceUtil.getId(context, "percent_text"));

            controlLayout = (LinearLayout) downloadingView.findViewById(ResourceUtil.getId(context, "control_layout"));
            // The continue/cancel row is hidden until a pause. Only one of this row and
            // stopOrInstallButton is visible at a time.
            controlLayout.setVisibility(View.GONE);
            continueButton = (Button) controlLayout.findViewById(ResourceUtil.getId(context, "continue_to_update_btn"));
            continueButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
                    "zendanix_orange_press.9.png"));
            continueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Continue runs the network check again without the first flag, then swaps the
                    // row back to the pause button.
                    checkToDownload(false);
                    controlLayout.setVisibility(View.GONE);
                    stopOrInstallButton.setVisibility(View.VISIBLE);
                }
            });
            cancelButton = (Button) controlLayout.findViewById(ResourceUtil.getId(context, "un_update_in_loading_btn"));
            cancelButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
                    "zendanix_orange_press.9.png"));
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    if (sdkInfo != null)
                        sdkInfo.getSdkListener().onExit(0);
                }
            });
            stopOrInstallButton = (Button) downloadingView.findViewById(ResourceUtil.getId(context,
                    "update_stop_or_install_btn"));
            stopOrInstallButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
                    "zendanix_orange_press.9.png"));
            stopOrInstallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's label is its state: "暂停" pauses and "立即安装" installs.
                    // showDownloadCompleted and resetDownloadView set these labels, so changing
                    // the texts changes what a tap does, and any other label makes a tap do
                    // nothing.
                    if ("暂停".equals(stopOrInstallButton.getText())) {
                        pauseDownload();
                    } else if ("立即安装".equals(stopOrInstallButton.getText())) {
                        installApk();
                    }
                }
            });
            stopOrInstallButton.setText("暂停");
            stopOrInstallButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Passes url and the shared listener to UpdateHelper.installApk. On error the stored download
     * state is reset through UpdateHelper and the error dialog offers a retry or a return to the
     * prompt. On success dialogShowing is cleared.
     */
    private void installApk() {
        if (installCallback == null) { // 设置回调，更新安装状态
            installCallback = new UpdateHelper.InstallListener() {

                @Override
                public void onError(int code, String msg) {
                    UpdateHelper.resetDownloadState(GameUpdateActivity.this);
                    showErrorDialog(code, msg);
                }

                @Override
                public void onSuccess() {
                    dialogShowing = false;
                    LogUtil.log("成功弹出安装界面");
                }

            };
        }
        UpdateHelper.installApk(this, url, installCallback);
    }

    /**
     * Stops the task for url and swaps the pause button for the continue/cancel row. Continue then
     * goes back through checkToDownload.
     */
    private void pauseDownload() {
        LogUtil.log("取消下载");
        DownloadManager.getInstance().stopTask(url);
        controlLayout.setVisibility(View.VISIBLE);
        stopOrInstallButton.setVisibility(View.GONE);
    }

    /**
     * Touches only the progress panel's views, so showDownloadingView must have run first. The
     * single button is relabelled so its next tap installs.
     */
    private void showDownloadCompleted() {
        titleView.setText("下载完成");
        controlLayout.setVisibility(View.GONE);
        stopOrInstallButton.setVisibility(View.VISIBLE);
        stopOrInstallButton.setText("立即安装");
    }

    /**
     * Hides the pause/install button; showFailureMessage calls it after stopping the task.
     */
    private void showContentView() {
        stopOrInstallButton.setVisibility(View.GONE);
    }


    /**
     * Returns the panel to a fresh start: empty bar, 0%, the downloading title, the pause label,
     * and the continue row hidden.
     */
    private void resetDownloadView() {
        progressBar.setMax(0);
        progressBar.setProgress(0);
        percentText.setText("0%");

        titleView.setText("正在更新");
        controlLayout.setVisibility(View.GONE);
        stopOrInstallButton.setVisibility(View.VISIBLE);
        stopOrInstallButton.setText("暂停");
    }

    /**
     * Chooses among four cases using the saved file and the stored download code, the same checks
     * onCreate makes. If there is no file, the stored state is reset and the download starts anew.
     * If a newer version exists, it downloads again. Code 1 installs the existing file without
     * adding a task. Any other state re-adds the task to continue. needDownload stays true in
     * every case except code 1.
     */
    private void startDownload() {
        LogUtil.log("startDownload()");
        String savePath = DownloadConfig.getSavePath(this, url);
        File saveFile = new File(savePath);
        boolean needDownload = true;
        if (!saveFile.exists()) {
            // 不存在已下载的更新
            UpdateHelper.resetDownloadState(this);
            LogUtil.log("不存在文件，重新下载");
        } else if (DownloadConfig.hasNewVersion) { // 已经下载完成的更新，有新版本，重新下载
            LogUtil.log("存在文件，但有新版本，重新下载");
        } else if (UpdateHelper.getDownloadCode(context) == 1) {
            LogUtil.log("下载完成的，直接安装");
            needDownload = false;
            final long length = saveFile.length();
            handleDownloadResult(length, length, true); // 完成后安装
        } else {
            LogUtil.log("下载未完成的，继续下载");
        }

        if (needDownload) {
            LogUtil.log("允许添加任务");
            // Both once-only flags are cleared just before the task is added, so the new task's
            // completion and first error are each handled.
            completionHandled = false;
            errorHandled = false;
            DownloadManager.getInstance().addTask(context, url, downloadHandler);
        }
    }

    /**
     * Closes any pending non-Wi-Fi dialog, then acts on DeviceUtil.getNetworkType. For 0 it shows
     * a no-network toast and does nothing else. For 1, which the code's comments treat as Wi-Fi,
     * it shows the progress panel if needed and starts at once. Any other value asks through
     * showNonWifiDialog, where first only matters: true from the prompt makes the dialog's confirm
     * switch panels.
     */
    private void checkToDownload(boolean first) {
        if (downloadAlertDialog != null && downloadAlertDialog.isShowing()) {
            downloadAlertDialog.dismiss();
            LogUtil.log("checkToDownload 关闭非WIFI下载提示框");
        }

        int networkType = DeviceUtil.getNetworkType(context);
        if (networkType == 0) {
            LogUtil.log("无网络连接，无法下载");
            ToastUtil.showToast(context, "无网络连接，无法下载");
        } else if (networkType == 1) { // 当前是wifi
            if (downloading) { // 当前界面已经开始下载，直接添加下载任务
                startDownload();
            } else { // 当前界面未下载，先显示下载界面
                showDownloadingView();
                startDownload();
            }
        } else { // 当前是流量

            if (downloading) {
                showNonWifiDialog(false); // 当前界面已经开始下载，询问可否加入队列
            } else { // 还未开始下载，询问可否下载
                showNonWifiDialog(first);
            }
        }
    }

    /**
     * 确认是否使用非wifi下载
     *
     * @param first true 第一次下载
     */
    private void showNonWifiDialog(final boolean first) {
        // No second dialog is stacked on a visible one, and none appears while DownloadManager
        // reports that a task is running.
        if (downloadAlertDialog == null || !downloadAlertDialog.isShowing()) {
            if (!DownloadManager.getInstance().isIdle()) { // 下载任务已经开始
                LogUtil.log("task is running, should not show downloadAlertDialog");
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setMessage("当前不是Wi-Fi连接，继续下载？");
            // The cancel-labelled button only closes the dialog and leaves whichever panel was
            // showing.
            dialog.setPositiveButton(StringResources.Strings.CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton(StringResources.Strings.CONFIRM, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // first is true only when the request came from the prompt, so the progress
                    // panel replaces the prompt before the task starts.
                    if (first)
                        showDownloadingView();
                    // 开始下载
                    startDownload();
                }
            });
            dialog.setCancelable(false);
            // The shown dialog is kept so later calls can find it and dismiss it.
            downloadAlertDialog = dialog.show();
        } else {
            LogUtil.log("downloadAlertDialog.isShowing true");
        }

    }

    /**
     * wifi、2/3g连接上通知 应当重新连接 主动重连
     */
    private void retryDownloadOnConnect(int code) {
        // errorCode 网络失败 return
        if (errorHandled || dialogShowing)
            return;
        if (UpdateHelper.getDownloadCode(context) == 1) // 已经下载完成的更新，无需重连
            return;

        if (downloadAlertDialog != null && downloadAlertDialog.isShowing()) {
            downloadAlertDialog.dismiss();
            LogUtil.log("connectedToDownload 关闭非WIFI下载提示框");
        }

        // Uses the same network split as checkToDownload, but nothing starts unless the progress
        // panel is active. The no-network toast appears only for a timeout during a download, so
        // connectivity notices stay silent.
        int networkType = DeviceUtil.getNetworkType(context);
        if (networkType == 0) {
            LogUtil.log("无网络连接，无法下载");
            if (downloading && code == DownloadManager.MSG_TIMEOUT)
                ToastUtil.showToast(this, "无网络连接，无法下载");
        } else if (networkType == 1) { // wifi
            if (downloading) {
                startDownload();
            }
        } else { // 2/3G
            if (downloading) {
                showNonWifiDialog(false);
            }
        }
    }

    /**
     * Stops the task and hides the pause/install button, then maps the code to a toast. A timeout
     * gets a network hint, bad URL and generic errors get a server-configuration message, and any
     * other code shows nothing.
     */
    private void showFailureMessage(final int errorCode) {
        DownloadManager.getInstance().stopTask(url);
        showContentView();

        String message = "";
        boolean show = false;
        switch (errorCode) {
            case DownloadManager.MSG_TIMEOUT:
                message = "网络不给力，请检查网络连接";
                show = true;
                break;
            case DownloadManager.MSG_BAD_URL:
            case DownloadManager.MSG_ERROR:
                message = "服务器配置错误，请联系客服";
                show = true;
                break;
            default:
                break;
        }
        if (show) {
            LogUtil.log(message);
            ToastUtil.showToast(this, message);
        }
    }
}
