/*
 * Keeps update state and installs the downloaded APK. The version code, download URL and download
 * code are each stored under one key in two places, LocalStorageMain and DownloadStorage. Each
 * getter reads LocalStorageMain first, falls back to DownloadStorage, and copies whichever copy
 * exists into the other. The update* methods save a value only when it differs from the stored
 * one, and then call resetDownloadState. installApk checks that the downloaded file belongs to
 * this app before opening the system installer, and reports the outcome through InstallListener.
 */
package com.veldezo.zendanix.sdk.strongupdate.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.channel.FileUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadConfig;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadStorage;

import java.io.File;

public class UpdateHelper {

  /**
   * These status codes go to InstallListener; STATUS_PACKAGE_ERROR and STATUS_FILE_DELETED are
   * passed to onError by installApk.
   */
  public static final int STATUS_SUCCESS = 1;

  public static final int STATUS_PACKAGE_ERROR = 2;

  public static final int STATUS_FILE_DELETED = 3;

  public static final String KEY_VERSION_CODE = "sm_update_app_version_code";
  public static final String KEY_DOWNLOAD_URL = "sm_update_app_download_url";
  public static final String KEY_DOWNLOAD_CODE = "sm_update_app_download_code";



  /**
   * 更新下载code
   * <br> 重置下载状态
   *
   * @param context
   */
  public static void resetDownloadState(Context context) {
    // Both the flag and a download code of -1 are set, so the next download starts from the
    // beginning.
    DownloadConfig.needReset = true;
    saveDownloadCode(context, -1); //更新为-1表示是初始状态
  }

  /**
   * 根据文件路径获取apk安装包信息
   *
   * @param context
   * @param apkPath
   * @return
   */
  private static PackageInfo getApkPackageInfo(Context context, String apkPath) {
    // getPackageArchiveInfo parses the file itself and returns null when it is not a readable APK;
    // isSamePackage treats null as a mismatch.
    return TextUtils.isEmpty(apkPath) ? null
        : context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
  }

