/*
 * Posts the shared CommonParams and reads Results, whose extra fields match JSON keys of the same
 * names, plus code and message from BaseResult.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;

public class CmdInitRemarkMsg extends BaseCommand<CommonParams, CmdInitRemarkMsg.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.INIT_REMARK_MSG;
    }

    @Keep
    public static class Results extends BaseResult {
        public String url;
        public String urlText;
        public String rightTop;
        public String rightBottom;
    }
}
