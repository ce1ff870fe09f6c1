/*
 * Update-check command that sends only CommonParams. isShowLoading and isRetryable both return
 * false, and the answer maps onto Results, a BaseResult holding one data object.
 */
package com.veldezo.zendanix.sdk.strongupdate.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * 检查强制更新：发送公共参数，返回服务器上的最新版本号与下载地址。data为空表示无需更新。
 */
public class CmdUpdateApp extends BaseCommand<CommonParams, CmdUpdateApp.Results> {

    @Override
    protected String getUrl() {
        return StringResources.UrlConstants.UPDATE_APP;
    }

    @Override
    protected boolean isShowLoading() {
        return false;
    }

    @Override
    protected boolean isRetryable() {
        return false;
    }

    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    /**
     * Keys are the field names.
     */
    @Keep
    public static class Data {
        public int versionCode;
        public String updateUrl;
        public String content;
    }
}
