/*
 * Declares the notice request: Params sends user, session and post type with the common fields,
 * and the reply nests the notice as data then content, with its own title and content text.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * Fetches the notice shown after login (post_type "2").
 */
public class CmdSendMsg extends BaseCommand<CmdSendMsg.Params, CmdSendMsg.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.SEND_MSG;
    }

    @Keep
    public static class Params extends CommonParams {
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("post_type")
        public String postType;
    }

    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        /**
         * Two levels down, data then content; either may be null when the reply lacks it.
         */
        public Content content;
    }

    @Keep
    public static class Content {
        public String title;
        public String content;
    }
}
