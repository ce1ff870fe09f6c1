/*
 * Declares the one-key registration request; Params sends phone, time, sign and input_field with
 * the common fields, and the reply is read as UserInfoResult.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * One-key registration (or login) with the gateway phone; sign = deviceId + phone + time + device key.
 */
public class CmdRegisterFast extends BaseCommand<CmdRegisterFast.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return UrlConstants.REGISTER_FAST;
    }

    @Keep
    public static class Params extends CommonParams {
        public String phone;

        /**
         * The time sent here has to be the same value that went into sign.
         */
        public String time;

        public String sign;

        @SerializedName("input_field")
        public String inputField;
    }
}
