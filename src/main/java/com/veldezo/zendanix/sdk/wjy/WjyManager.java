/*
 * Process-wide singleton that keeps the last wjy status code and login account as plain fields for
 * callers to set and read; report() only writes them to the log, then sends a click event on page
 * "wjy_page" with the type through TjUtils, using the context GameSdkManager holds.
 */
package com.veldezo.zendanix.sdk.wjy;

import android.content.Context;

import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.game.GameSdkManager;

/**
 * 万精游（wjy）跳转状态：最近的状态码、登录账号，以及跳转/下载的统计上报。
 */
public class WjyManager {

    private static WjyManager instance;

    /**
     * Last wjy status; 9 = the pay flow cannot go on inside the SDK.
     */
    private int status;
    private String loginAccount;

    private WjyManager() {
    }

    public static synchronized WjyManager getInstance() {
        if (instance == null) {
            instance = new WjyManager();
        }
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setLoginAccount(String account) {
        this.loginAccount = account;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * type 1 = wjy app opened, 2 = download tapped.
     */
    public void report(int code, int type) {
        // Reports made while GameSdkManager has no context are dropped, with nothing logged or
        // sent.
        Context context = GameSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        LogUtil.info("wjy report code=" + code + " type=" + type + " status=" + status
                + " account=" + loginAccount);
        TjUtils.clickEvent(context, "wjy_page", type);
    }
}
