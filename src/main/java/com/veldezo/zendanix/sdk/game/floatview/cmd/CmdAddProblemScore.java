/*
 * Request that sends a rating for a customer-service answer to ADD_PROBLEM_SCORE. Params adds the
 * user, session, score and answer id to the common parameters, and Results holds only the base
 * result fields.
 */
package com.veldezo.zendanix.sdk.game.floatview.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

/**
 * 客服问题评分
 */
public class CmdAddProblemScore extends BaseCommand<CmdAddProblemScore.Params, CmdAddProblemScore.Results> {

    @Override
    protected String getUrl() {
        return UrlConstants.ADD_PROBLEM_SCORE;
    }

    @Keep
    public static class Params extends CommonParams {
        /**
         * The Gson keys come from SerializedName; score and id have no annotation, so their field
         * names are the keys.
         */
        @SerializedName("core_user")
        public String coreUser;

        @SerializedName("session_id")
        public String sessionId;

        /**
         * "5" to "1"; empty when the dialog was closed without rating.
         */
        public String score;

        public String id;
    }

    @Keep
    public static class Results extends BaseResult {
    }
}
