/*
 * Command for the plugin report: isShowLoading and isRetryable both return false, and the String
 * result type leaves the body unparsed for PluginLoader to read.
 */
package com.veldezo.zendanix.sdk.plugin;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * 上报已加载插件的类型与版本。The answer is kept as raw JSON text (PluginLoader.UploadCallback
 * hands it on) and read as a {@link BaseResult}.
 */
public class CmdPluginReport extends BaseCommand<CmdPluginReport.Params, String> {

    @Override
    protected String getUrl() {
        return StringResources.UrlConstants.PLUGIN_REPORT;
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
    public static class Params extends CommonParams {
        /**
         * Sent as plugin_type and plugin_version; PluginLoader's report copies both from its own
         * arguments.
         */
        @SerializedName("plugin_type")
        public int pluginType;

        @SerializedName("plugin_version")
        public String pluginVersion;
    }
}
