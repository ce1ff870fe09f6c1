/*
 * Decides whether the app under StringResources.PACKAGE_NAME can take over login. If it can, the
 * app is opened with the current user's data, encrypted with CipherUtils, in the KEY_PARAMS extra;
 * otherwise ImageCloseDialog is shown. check calls isAvailable first, so the explicit intent is
 * only started when a matching activity was found.
 */
package com.veldezo.zendanix.sdk.wjy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.login.dialog.ImageCloseDialog;

import org.json.JSONObject;

import java.util.List;

/**
 * 万精游是否可以接管登录：已安装则带加密的用户数据打开它，否则提示下载。
 */
public class LoginAvailabilityChecker {

    private LoginAvailabilityChecker() {
    }

    /**
     * True when an activity of the wjy app answers the prohibition-login action.
     */
    public static boolean isAvailable(Context ctx) {
        // A package manager failure counts as not available.
        try {
            Intent intent = new Intent(StringResources.ACTION_PROHIBITION_LOGIN);
            intent.setPackage(StringResources.PACKAGE_NAME);
            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);
            return list != null && !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static void check(Activity activity) {
        if (isAvailable(activity)) {
            Intent intent = new Intent(StringResources.ACTION_PROHIBITION_LOGIN);
            try {
                JSONObject jb = new JSONObject();
                jb.put(StringResources.ParamKeys.coreUserKey, UserInfoManager.getUserInfo(activity).getCoreUser());
                jb.put(StringResources.ParamKeys.sessionIdKey, UserInfoManager.getUserInfo(activity).getSessionId());
                int userId = UserInfoManager.getUserInfo(activity).getUserId();
                // JSONObject.put with a null value removes the key, so a user id of 0 is left out
                // instead of sent.
                jb.put(StringResources.ParamKeys.KEY_USER_ID, userId == 0 ? null : "" + userId);
                intent.putExtra(StringResources.ParamKeys.KEY_PARAMS,
                        CipherUtils.encrypt(StringResources.ENCRYPT_KEY, jb.toString()));
            } catch (Exception e) {
                // If building or encrypting fails, the app is still opened, just without the
                // KEY_PARAMS extra.
                e.printStackTrace();
            }
            // Bound to the wjy package so the user data reaches no other app.
            intent.setPackage(StringResources.PACKAGE_NAME);
            ChannelHelper.openIntent(activity, intent);
            // Reported after opening, with the manager's current status and 1.
            WjyManager.getInstance().report(WjyManager.getInstance().getStatus(), 1);
        } else {
            new ImageCloseDialog(activity).show();
        }
    }
}
