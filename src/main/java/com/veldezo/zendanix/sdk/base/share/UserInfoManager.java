/*
 * Holds the current user in a static field, backed by a private preferences file as Gson JSON.
 * getUserInfo loads the user lazily on first use, and setUserInfo writes both places. The list
 * helpers convert user lists to and from JSON.
 */
package com.veldezo.zendanix.sdk.base.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user: kept in memory and persisted, so it survives a restart until cleared.
 */
public final class UserInfoManager {
    private static final String PREFS_NAME = "zendanix_user";
    private static final String KEY_CURRENT_USER = "current_user";

    /**
     * The open id from the game's role info.
     */
    public static String cpOpenId;

    private static UserInfo userInfo;

    private UserInfoManager() {
    }

    /**
     * The current user, else the persisted one, else an empty UserInfo; never null.
     */
    public static synchronized UserInfo getUserInfo(Context context) {
        // Once set, the in-memory value is returned without reading preferences again. This
        // includes the empty fallback created when no context or stored user was available.
        if (userInfo == null) {
            if (context != null) {
                String json = prefs(context).getString(KEY_CURRENT_USER, null);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // Unreadable JSON is printed and falls through to an empty user.
                        userInfo = new Gson().fromJson(json, UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    /**
     * Replaces and persists the current user; null clears it.
     */
    public static synchronized void setUserInfo(Context context, UserInfo info) {
        // Memory is updated even with a null context; only persisting needs one.
        userInfo = info;
        if (context == null) {
            return;
        }
        if (info == null) {
            // A null user removes the key, so the next process start yields an empty user.
            prefs(context).edit().remove(KEY_CURRENT_USER).apply();
        } else {
            prefs(context).edit().putString(KEY_CURRENT_USER, new Gson().toJson(info)).apply();
        }
    }

    /**
     * A JSON list of users; an empty list when the text cannot be read.
     */
    public static ArrayList<UserInfo> srting2List(String json) {
        try {
            // Gson returns null for null or empty text, and the check below turns that into an
            // empty list; a parse error does the same through the catch.
            ArrayList<UserInfo> users = new Gson().fromJson(json, new TypeToken<ArrayList<UserInfo>>() {
            }.getType());
            if (users != null) {
                return users;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<UserInfo>();
    }

    /**
     * The users as JSON; "" on error.
     */
    public static String list2String(List<UserInfo> users) {
        try {
            return new Gson().toJson(users);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
