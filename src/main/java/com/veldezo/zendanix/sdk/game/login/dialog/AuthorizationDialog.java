/*
 * Shows the phone authorization prompt and, on consent, runs one-key registration. initView marks
 * the prompt as shown in LocalStorageMain, lays out a fixed 300 by 250 dp frame and hosts a
 * PhoneRegisterView whose two callbacks either close the dialog or close it and start authorize.
 * authorize looks for a phone stored for this device and passes it to LoginManager.quickRegister,
 * or first asks LoginManager.fetchMobileAuth for the number; results go to the LoginResultCallback
 * from setLoginCallback, read at the moment authorize runs.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultCallback;
import com.veldezo.zendanix.sdk.game.login.dialog2.PhoneRegisterView;

/**
 * Asks once for leave to use this device's phone number (one-key registration). 授权 runs the
 * one-key login; 暂不授权, the close icon and back only close it.
 */
public class AuthorizationDialog extends BaseDialog {

    private Activity activity;
    /**
     * Where the request comes from, passed on to the gateway lookup.
     */
    private int source;
    /**
     * May stay null; it is read only when authorize runs, so set it before showing the dialog.
     */
    private LoginResultCallback loginCallback;

    public AuthorizationDialog(Activity activity, int source) {
        super(activity);
        this.activity = activity;
        this.source = source;
    }

    public void setLoginCallback(LoginResultCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    protected void initView() {
        // Asked once: LoginActivity shows this dialog only while the flag is "false".
        LocalStorageMain.getInstance(activity).putString(StringResources.PrefKeys.authorizationShownKey, "true");

        // Outer layout and inner frame share the same 300 x 250 dp size; the inner frame carries
        // the nine-patch background.
        LinearLayout linearMain = new LinearLayout(getContext());
        linearMain.setBackgroundColor(0x44efefef);
        linearMain.setOrientation(LinearLayout.HORIZONTAL);
        linearMain.setGravity(Gravity.CENTER);
        linearMain.setLayoutParams(new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 300), DrawableUtil.getDip(getContext(), 250)));
        setContentView(linearMain);

        RelativeLayout relativeLayoutMain = new RelativeLayout(activity);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(activity, "login_bg.9.png"));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(
                DrawableUtil.getDip(activity, 300), DrawableUtil.getDip(activity, 250)));
        linearMain.addView(relativeLayoutMain);

        PhoneRegisterView registerView = new PhoneRegisterView(activity);
        registerView.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        registerView.setCallback(new PhoneRegisterView.AuthorizeCallback() {
            @Override
            public void onAuthorize() {
                // The dialog is dismissed first, so it is gone before the login request starts.
                dismiss();
                authorize();
            }
        });
        relativeLayoutMain.addView(registerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A stored device phone goes straight to quick registration; otherwise the gateway is asked
     * for the number first.
     */
    private void authorize() {
        final LoginManager manager = LoginManager.getInstance(activity);
        // The device id keys the per-device prefs where the phone may have been stored.
        String deviceId = manager.getLoginParam(activity).deviceId;
        String phone = PrefUtils.getDevicePrefs(activity, deviceId).get(StringResources.DeviceKeys.PHONE);
        // The token is made from the current time and passed with the request; on the gateway path
        // the reply's own token is what reaches quickRegister and the callback.
        String tag = TjUtils.combinationString(activity, System.currentTimeMillis());
        // An empty value and the literal none both count as no stored phone, e.g. none goes to the
        // gateway lookup.
        if (!TextUtils.isEmpty(phone) && !"none".equals(phone)) {
            manager.quickRegister(activity, phone, loginCallback, tag);
        } else {
            manager.fetchMobileAuth(activity, new RequestCallback<String>() {
                @Override
                public void onSuccess(String result, String token) {
                    manager.quickRegister(activity, result, loginCallback, token);
                }

                @Override
                public void onFailure(int code, String message, String token) {
                    // With no callback set, the gateway failure goes nowhere.
                    if (loginCallback != null) {
                        loginCallback.onFailure(code, message, token);
                    }
                }
            }, source, tag);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses; nothing is reported to the callback.
        dismiss();
    }
}
