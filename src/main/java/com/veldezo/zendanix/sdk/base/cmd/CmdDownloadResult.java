/*
 * Fetches update information for download with no loading dialog and no retry. It sends NullParams
 * and maps the reply into Results, whose data block uses upper-case JSON keys.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;

public class CmdDownloadResult extends BaseCommand<NullParams, CmdDownloadResult.Results> {
    @Override
    protected boolean isShowLoading() {
        // 获取下载更新数据， 不显示加载框
        return false;
    }

    @Override
    protected boolean isRetryable() {
        // 获取下载更新数据， 不重试
        return false;
    }

    @Override
    protected String getUrl() {
        // The channel_label query parameter is fixed in the URL rather than sent in the body.
        return UrlConstants.DOWNLOAD_RESULT + "?channel_label=sdk";
    }


    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        /**
         * SerializedName maps each upper-case server key; every value, version code included, is
         * read as a string.
         */
        @SerializedName("ID")
        public String id;

        @SerializedName("TITLE")
        public String title;

        @SerializedName("CONTENT")
        public String content;

        @SerializedName("DOWNLOAD_URL")
        public String downLoadUrl;

        @SerializedName("VERSION_NAME")
        public String versionName;

        @SerializedName("VERSION_CODE")
        public String versionCode;

        @SerializedName("VERSION_TIME")
        public String versionTime;

        @SerializedName("WORK_VERSION_CODE")
        public String workVersionCode;
    }
}
