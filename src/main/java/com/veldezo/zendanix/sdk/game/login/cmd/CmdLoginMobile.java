/*
 * Declares the phone-and-SMS-code login request; Params puts phone, verify_code and input_field
 * beside the common fields, and the reply is read as UserInfoResult like the other login commands.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Phone login with the SMS code sent for service 6.
 */
public class CmdLoginMobile extends BaseCommand<CmdLoginMobile.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return UrlConstants.LOGIN_MOBILE;
    }

    @Keep
    public static class Params extends CommonParams {
        public String phone;

        /**
         * The code the user received; it must pair with phone in the same request.
         */
        @SerializedName("verify_code")
        public String verifyCode;

        @SerializedName("input_field")
        public String inputField;
    }
}
