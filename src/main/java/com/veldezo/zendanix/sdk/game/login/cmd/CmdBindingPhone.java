/*
 * Declares the SMS-code phone binding request for BaseCommand: getUrl names the endpoint, Params
 * holds the user, session, code and phone sent on top of the common fields, and Results adds
 * nothing to BaseResult.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Binds a phone with an SMS code (service 0). Without phone it verifies the phone already stored.
 */
public class CmdBindingPhone extends BaseCommand<CmdBindingPhone.Params, CmdBindingPhone.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.BINDING_PHONE;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        /**
         * verify_code carries the SMS code the user typed in.
         */
        @SerializedName("verify_code")
        public String verifyCode;

        public String phone;
    }

    @Keep
    public static class Results extends BaseResult {
    }
}
