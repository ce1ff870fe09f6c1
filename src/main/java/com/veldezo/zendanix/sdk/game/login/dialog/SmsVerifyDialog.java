/*
 * Runs a phone SMS check in a 300 by 250 frame. A PhoneVerifyDialog view asks to send a code, and
 * after a successful send a VerifyCodeDialog view takes its place in the same RelativeLayout.
 * Sending goes through sendSmsCode, which calls ChannelHelper.sendSmsCode with the stored user's
 * login account, core user and session id. If a send fails and its data.service is "0", it opens
 * an image-code dialog and resends with the entered code. The two views swap by visibility, and
 * each way out dismisses and then opens PreventManager's real-name dialog, which casts context to
 * Activity.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.PhoneVerifyDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.VerifyCodeDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

public class SmsVerifyDialog extends BaseDialog {

    private Context context;

    /**
     * Time in milliseconds of the last accepted send tap. It starts at 0, so the first tap always
     * passes. Resends from the image-code dialog do not go through this check.
     */
    private long lastTime = 0;

    /**
     * Null until the first successful send creates the view.
     */
    private VerifyCodeDialog codeView;
    /**
     * Created in initView and never removed; only its visibility changes when the code view is
     * shown.
     */
    private PhoneVerifyDialog verifyView;
    private RelativeLayout relativeLayoutMain;


    public SmsVerifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {


        LinearLayout linearMain = new LinearLayout(getContext());
        linearMain.setBackgroundColor(0x44efefef);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 300), DrawableUtil.getDip(getContext(), 250));
        linearMain.setOrientation(LinearLayout.HORIZONTAL);
        linearMain.setGravity(Gravity.CENTER);
        linearMain.setLayoutParams(mainParams);
        setContentView(linearMain);

        relativeLayoutMain = new RelativeLayout(context);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ViewGroup.LayoutParams contentLayout = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(contentLayout);
        linearMain.addView(relativeLayoutMain);

        verifyView = new PhoneVerifyDialog(context);
        verifyView.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                SmsVerifyDialog.this.dismiss();
                PreventManager.showRealNameDialog((Activity) context, null, true);
            }
        });
        verifyView.setListener(new PhoneVerifyDialog.OnVerifyListener() {
            @Override
            public void onVerifyClick() {
                // 3 秒内不重复发送
                long currentTime = System.currentTimeMillis();
                // Example: a tap at 10000 sets lastTime; a tap at 12500 is dropped without
                // updating it, so a tap at 13000 is accepted.
                if (currentTime - lastTime < 3000) {
                    return;
                }
                lastTime = currentTime;
                // The first send carries no image code; only the image-code retry passes a value.
                sendSmsCode("");
            }
        });
        RelativeLayout.LayoutParams verifyViewParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
        relativeLayoutMain.addView(verifyView, verifyViewParams);


    }

    @Override
    public void onBackPressed() {
        // While code entry is showing, back returns to the phone view instead of closing.
        if (codeView != null && codeView.getVisibility() == View.VISIBLE) {
            codeView.setVisibility(View.GONE);
            verifyView.setVisibility(View.VISIBLE);
            return;
        }
        // From the phone view, back leaves the flow the same way the close callbacks do.
        dismiss();
        PreventManager.showRealNameDialog((Activity) context, null, true);
    }

    /**
     * verifyCode is empty for a tap on the send button and holds the entered image code when
     * called from the image-code dialog.
     */
    private void sendSmsCode(String verifyCode) {
        RequestCallback<CmdSmsResult.Results> callback = new RequestCallback<CmdSmsResult.Results>() {
            @Override
            public void onSuccess(CmdSmsResult.Results result, String token) {
                handleResult(result, token);
            }

            public void handleResult(CmdSmsResult.Results results, String token) {

                if ("0".equals(results.code)) {
                    // Hiding the phone view first means only one of the two stacked views is
                    // visible afterwards.
                    verifyView.setVisibility(View.GONE);
                    // The first success builds the code view and adds it to the layout. Later
                    // successes clear its input and show it again, so it is added once.
                    if (codeView == null) {
                        codeView = new VerifyCodeDialog(context);
                        // A verified code closes this dialog and hands over to the real-name dialog.
                        codeView.setViewCloseCallback(new ViewCloseCallback() {
                            @Override
                            public void onClose() {
                                SmsVerifyDialog.this.dismiss();
                                PreventManager.showRealNameDialog((Activity) context, null, true);
                            }
                        });
                        codeView.setOnBackClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                codeView.setVisibility(View.GONE);
                                verifyView.setVisibility(View.VISIBLE);
                            }
                        });
                        RelativeLayout.LayoutParams verifyViewParams = new RelativeLayout.LayoutParams(
                                DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
                        codeView.setOnCloseClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SmsVerifyDialog.this.dismiss();
                                PreventManager.showRealNameDialog((Activity) context, null, true);
                            }
                        });
                        relativeLayoutMain.addView(codeView, verifyViewParams);
                    } else {
                        // Clears the code typed for the previous send before showing the view
                        // again.
                        codeView.getCodeInput().setText("");
                        codeView.setVisibility(View.VISIBLE);
                    }
                    // Each send's hint names its data.times.
                    if (results.data != null) {
                        // With null data the hint keeps whatever text it had before.
                        codeView.getCodeInput().setHint(String.format(StringResources.Strings.codeHintFormat, results.data.times));
                    }
                } else {

                    // A failure with null data, or with a service other than "0", falls through to
                    // the toast.
                    if (results.data != null) {
                        if ("0".equals(results.data.service)) {
                            final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(context, "", "0");
                            verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                                @Override
                                public void verify(String imageCode) {
                                    // The image dialog closes, then the send repeats with its
                                    // code; a further "0" service reply would open a new image
                                    // dialog in turn.
                                    verifyDialog.dismiss();
                                    sendSmsCode(imageCode);
                                }
                            });
                            verifyDialog.show();
                            // Returning here skips the toast, so the failure message is not shown
                            // over the image dialog.
                            return;
                        }
                    }
                    ToastUtil.showToast(context, results.message);
                }
            }

            @Override
            public void onFailure(int failCode, String message, String token) {
                // Request failures only show the message; the views and lastTime stay as they
                // were.
                ToastUtil.showToast(context, message);
            }
        };

        // The user info is fetched three times, once for each of the account, core user and
        // session id arguments.
        ChannelHelper.sendSmsCode(context, 0, 0,
                UserInfoManager.getUserInfo(context).getLoginAccount(),
                UserInfoManager.getUserInfo(context).getCoreUser(),
                UserInfoManager.getUserInfo(context).getSessionId(),
                "",
                verifyCode,
                callback,
                ""
        );
    }
}
