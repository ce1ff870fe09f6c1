/*
 * Asks the server for the latest app version and, when it is newer than the installed one, opens
 * the update screen. checkAndShowUpdate sends CmdUpdateApp and handles the result asynchronously
 * in the callback. In that callback it records the new version and URL through UpdateHelper, hands
 * the SDK info to GameUpdateActivity, and starts that activity with the URL, content and
 * orientation as extras. Failures are only logged.
 */
package com.veldezo.zendanix.sdk.strongupdate.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.cmd.CmdUpdateApp;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadConfig;

import mobi.zendanix.sdk.util.StringUtil;

/**
 * 检测APP版本更新.检测条件:版本号较高
 */
public class UpdateChecker {

  public static void checkAndShowUpdate(Context context, int gameId, String coreUser,
      int loginWay, boolean isLandscape, SDKInitInfo sdkInfo) {
    // The result arrives in the callback below; nothing happens if results.data is null.
    new CmdUpdateApp().execute(context, CommonParams.create(context),
        new RequestCallback<CmdUpdateApp.Results>() {

          @Override
          public void onFailure(int errorCode, String msg, String resultStr) {
            LogUtil.debug("更新信息获取失败:" + errorCode + ":" + msg);
          }

          @Override
          public void onSuccess(CmdUpdateApp.Results results, String resultStr) {
            if (results.data != null) {
              // Only a strictly higher server versionCode with a non-empty URL triggers an update.
              // For example, installed 5 with server 6 updates, but server 5 does not. If the
              // installed code cannot be read it is -1, so any non-negative server code counts as
              // newer.
              if (results.data.versionCode <= getAppVersionCode(context)
                  || StringUtil.isEmpty(results.data.updateUrl)) {
                //不需要更新
              } else { //准备更新
                // The non-short-circuit | makes both calls run, so the version code and the URL
                // are both saved even when the first already reports a change. hasNewVersion is
                // true if either stored value changed.
                DownloadConfig.hasNewVersion = UpdateHelper.updateVersionCode(context, results.data.versionCode)
                    | UpdateHelper.updateDownloadUrl(context, results.data.updateUrl);
                // The SDK info is handed over through a static setter, so it must be set before
                // the activity starts.
                GameUpdateActivity.setSdkInfo(sdkInfo);
                Intent intent = new Intent(context, GameUpdateActivity.class);
                intent.putExtra(StringResources.ExtraKeys.URL, results.data.updateUrl);
                intent.putExtra("content", results.data.content);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isLandscape", isLandscape);
                context.startActivity(intent);
              }
            }
          }
        });
  }

  /**
   * Returns the installed versionCode, or -1 when the package info cannot be read.
   */
  public static int getAppVersionCode(Context c) {
    int value;
    try {
      PackageInfo pi =
          c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
      value = pi.versionCode;
    } catch (Exception e) {
      e.printStackTrace();
      value = -1;
    }
    return value;
  }
}
