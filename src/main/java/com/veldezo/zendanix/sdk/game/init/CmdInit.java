/*
 * The SDK init request: InitManager.start fills the common parameters plus app_id, ext_str and
 * sdk_version. The reply's data is parsed into InitManager.InitResult.
 */
package com.veldezo.zendanix.sdk.game.init;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * SDK初始化请求：公共参数 + app_id、ext_str、sdk_version；data为初始化配置。
 */
public class CmdInit extends BaseCommand<CmdInit.Params, CmdInit.Results> {

    @Override
    protected String getUrl() {
        return StringResources.UrlConstants.INIT;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("app_id")
        public String appId;

        @SerializedName("ext_str")
        public String extStr;

        @SerializedName("sdk_version")
        public String sdkVersion;
    }

    @Keep
    public static class Results extends BaseResult {
        /**
         * InitManager treats the init as successful only when code is "0" and this field is not
         * null.
         */
        public InitManager.InitResult data;
    }
}
