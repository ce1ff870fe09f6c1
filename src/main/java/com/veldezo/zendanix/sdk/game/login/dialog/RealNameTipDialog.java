/*
 * Hosts a 300 by 250 dip card whose content is swapped in place. First it holds a
 * NoHintAuthorizeDialog; once a phone number is fetched, a PhoneBindDialog replaces it in the same
 * RelativeLayout. Every way out that does not reach the bind step (the close callback, a failed
 * fetch and the back key) dismisses this dialog and then calls PreventManager.showRealNameDialog
 * with the same arguments. The bind step's own close only dismisses.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.dialog2.NoHintAuthorizeDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.PhoneBindDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

/**
 * Shown after login to a user without a phone: asks for leave to read this device's number and
 * bind it. Closing it, or 不再提示, goes on to the real-name dialog; a fetched number moves on
 * to PhoneBindDialog, which opens the real-name dialog itself.
 */
public class RealNameTipDialog extends BaseDialog {

    private Activity activity;
    /**
     * Container whose single child fetchPhone swaps; it is a field so the asynchronous callback
     * can still reach it after initView returns.
     */
    private RelativeLayout relativeLayoutMain;
    private NoHintAuthorizeDialog authorizeView;

    public RealNameTipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void initView() {
        LinearLayout linearMain = new LinearLayout(getContext());
        // Translucent outer layer sized like the card; the card itself carries the nine-patch
        // background.
        linearMain.setBackgroundColor(0x44efefef);
        linearMain.setOrientation(LinearLayout.HORIZONTAL);
        linearMain.setGravity(Gravity.CENTER);
        linearMain.setLayoutParams(new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 300), DrawableUtil.getDip(getContext(), 250)));
        setContentView(linearMain);

        relativeLayoutMain = new RelativeLayout(activity);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(activity, "login_bg.9.png"));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(
                DrawableUtil.getDip(activity, 300), DrawableUtil.getDip(activity, 250)));
        linearMain.addView(relativeLayoutMain);

        authorizeView = new NoHintAuthorizeDialog(activity);
        authorizeView.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                dismiss();
                PreventManager.showRealNameDialog(activity, null, true);
            }
        });
        authorizeView.setListener(new NoHintAuthorizeDialog.AuthorizeListener() {
            @Override
            public void onAuthorize() {
                fetchPhone();
            }
        });
        relativeLayoutMain.addView(authorizeView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Asks LoginManager for this device's number, passing 2 and a unique string built from the
     * current time. Success replaces the authorize view with the bind form; failure toasts the
     * message and falls through to the real-name dialog.
     */
    private void fetchPhone() {
        LoginManager.getInstance(activity).fetchMobileAuth(activity, new RequestCallback<String>() {
            @Override
            public void onSuccess(String phone, String token) {
                PhoneBindDialog bindView = new PhoneBindDialog(activity, phone);
                bindView.setViewCloseCallback(new ViewCloseCallback() {
                    @Override
                    public void onClose() {
                        dismiss();
                    }
                });
                // removeAllViews drops the authorize view, so only the bind form fills the card.
                relativeLayoutMain.removeAllViews();
                relativeLayoutMain.addView(bindView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onFailure(int code, String message, String token) {
                ToastUtil.showToast(activity, message);
                dismiss();
                PreventManager.showRealNameDialog(activity, null, true);
            }
        }, 2, TjUtils.combinationString(activity, System.currentTimeMillis()));
    }

    /**
     * Back behaves exactly like the close callback, so leaving by the back key still leads to the
     * real-name dialog.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        PreventManager.showRealNameDialog(activity, null, true);
    }
}
