/*
 * Declares the e-mail reset-code request; Params sends the account and e-mail with the common
 * fields, and Results carries an int result plus the e-mail and phone strings from the reply.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Sends a password-reset code by e-mail. result 1 means sent.
 */
public class CmdSendEmail extends BaseCommand<CmdSendEmail.Params, CmdSendEmail.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.SEND_EMAIL;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("login_account")
        public String loginAccount;

        public String email;
    }

    @Keep
    public static class Results extends BaseResult {
        /**
         * An int, so a reply without it reads as 0, which is not the sent value 1.
         */
        public int result;

        public String email;

        public String phone;
    }
}
