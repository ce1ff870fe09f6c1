/*
 * Defines the request to the age-warning-tips endpoint. getUrl supplies its address from
 * StringResources, Params adds no fields beyond CommonParams, and the response is read into
 * Results, whose data holds a single content string.
 */
package com.veldezo.zendanix.sdk.prevent.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;

public class CmdCheckAgeWarningTips
        extends BaseCommand<CmdCheckAgeWarningTips.Params, CmdCheckAgeWarningTips.Results> {

  @Override
  protected String getUrl() {
    return StringResources.UrlConstants.checkAgeWarningTips;
  }

  @Keep
  public static class Data {
    public String content;
  }

  @Keep
  public static class Results extends BaseResult {
    public Data data;
  }

  @Keep
  public static class Params extends CommonParams {

  }
}
