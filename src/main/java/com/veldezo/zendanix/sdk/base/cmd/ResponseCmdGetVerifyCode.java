/*
 * Requests a verification code for a phone and service without a loading dialog; since the result
 * type is String, the reply is returned without Gson parsing.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;

/**
 * 获取验证码
 */
public class ResponseCmdGetVerifyCode extends BaseCommand<ResponseCmdGetVerifyCode.Params , String > {
    @Override
    protected String getUrl() {
        return UrlConstants.GET_VERIFY_CODE;
    }

    @Keep
    public static class Params extends CommonParams {
        public String phone;
        public String service;
    }

    @Override
    protected boolean isShowLoading() {
        return false;
    }
}
