/*
 * Request to unbind the user's phone at UNBIND_PHONE. Params adds the user, session and the SMS
 * verify code to the common parameters, and Results holds only the base result fields.
 */
package com.veldezo.zendanix.sdk.game.floatview.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * 解绑手机（需发往已绑定手机的短信验证码）
 */
public class CmdUnbundingPhone extends BaseCommand<CmdUnbundingPhone.Params, CmdUnbundingPhone.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.UNBIND_PHONE;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("verify_code")
        public String verifyCode;
    }

    @Keep
    public static class Results extends BaseResult {
    }
}
