/*
 * Declares the account login request; its reply is parsed as UserInfoResult, the same shape the
 * phone login and registration commands return. Params adds account, credentials and input_field
 * to the common fields.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Account login. The password field carries the password, or loginAuth the token kept from a phone login.
 */
public class CmdLogin extends BaseCommand<CmdLogin.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return UrlConstants.LOGIN;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("login_account")
        public String loginAccount;

        public String password;

        @SerializedName("login_auth")
        public String loginAuth;

        /**
         * input_field is filled by the caller; this class gives it no value of its own.
         */
        @SerializedName("input_field")
        public String inputField;
    }
}
