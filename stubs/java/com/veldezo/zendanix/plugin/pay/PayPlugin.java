/*
 * Stand-in for the payment plugin (an outside billing module the SDK finds on the class path as
 * com.veldezo.zendanix.plugin.pay.PayPlugin, plugin type 2). It takes no money: every order is
 * answered at once as not paid (PayResultCode.code2, the host gets onPay(403)). Only a test's own
 * call to setPaidForTest(true) makes it answer paid (code1).
 */
package com.veldezo.zendanix.plugin.pay;

import android.app.Activity;

import com.veldezo.zendanix.sdk.game.payment.PayCallback;
import com.veldezo.zendanix.sdk.game.payment.PayParams;
import com.veldezo.zendanix.sdk.game.payment.Payable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin implements Payable {

    private static volatile boolean paidForTest;

    /** Tests only: answer the following orders as paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The last order handed to pay(), or null. */
    public static volatile PayParams lastOrder;

    public PayPlugin() {
    }

    @Override
    public String getVersion() {
        return "stub-1.0";
    }

    @Override
    public void pay(Activity activity, PayParams params, PayCallback callback) {
        lastOrder = params;
        boolean paid = paidForTest;
        JSONObject order = new JSONObject();
        try {
            order.put("cp_order_id", params.cpOrderId);
            order.put("status", paid ? "paid" : "unpaid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallback(paid ? PayCallback.PayResultCode.code1 : PayCallback.PayResultCode.code2,
                order, activity);
    }
}
