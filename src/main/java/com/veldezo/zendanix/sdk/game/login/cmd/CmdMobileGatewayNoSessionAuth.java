/*
 * Declares the gateway phone lookup: Params sends time, key and sign with the common fields, and
 * Results returns a single phone string.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Asks the gateway for this device's phone number before any session exists.
 */
public class CmdMobileGatewayNoSessionAuth extends BaseCommand<CmdMobileGatewayNoSessionAuth.Params, CmdMobileGatewayNoSessionAuth.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.MOBILE_GATEWAY_NO_SESSION_AUTH_MEM;
    }

    @Keep
    public static class Params extends CommonParams {
        public String time;

        public String key;

        public String sign;
    }

    @Keep
    public static class Results extends BaseResult {
        /**
         * Read straight from the reply root, not from a data block as in the other replies.
         */
        public String phone;
    }
}
