/*
 * Defines how the game is told a payment outcome, along with the string key and integer result
 * codes used with it; the interface and its nested classes hold only constants.
 */
package com.veldezo.zendanix.sdk.game.payment;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Description: 充值回调<br>
 */
public abstract interface PayCallback
{
  /**
   * Receives one of the PayResultCode values, together with the order data and the activity that
   * is current at that moment.
   */
  public abstract void onCallback(int payResultCode, JSONObject orderData, Activity currActivity);

  final public class PayExtraKeys
  {
    // 订单的subjectId
    public static final String subjectIdKey = "subject_id";
  }

  final public class PayResultCode
  {
    // 充值成功
    public final static int code1 = 1;
    // 充值失败
    public final static int code2 = 2;
    // 充值中
    public final static int code3 = 3;
    // 订单提交错误：几个小时后再试
    public final static int code4 = 4;
    // 使用充值卡，需要充值中心web页面操作
    public final static int code8 = 8;
    // 费用较大，需要向客服报备
    public final static int code22 = 22;
    // 已经接收到订单，并返回订单和订单状态，但无法查询支付结果。
    public final static int code50 = 50;
    // 用户取消充值
    public final static int code100 = 100;
    // 不能操作，流程无法再进行下去
    public final static int code296 = 296;
  }
}
