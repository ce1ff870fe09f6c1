/*
 * Keeps the submit logic of the SMS login form apart from its layout. A subclass supplies the
 * phone and code through the three abstract accessors and calls onSubmitClick from its button.
 * onSubmitClick throttles and validates, then forwards to the FormPanelListener set through
 * setListener; nothing is sent when no listener is set.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;

/**
 * Phone + SMS code login form. Subclasses build the fields; this class checks them and hands a
 * valid submit to the listener as type 1 (SMS login).
 */
public abstract class BaseLoginDialog extends DialogCommonLayout {

    public interface FormPanelListener {
        void onSubmit(String mobile, String code, int type, String unique);
    }

    /**
     * Not named listener: PhoneLoginDialog has its own field of that name.
     */
    private FormPanelListener formPanelListener;

    /**
     * Time of the last accepted submit in ms; submits within 3000 ms of it are dropped.
     */
    private long lastSubmitTime;

    public BaseLoginDialog(Context context) {
        super(context);
    }

    public void setListener(FormPanelListener listener) {
        this.formPanelListener = listener;
    }

    /**
     * Public entry for prefilling the phone; it only delegates to the subclass.
     */
    public void setPhone(String phone) {
        setLoginPhone(phone);
    }

    protected void onSubmitClick() {
        long now = System.currentTimeMillis();
        // lastSubmitTime starts at 0, so the first tap always passes. A tap 2000 ms after an
        // accepted submit is dropped; one at 3000 ms passes.
        if (now - lastSubmitTime < 3000) {
            return;
        }
        String phone = getLoginPhone();
        String code = getVerifyCode();
        if (!ValidatorUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(context, StringResources.invalidPhoneTip);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(context, StringResources.Strings.emptyCodeMsg);
        } else if (!code.matches("\\d{4}")) {
            ToastUtil.showToast(context, StringResources.Strings.invalidCodeLengthMsg);
        } else {
            // Set only on a valid submit, so failed checks never start the 3000 ms wait.
            lastSubmitTime = now;
            if (formPanelListener != null) {
                // Type 1 marks SMS login; LoginPanelBase sends 0 for account login.
                formPanelListener.onSubmit(phone, code, 1, TjUtils.combinationString(context, now));
            }
        }
    }

    public abstract void setLoginPhone(String phone);

    public abstract String getLoginPhone();

    public abstract String getVerifyCode();
}
