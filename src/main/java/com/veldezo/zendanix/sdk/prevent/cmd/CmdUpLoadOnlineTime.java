/*
 * Defines the online-time report request. getUrl returns the upLoadOnlineTime address, Params
 * carries the company, the session and the previous report, and Results wraps a Data block
 * describing the anti-addiction state returned by the server. Gson maps each field through its
 * SerializedName key, so Java names can differ from the JSON names: serviceTime is read from
 * server_time, and coreUser is sent as login_account.
 */
package com.veldezo.zendanix.sdk.prevent.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

public class CmdUpLoadOnlineTime
    extends BaseCommand<CmdUpLoadOnlineTime.Params, CmdUpLoadOnlineTime.Results> {

  @Override
  protected String getUrl() {
    return StringResources.UrlConstants.upLoadOnlineTime;
  }

  @Keep
  public static class Data {

    //当前所处时间段
    @SerializedName("order_status")
    public int orderStatus;

    //是否开启防沉迷0:未开启、1:开启
    @SerializedName("is_open")
    public int isOpen;

    //是否实名制0:未实名、1已实名
    @SerializedName("is_real_name")
    public int isRealName;

    //是否成人0：未成年，1：成年
    @SerializedName("is_adult")
    public int isAdult;

    //单次在线时长上限 未开启则为-1
    @SerializedName("single_order")
    public int singleOrder;

    //总的在线时长上限 未开启则为-1
    @SerializedName("total_order")
    public int totalOrder;

    //剩余在线时长
    @SerializedName("surplus_order")
    public int surplusOrder;

    //服务器当前时间
    @SerializedName("server_time")
    public String serviceTime;

    //下一个时间段的结束时刻
    @SerializedName("end_time")
    public long endTime;

    //没有期间段剩余的时间 即（endTime-serviceTime）
    @SerializedName("surplus_duration")
    public long surplusDuration;

    //展示文案
    @SerializedName("duration_cue")
    public String durationCue;
  }

  @Keep
  public static class Results extends BaseResult {
    public Data data;
  }

  @Keep
  public static class Params extends CommonParams {

    @SerializedName("company_id")
    public String companyId;

    @SerializedName("session_id")
    public String sessionId;

    //上次上报时间，没有为空
    @SerializedName("server_time")
    public String serverTime;

    //上次上报时长（秒），没有时为空
    @SerializedName("online_duration")
    public long onlineDuration;

    /**
     * This is sent under login_account, unlike CmdVerifyRealName, which sends its coreUser as
     * core_user.
     */
    @SerializedName("login_account")
    public String coreUser;
  }
}
