/*
 * Declares the bind-phone request for BaseCommand: getUrl picks the endpoint from UrlConstants,
 * Params adds user, session and phone fields to the common ones, and the empty Results keeps only
 * what BaseResult carries.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Binds the gateway phone to the signed-in user without a code; "U_023" asks for SMS verification.
 */
public class CmdBindPhoneResult extends BaseCommand<CmdBindPhoneResult.Params, CmdBindPhoneResult.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.BIND_PHONE;
    }

    @Keep
    public static class Params extends CommonParams {
        /**
         * core_user and session_id name the signed-in user and session the phone is bound to.
         */
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        public String phone;
    }

    @Keep
    public static class Results extends BaseResult {
    }
}
