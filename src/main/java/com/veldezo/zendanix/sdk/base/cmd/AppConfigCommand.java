/*
 * Command whose request body is sent as JSON, with both request and result typed as plain strings,
 * so the reply comes back unparsed. buildReportJson prepares a body to pass to execute, and
 * parseAppConfig turns a returned string into an AppConfig holder.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import com.veldezo.zendanix.sdk.base.c.StringResources.ParamKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigCommand extends BaseCommand<String, String> {
    @Override
    protected String getUrl() {
        return UrlConstants.APP_CONFIG;
    }

    @Override
    protected boolean isJsonBody() {
        return true;
    }

    /**
     * Packs the report fields into one flat JSON object: price goes under the TAG key, goods_id
     * under the TITLE key, and a check value is added last. A JSONException is only logged, so the
     * string keeps whatever keys were put before it.
     */
    public String buildReportJson(
            String gameOrderId, String gamerole, int score
            , int grade, String channel
            , String spreadId, String refer, int price, String goods_id) {
        JSONObject param = new JSONObject();
        try {
            param.put(ParamKeys.REPORT_TYPE, 2);
            param.put(ParamKeys.GAME_ORDER_ID, gameOrderId);
            param.put(ParamKeys.GAME_ROLE, gamerole);
            param.put(ParamKeys.SCORE, score);
            param.put(ParamKeys.GRADE, grade);
            param.put(ParamKeys.channelKey, channel);
            param.put(ParamKeys.SPREAD_ID, spreadId);
            param.put(ParamKeys.REFER, refer);
            param.put(ParamKeys.TAG, price);
            param.put(ParamKeys.TITLE, goods_id);
            param.put(ParamKeys.CHECK_VALUE, ValidatorUtils.getCheckValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    /**
     * Reads only the object under the DATA key. Input that is not valid JSON or has no DATA object
     * yields null strings and zero numbers. When DATA exists but a key is missing, the opt getters
     * give an empty string or zero instead.
     */
    public AppConfig parseAppConfig(String data) {
       AppConfig appConfig = new AppConfig();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject infoObj = jsonObject.optJSONObject(ParamKeys.DATA);
            if (infoObj != null) {
               appConfig.tag = infoObj.optInt(ParamKeys.TAG);
               appConfig.title = infoObj.optString(ParamKeys.TITLE);
               appConfig.url = infoObj.optString(ParamKeys.URL);
               appConfig.description = infoObj.optString(ParamKeys.DESCRIPTION);
               appConfig.expireTime = infoObj.optLong(ParamKeys.EXPIRE_TIME);
               appConfig.type = infoObj.optInt(ParamKeys.typeKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appConfig;
    }

    public static class AppConfig {

        public int tag;

        public String title;

        public String description;

        public String url;

        public long expireTime;

        public int type;
    }

}
