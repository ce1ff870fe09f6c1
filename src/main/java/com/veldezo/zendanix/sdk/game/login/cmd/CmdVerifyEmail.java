/*
 * Declares the step that follows the e-mailed code: Params sends account, new password, the code
 * and the e-mail, and Results reads an int result.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Checks the e-mailed code and sets the new password. result 1 means done.
 */
public class CmdVerifyEmail extends BaseCommand<CmdVerifyEmail.Params, CmdVerifyEmail.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.VERIFY_EMAIL;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("login_account")
        public String loginAccount;

        public String password;

        /**
         * The code goes under the plain key verify, not verify_code as in the SMS commands.
         */
        public String verify;

        public String email;
    }

    @Keep
    public static class Results extends BaseResult {
        /**
         * Defaults to 0 when absent; only 1 counts as done.
         */
        public int result;
    }
}
