/*
 * Declares the reply body shared by the login and registration commands: BaseResult's fields at
 * the top and a data block holding the user's account, contact, profile, session and login token
 * values, read by Gson under the JSON keys shown.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;

/**
 * Reply of the login and register commands: the user's profile and session under data.
 */
@Keep
public class UserInfoResult extends BaseCommand.BaseResult {

    public Data data;

    @Keep
    public static class Data {
        public String phone;

        public String qq;

        public String email;

        @SerializedName("bbs_id")
        public String bbsId;

        public String nickname;

        public String state;

        public String exp;

        /**
         * Integer text.
         */
        public String sex;

        /**
         * Integer text.
         */
        public String level;

        @SerializedName("core_user")
        public String coreUser;

        /**
         * An int, unlike most ids here; a missing key leaves 0.
         */
        @SerializedName("user_id")
        public int userId;

        /**
         * session_id and core_user here are the values the signed-in commands send back under the
         * same keys.
         */
        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("device_code")
        public String deviceCode;

        @SerializedName("open_id")
        public String openId;

        public String coin;

        /**
         * The token CmdLogin can send back as login_auth in place of a password.
         */
        @SerializedName("login_auth")
        public String loginAuth;

        /**
         * Boolean in the JSON; a missing key reads as false.
         */
        @SerializedName("need_contact")
        public boolean needContact;

        @SerializedName("coin_pwd")
        public String coinPwd;

        @SerializedName("user_real_name")
        public String userRealName;

        @SerializedName("id_num")
        public String idNum;

        public String score;

        public String mobile;

        @SerializedName("login_account")
        public String loginAccount;

        public String icon;

        @SerializedName("show_user")
        public String showUser;

        /**
         * "true" when this login created the account.
         */
        @SerializedName("is_register")
        public String isRegister;

        @SerializedName("doubtable_id")
        public String doubtableId;

        public String doubtable;

        public String service;

        /**
         * Read as an int, while the times next to it are text.
         */
        @SerializedName("verify_expire")
        public int verifyExpire;

        @SerializedName("register_time")
        public String registerTime;

        @SerializedName("last_login_time")
        public String lastLoginTime;
    }
}
