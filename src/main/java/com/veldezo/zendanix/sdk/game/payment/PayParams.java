/*
 * Holds the inputs for one payment as public mutable fields, with no logic or checks: game,
 * server, role and device details beside the requested amount, the coin ratio and the list of
 * payment methods.
 */
package com.veldezo.zendanix.sdk.game.payment;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 充值参数信息<br>
 */
public class PayParams
{
  public static class PayWay
  {
    public int rank;
    public int tag;
    public String name;// 充值方式名称
    public String code;// 充值方式code
    public String id;// 充值方式id
  }

  public int gameId;
  public String gameName;
  public String refer;
  public String platform;
  public int requestAmount;// 请求充值的金币数
  public String coinName;// 金币名称
  public String platformChannelLabel;// 平台渠道标签
  public String recharge;
  public int ratio;
  public String serverId;
  public String serverName;
  public String roleName;
  public boolean isLandscapeMode;
  public JSONObject orderBaseData;

  /**
   * The entries are PayWay objects; the field stays null until a caller assigns a list.
   */
  public List<PayWay> payWayList;

  public String pyVersion;
  public String sdkVersionName;
  public int packetId;
  public String deviceId;
  public String cpOrderId;
}
