/*
 * Declares the password change for the signed-in user: Params carries user and session with two
 * password fields beside the common ones, and the empty Results leaves the outcome to BaseResult.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Changes the login password of the signed-in user (old password, new password).
 */
public class CmdResetLoginPassword extends BaseCommand<CmdResetLoginPassword.Params, CmdResetLoginPassword.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.RESET_LOGIN_PASSWORD;
    }

    @Keep
    public static class Params extends CommonParams {
        /**
         * core_user and session_id tie the change to the current session.
         */
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        public String password;

        public String repassword;
    }

    @Keep
    public static class Results extends BaseResult {
    }
}
