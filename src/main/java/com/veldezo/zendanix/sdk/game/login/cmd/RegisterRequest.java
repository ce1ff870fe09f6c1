/*
 * Builds and declares the registration request. Unlike the other commands its params type is
 * String: buildParams fills a Params object with the common fields, copies in the caller's values
 * and turns it into JSON, and that text becomes the request body. The reply is read as
 * UserInfoResult.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Account registration (type "1") and guest account upgrade (type "5"). The body is built by
 * buildParams and sent as given; "U_014" in the reply asks for an image code.
 */
public class RegisterRequest extends BaseCommand<String, UserInfoResult> {

    @Override
    protected String getUrl() {
        return UrlConstants.REGISTER;
    }

    @Keep
    public static class Params extends CommonParams {
        public String type;

        @SerializedName("sub_type")
        public String subType;

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("login_account")
        public String loginAccount;

        @SerializedName("input_field")
        public String inputField;

        public String password;

        @SerializedName("verify_image_code")
        public String verifyImageCode;
    }

    /**
     * JSON of the common fields plus the given ones; null values are left out.
     */
    public String buildParams(Context ctx, String type, String subType, String sessionId, String coreUser,
                              String loginAccount, String inputField, String password, String verifyImageCode) {
        Params params = new Params();
        // Common fields are filled first from a fresh CommonParams for ctx, then the request's own
        // fields are set on top.
        ValidatorUtils.fillCommonParams(CommonParams.create(ctx), params);
        params.type = type;
        params.subType = subType;
        params.sessionId = sessionId;
        params.coreUser = coreUser;
        params.loginAccount = loginAccount;
        params.inputField = inputField;
        params.password = password;
        params.verifyImageCode = verifyImageCode;
        // A fresh default Gson writes the JSON, so keys come from SerializedName or else the field
        // name, e.g. type stays type and subType becomes sub_type.
        return new Gson().toJson(params);
    }
}
