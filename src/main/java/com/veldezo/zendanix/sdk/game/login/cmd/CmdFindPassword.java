/*
 * Declares the password recovery request: Params sends the account, the new password, the SMS code
 * and a type string with the common fields, and the empty Results leaves the outcome to
 * BaseResult.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Sets a new password for an account with the SMS code sent for service 3.
 */
public class CmdFindPassword extends BaseCommand<CmdFindPassword.Params, CmdFindPassword.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.FIND_PASSWORD;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("login_account")
        public String loginAccount;

        public String password;

        @SerializedName("verify_code")
        public String verifyCode;

        /**
         * With no SerializedName, Gson's default naming uses the field name itself as the JSON
         * key.
         */
        public String type;
    }

    @Keep
    public static class Results extends BaseResult {
    }
}
