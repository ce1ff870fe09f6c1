/*
 * Declares the VIP gift check for BaseCommand: Params sends the flag and the user on top of the
 * common fields, and the reply's data block carries a single count.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Asks whether the user has new VIP gifts (flag "if_have_new_gifts").
 */
public class CmdCheckVipGift extends BaseCommand<CmdCheckVipGift.Params, CmdCheckVipGift.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.CHECK_VIP_GIFT;
    }

    @Keep
    public static class Params extends CommonParams {
        public String flag;

        @SerializedName("core_user")
        public String coreUser;
    }

    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        /**
         * Number returned for the asked flag; as an int, a missing value reads as 0.
         */
        public int count;
    }
}
