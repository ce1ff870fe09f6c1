/*
 * Runs a two-step phone verification inside one 300×250 dip dialog. A BindPhoneDialog view is
 * shown first. When it reports a sent SMS, it is hidden and a CodeInputView is shown on the same
 * panel. Going back from the code view, by its own back button or the system back key, returns to
 * the phone view. Closing either view, or pressing back on the phone view, dismisses the dialog
 * and opens the real-name dialog through PreventManager. The context must be an Activity, since
 * that step casts it.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.game.login.dialog2.BindPhoneDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.CodeInputView;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

public class VerifyCodeDialog extends BaseDialog {
    /**
     * 绑定手机号
     */
    private BindPhoneDialog bindPhoneView;
    /**
     * Used to create every child view and cast to Activity when handing over to the real-name
     * dialog.
     */
    private Context context;
    /**
     * 验证码输入
     */
    private CodeInputView codeView;
    /**
     * 主布局
     */
    private RelativeLayout relativeLayoutMain;

    public VerifyCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(0x44EFEFEF);
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 300),
                DrawableUtil.getDip(getContext(), 250)
        );
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(mainLp);
        setContentView(linearLayout);

        // Both child views are added to this panel at full size and switched by visibility, so
        // only one shows at a time.
        relativeLayoutMain = new RelativeLayout(context);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
                context, "login_bg.9.png"));
        ViewGroup.LayoutParams authorizeLp = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(context, 300),
                DrawableUtil.getDip(context, 250));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(authorizeLp);
        linearLayout.addView(relativeLayoutMain);

        bindPhoneView = new BindPhoneDialog(context);
        RelativeLayout.LayoutParams bindPhoneViewLp = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 300),
                DrawableUtil.getDip(context, 250));
        // Closing the phone view or the code view hands over to the real-name dialog.
        final ViewCloseCallback closeToRealName = new ViewCloseCallback() {
            @Override
            public void onClose() {
                dismiss();
                PreventManager.showRealNameDialog((Activity) context, null, true);
            }
        };
        // This is a shared instance, and the code view receives the same one when it is created.
        bindPhoneView.setViewCloseCallback(closeToRealName);

        bindPhoneView.setListener(new BindPhoneDialog.OnSmsSentListener() {
            @Override
            public void onSmsSent(String number, int code) {
                // The phone view is hidden rather than removed, so its input is kept for when the
                // user goes back.
                bindPhoneView.setVisibility(View.GONE);
                // The code view is created on the first send and reused afterwards. Later sends
                // clear its input and show it again.
                if (codeView == null) {
                    codeView = new CodeInputView(context, false);
                    RelativeLayout.LayoutParams codeViewLp = new RelativeLayout.LayoutParams(
                            DrawableUtil.getDip(context, 300),
                            DrawableUtil.getDip(context, 250));
                    codeView.setViewCloseCallback(closeToRealName);
                    // Going back only swaps visibility. The typed code stays until the next send
                    // clears it.
                    codeView.setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            codeView.setVisibility(View.GONE);
                            bindPhoneView.setVisibility(View.VISIBLE);
                        }
                    });
                    relativeLayoutMain.addView(codeView, codeViewLp);
                } else {
                    codeView.getInputView().setText("");
                    codeView.setVisibility(View.VISIBLE);
                }
                // Each send names its number, and the hint the sequence number of the code to
                // enter; e.g. a code of 3 asks for the code numbered 3.
                codeView.setPhoneNumber(number);
                codeView.getInputView().setHint(String.format(StringResources.Strings.codeHintFormat, code));
            }
        });
        // Added first, so a code view created later is drawn on top of it within the
        // RelativeLayout.
        relativeLayoutMain.addView(bindPhoneView, bindPhoneViewLp);

    }

    @Override
    public void onBackPressed() {
        // While the code view is visible, the back key does the same as its back button. Otherwise
        // it takes the same exit as the shared close callback.
        if (codeView != null && codeView.getVisibility() == View.VISIBLE) {
            codeView.setVisibility(View.GONE);
            bindPhoneView.setVisibility(View.VISIBLE);
        } else {
            dismiss();
            PreventManager.showRealNameDialog((Activity) context, null, true);
        }
    }
}