  /**
   * 安装apk app
   *
   * @param context
   * @param downloadUrl
   */
  public static void installApk(Context context, String downloadUrl, InstallListener listener) {
    if (context == null) {
      return;
    }
    if (TextUtils.isEmpty(downloadUrl)) {
      ToastUtil.showToast(context, "installApk download url is null");
      return;
    }
    // 获取下载路径
    String path = DownloadConfig.getSavePath(context, downloadUrl);
    final File file = new File(path);
    if (file.exists()) { // 判断文件是否存在

      // An unreadable archive, or one with another package name, is deleted so that a fresh
      // download can replace it.
      if (!isSamePackage(getApkPackageInfo(context, path), context)) {
        FileUtil.deleteFile(new File(path));
        if (listener != null)
          listener.onError(STATUS_PACKAGE_ERROR, "安装包错误，是否重新下载？");
        return;
      }

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // From Android N, file URIs cannot be handed to other apps, so the file is shared through a
      // FileProvider. Its authority must be the package name plus ".zendanix.fileprovider" to
      // match the provider declared for this app.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Uri apkUri = FileProvider
            .getUriForFile(context, context.getPackageName() + ".zendanix.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      } else {
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      context.startActivity(intent);
      // onSuccess means only that the installer was opened, not that the install finished.
      if (listener != null) {
        listener.onSuccess();
      }
    } else {
      if (listener != null) {
        listener.onError(STATUS_FILE_DELETED, "安装包已被删除，是否重新下载？");
      }
    }
  }

  public static boolean updateVersionCode(Context c, int versionCode) {
    boolean modify = false;
    // True only when the code differs from the stored one and saving succeeded. For example,
    // stored 6 with an incoming 7 saves 7, resets the download state and returns true.
    if (versionCode != getSavedVersionCode(c)) {
      try {
        saveVersionCode(c, versionCode);
        resetDownloadState(c);
        modify = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return modify;
  }

  /**
   * 判断是否是同一个包
   *
   * @param p
   * @param context
   * @return
   */
  private static boolean isSamePackage(PackageInfo p, Context context) {
    if (p == null) {
      return false;
    }
    // 获取当前程序所使用的包名
    String packageName = context.getPackageName();
    return p.packageName.equals(packageName);  // 校验是否是同一个包
  }

  public static void saveDownloadCode(Context c, int downloadCode) {
    LocalStorageMain.getInstance(c).putInt(KEY_DOWNLOAD_CODE, downloadCode);
    DownloadStorage.save(c, Integer.toString(downloadCode), KEY_DOWNLOAD_CODE);
  }

  public static void saveVersionCode(Context c, int versionCode) {
    LocalStorageMain.getInstance(c).putInt(KEY_VERSION_CODE, versionCode);
    DownloadStorage.save(c, Integer.toString(versionCode), KEY_VERSION_CODE);
  }

  /**
   * 更新app下载地址
   * @param context
   * @param downloadUrl
   * @return
   */
  public static boolean updateDownloadUrl(Context context, String downloadUrl) {
    boolean modify = false;
    // An empty URL is never stored, and an unchanged URL leaves the download state untouched.
    if (TextUtils.isEmpty(downloadUrl) == false && downloadUrl.equals(getDownloadUrl(context))
        == false) { //包含变更
      try {
        saveDownloadUrl(context, downloadUrl);
        resetDownloadState(context);
        modify = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return modify;
  }

  public static int getSavedVersionCode(Context c) {
    int value = -1;
    try {
      value = LocalStorageMain.getInstance(c).getInt(KEY_VERSION_CODE, -1);
      // -1 is the "not stored" sentinel. If LocalStorageMain holds -1 and DownloadStorage holds
      // "7", the method returns 7 and writes 7 back to LocalStorageMain.
      if (value == -1) {
        value =
            ValidatorUtils.toInt(DownloadStorage.read(c, KEY_VERSION_CODE), -1);
        if (value != -1) {
          LocalStorageMain.getInstance(c).putInt(KEY_VERSION_CODE, value);
        }
      } else {
        // When LocalStorageMain has a value, it is re-saved to DownloadStorage so the two copies
        // stay equal.
        DownloadStorage.save(c, Integer.toString(value), KEY_VERSION_CODE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Returning from finally means an exception yields whatever value was last assigned, and the
      // exception is not passed on.
      return value;
    }
  }

  /**
   * Same two-store fallback as getSavedVersionCode, with an empty string as the "not stored"
   * value.
   */
  public static String getDownloadUrl(Context c) {
    String value = "";
    try {
      value = LocalStorageMain.getInstance(c).getString(KEY_DOWNLOAD_URL, "");
      if (TextUtils.isEmpty(value)) {
        value = DownloadStorage.read(c, KEY_DOWNLOAD_URL);
        if (TextUtils.isEmpty(value) == false) {
          LocalStorageMain.getInstance(c).putString(KEY_DOWNLOAD_URL, value);
        }
      } else {
        DownloadStorage.save(c, value, KEY_DOWNLOAD_URL);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      return value;
    }
  }

  /**
   * The download code uses the same fallback; -1 is the initial state set by resetDownloadState.
   */
  public static int getDownloadCode(Context c) {
    int value = -1; //默认-1
    try {
      value = LocalStorageMain.getInstance(c).getInt(KEY_DOWNLOAD_CODE, -1);
      if (value == -1) {
        value = ValidatorUtils.toInt(DownloadStorage.read(c, KEY_DOWNLOAD_CODE), -1);
        if (value != -1) {
          LocalStorageMain.getInstance(c).putInt(KEY_DOWNLOAD_CODE, value);
        }
      } else {
        DownloadStorage.save(c, Integer.toString(value), KEY_DOWNLOAD_CODE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      return value;
    }
  }

  /**
   * 获取本地APP版本号
   *
   * @param context
   * @return
   */
  public static String getAppVersionName(Context context) {
    String versionName = "";
    try {
      // ---get the package info---
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  public static int getAppVersionCode(Context context) {
    int appVersionCode;
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      appVersionCode = pi.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
      appVersionCode = -1;
    }
    return appVersionCode;
  }

  /**
   * The URL is written to both stores, matching how getDownloadUrl reads it back.
   */
  public static void saveDownloadUrl(Context c, String downloadUrl) {
    LocalStorageMain.getInstance(c).putString(KEY_DOWNLOAD_URL, downloadUrl);
    DownloadStorage.save(c, downloadUrl, KEY_DOWNLOAD_URL);
  }



  // ========安装app 回调接口========//
  public interface InstallListener {

    /**
     * 安装成功
     */
    void onSuccess();

    /**
     * 安装失败
     *
     * @param errorCode
     * @param s 错误信息
     */
    void onError(int errorCode, String s);
  }
}
