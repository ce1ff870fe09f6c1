/*
 * Sends an SMS request carrying all CommonParams fields plus phone, service and session details,
 * and reads back an expiry, service and times count under data.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;

public class CmdSmsResult extends BaseCommand<CmdSmsResult.Params, CmdSmsResult.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.SEND_SMS;
    }

    @Keep
    public static class Params extends CommonParams {
        public String phone;

        public String service;

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("core_user")
        public String coreUser;

        /**
         * isProxy goes out under the is_dl key.
         */
        @SerializedName("is_dl")
        public String isProxy;

        @SerializedName("login_account")
        public String loginAccount;
        
        @SerializedName("verify_image_code")
        public String verifyImageCode;
    }


    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        /**
         * verifyExpire and times are ints, so a non-numeric value makes Gson throw and
         * parseResponse return null.
         */
        @SerializedName("verify_expire")
        public int verifyExpire;

        public String service;

        public int times;
    }

}
