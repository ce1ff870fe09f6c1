/*
 * Defines the real-name verification request sent to the otherRealName address. Params carries the
 * user, the real name, the ID number, the anti-addiction service, an image code and a sign.
 * Results returns a Data object holding a single service string.
 */
package com.veldezo.zendanix.sdk.prevent.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

public class CmdVerifyRealName
        extends BaseCommand<CmdVerifyRealName.Params, CmdVerifyRealName.Results> {

  @Override
  protected String getUrl() {
    return StringResources.UrlConstants.otherRealName;
  }

  @Keep
  public static class Data {

    public String service;
  }

  @Keep
  public static class Results extends BaseResult {
    public Data data;
  }

  @Keep
  public static class Params extends CommonParams {

    //验证对象id
    @SerializedName("core_user")
    public String coreUser;

    //真实姓名
    @SerializedName("user_real_name")
    public String userRealName;

    //身份证号
    @SerializedName("id_num")
    public String idNum;

    //防沉迷服务
    public String service;

    //是否还验证
    @SerializedName("is_verified")
    public String isVerified;

    //验证码
    @SerializedName("verify_image_code")
    public String verifyImageCode;

    /**
     * Neither sign nor service has a SerializedName, so Gson uses the field names themselves as
     * their JSON keys.
     */
    public String sign;
  }
}
