/*
 * Fetches a download address from the server, downloads the APK into a local directory, and
 * launches the system package installer. A DownloadProgressDialog serves as the whole content view
 * and shows progress throughout. onCreate builds the view and sets savePath before starting the
 * request, because the downloader callbacks and install() both depend on those fields. Every
 * downloader callback is re-posted through ThreadHelper before it touches a view. When the
 * download completes, the user can run the installer again or close the screen, and closing also
 * tells the login listener to finish.
 */
package com.veldezo.zendanix.sdk.game.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.View;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.FileDownloader;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ThreadHelper;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.cmd.CmdDownloadResult;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;
import com.veldezo.zendanix.sdk.game.login.dialog2.DownloadProgressDialog;

import java.io.File;
import java.io.IOException;

public class ProhibitionLoginLoadActivity extends BaseActivity {
    /**
     * Filled from the server response; it stays empty until fetchDownloadUrl succeeds with data.
     */
    private String downloadUrl = "";
    /**
     * Directory shared by the downloader and install(); it is set in onCreate before the download
     * starts.
     */
    private String savePath = "";
    private Context context;
    private DownloadProgressDialog progressView;

    /**
     * The percent is read back from the bar, so it follows the max set in onTotalSize. For
     * example, current 512000 of max 1024000 gives 51200000/1024000 = 50%.
     */
    private void updateProgress(int current, int total) {
        progressView.getSizeText().setText(formatFileSize(current, context) + "/" + formatFileSize(total, context));
        progressView.getProgressBar().setProgress(current);
        progressView.getPercentText().setText(progressView.getProgressBar().getProgress() * 100 / progressView.getProgressBar().getMax() + "%");
    }

    /**
     * 获取下载文件存放的目录
     */
    private String getDownloadDirectory() {
        String dir;
        // 优先使用SD卡上的目录
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString() + "/shoumengsdk/wangjinyou";
        } else {
            // 如果没有SD卡则使用应用自己的文件目录
            dir = getFilesDir() + "/shoumengsdk/wangjinyou";
        }
        return dir;
    }

    /**
     * 安装应用
     */
    private void install() {
        // Uses the same directory and file name that were passed to FileDownloader, so this points
        // at the finished download.
        File downloadFile = new File(savePath + File.separator + "wangjinyou.apk");
        // Readable by the installer, writable by this app alone.
        String[] command = {"chmod", "644", downloadFile.getPath()};
        Runtime runtime = Runtime.getRuntime();
        try {
            // waitFor blocks until chmod exits; any failure is only printed, and the install
            // intent is still sent.
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getPackageName() + ".zendanix.fileprovider";
            Uri fileUri = FileProvider.getUriForFile(this, authority, downloadFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 a plain file Uri is accepted.
            Uri fileUri = Uri.fromFile(downloadFile);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }
        startActivity(install);
    }

    /**
     * 文件下载完成时的回调函数
     *
     * @param total 文件总大小
     */
    private void onDownloadFinished(int total) {
        ToastUtil.showToast(context, StringResources.Strings.MSG_DOWNLOAD_COMPLETE);
        // Forces the display to full: the size shows total/total, and the percent shows
        // max*100/max, whatever the last progress event was.
        progressView.getSizeText().setText(formatFileSize(total, context) + "/" + formatFileSize(total, context));
        progressView.getPercentText().setText(progressView.getProgressBar().getMax() * 100 / progressView.getProgressBar().getMax() + "%");
        // Swaps the cancel button for the install/later panel and opens the installer once right
        // away; the install button repeats this if the user dismissed the system screen.
        progressView.getCancelButton().setVisibility(View.GONE);
        progressView.getButtonPanel().setVisibility(View.VISIBLE);
        install();
        progressView.getInstallButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });

        progressView.getLaterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is this activity, so the cast holds; onFinish runs only when a login
                // listener is registered, and any exception is logged instead of ending the click.
                try {
                    ((Activity) context).finish();
                    if (LoginManager.getInstance(context).loginListener != null) {
                        LoginManager.getInstance(context).loginListener.onFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logException(e);
                }
            }
        });
    }

    /**
     * Runs CmdDownloadResult with no extra parameters. Success with data starts the file download;
     * failure only shows a toast with the server message, and the progress view stays as it is.
     */
    public void fetchDownloadUrl(Context context) {
        CmdDownloadResult command = new CmdDownloadResult();
        command.execute(context, null, new RequestCallback<CmdDownloadResult.Results>() {
            @Override
            public void onFailure(int code, String message, String token) {
                ToastUtil.showToast(context, StringResources.Strings.MSG_DOWNLOAD_FAILED + "：" + message);
            }

            @Override
            public void onSuccess(CmdDownloadResult.Results results, String token) {
                handleResult(results, token);
            }

            private void handleResult(CmdDownloadResult.Results result, String token) {
                // A response without data is ignored, which leaves the dialog in its initial
                // state.
                if (result.data != null) {
                    downloadUrl = result.data.downLoadUrl;
                    LogUtil.debug("万精游下载地址=" + downloadUrl);
                    FileDownloader fileDownloader = new FileDownloader();
                    fileDownloader.download(savePath, "wangjinyou.apk",
                            downloadUrl,
                            new FileDownloader.ProgressListener() {
                                @Override
                                public void onTotalSize(final int total) {
                                    ThreadHelper.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Sets the bar maximum so that later progress and
                                            // percent values are measured against the real size.
                                            progressView.getProgressBar().setMax(total);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(final int current, final int total) {
                                    ThreadHelper.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateProgress(current, total);
                                        }
                                    });
                                }

                                @Override
                                public void onFinished(final int total) {
                                    ThreadHelper.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDownloadFinished(total);
                                        }
                                    });
                                }
                            });
                }
            }

        });
    }

    /**
     * Formatter turns a byte count into a readable, locale-aware size string; the int sizes from
     * the downloader are widened to long.
     */
    public String formatFileSize(long size, Context context) {
        return Formatter.formatFileSize(context, size);
    }

    public void startDownload() {
        fetchDownloadUrl(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        progressView = new DownloadProgressDialog(this);
        setContentView(progressView);
        // Must come before startDownload, because the download callbacks and install() read
        // savePath.
        savePath = getDownloadDirectory();
        startDownload();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Orientation is applied again on every resume from the shared login parameters; any
            // failure is printed, and the current orientation is kept.
            SDKLoginParam loginParam = LoginManager.getInstance(context).getLoginParam(context);
            if (loginParam.isLandscapeMode) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
