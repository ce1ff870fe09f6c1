/*
 * Request to set or change the pay password at CHANGE_PAY_PASSWORD. Params adds the user, session,
 * SMS verify code, wjy_pwd and the field being set to the common parameters. The reply's data
 * carries coin_pwd.
 */
package com.veldezo.zendanix.sdk.game.floatview.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * 设置/修改支付密码（需短信验证码）
 */
public class CmdChangePayPassword extends BaseCommand<CmdChangePayPassword.Params, CmdChangePayPassword.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.CHANGE_PAY_PASSWORD;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("verify_code")
        public String verifyCode;

        @SerializedName("wjy_pwd")
        public String wjyPwd;

        /**
         * Names the field being set; the caller sends "coin_pwd".
         */
        @SerializedName("input_field")
        public String inputField;
    }

    @Keep
    public static class Results extends BaseResult {
        /**
         * Holds the coin_pwd value returned by the server.
         */
        public Data data;
    }

    @Keep
    public static class Data {
        @SerializedName("coin_pwd")
        public String coinPwd;
    }
}
