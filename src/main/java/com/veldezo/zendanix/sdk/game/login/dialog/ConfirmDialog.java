/*
 * Shows a small prompt with two buttons. The confirm button runs the listener given to the
 * constructor and then closes the dialog. The other button records a click event and closes.
 * initView builds the whole tree in code: an outer LinearLayout set as the content view, then an
 * inner vertical LinearLayout with a nine-patch background. The inner layout holds two tip lines
 * from StringResources and the two buttons, all sized through DrawableUtil.getDip. Only the
 * constructor sets the confirm listener, and the click handler reads it at the moment of the tap.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.TjUtils;

/**
 * 确认提示弹出框
 */

public class ConfirmDialog extends BaseDialog {

    /**
     * Both buttons are created in initView, so these fields stay null until it has run.
     */
    private Button confirmButton;
    private Button notPhoneLoginButton;
    /**
     * Kept alongside getContext(); initView uses both to build views and load drawables.
     */
    private Context context;
    /**
     * May be null; then a tap on the confirm button neither calls anything nor closes the dialog.
     */
    private View.OnClickListener confirmListener;

    public ConfirmDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.context = context;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void initView() {

        // The outer layout has the same 220 by 120 size as the inner panel, and its CENTER gravity
        // places that panel in the middle.
        LinearLayout linearMain = new LinearLayout(getContext());
        linearMain.setBackgroundColor(0x44efefef);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 220), DrawableUtil.getDip(getContext(), 120));
        linearMain.setGravity(Gravity.CENTER);
        linearMain.setLayoutParams(mainParams);
        setContentView(linearMain);

        // Children stack top to bottom in the order they are added below: top tip, bottom tip,
        // confirm button, second button.
        LinearLayout linearLayoutMain = new LinearLayout(context);
        linearLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ViewGroup.LayoutParams contentLayout = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(getContext(), 220), DrawableUtil.getDip(getContext(), 120));
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);
        linearLayoutMain.setGravity(Gravity.CENTER);
        linearLayoutMain.setLayoutParams(contentLayout);
        linearMain.addView(linearLayoutMain);

        final TextView topTip = new TextView(context);
        topTip.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams topTipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10-unit top margin on the first tip and a 10-unit bottom margin on the second frame
        // the pair of text lines inside the 120-unit panel.
        topTipParams.setMargins(0, DrawableUtil.getDip(getContext(), 10), 0, 0);
        topTip.setText(StringResources.Strings.confirmTipTop);
        topTip.setTextSize(10);
        topTip.setTextColor(0xff353535);
        linearLayoutMain.addView(topTip, topTipParams);

        final TextView bottomTip = new TextView(context);
        bottomTip.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams bottomTipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomTipParams.setMargins(0, 0, 0, DrawableUtil.getDip(getContext(), 10));
        bottomTip.setText(StringResources.Strings.confirmTipBottom);
        bottomTip.setTextSize(10);
        bottomTip.setTextColor(0xff353535);
        linearLayoutMain.addView(bottomTip, bottomTipParams);

        confirmButton = new Button(context);
        LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 160), DrawableUtil.getDip(context, 26));
        // Each button carries a 10-unit bottom margin, spacing it from the next child and from the
        // panel's bottom edge.
        confirmButtonParams.setMargins(0, 0, 0, DrawableUtil.getDip(getContext(), 10));
        confirmButton.setText(StringResources.Strings.confirmButtonText);
        confirmButton.setTextSize(12);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing; with no
                // listener both steps are skipped.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                    dismiss();
                }
            }
        });
        confirmButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        linearLayoutMain.addView(confirmButton, confirmButtonParams);

        this.notPhoneLoginButton = new Button(context);
        LinearLayout.LayoutParams notPhoneLoginButtonParams = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 160), DrawableUtil.getDip(context, 26));
        notPhoneLoginButtonParams.setMargins(0, 0, 0, DrawableUtil.getDip(getContext(), 10));
        this.notPhoneLoginButton.setText(StringResources.Strings.notPhoneLoginButtonText);
        this.notPhoneLoginButton.setTextSize(12);
        this.notPhoneLoginButton.setTextColor(Color.argb(255, 143, 143, 143));
        this.notPhoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退回账号登录
                TjUtils.clickEvent(context, "sms_login_page", 44);
                dismiss();
            }
        });
        this.notPhoneLoginButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "not_phone_login_btn_bg.9.png"));
        linearLayoutMain.addView(notPhoneLoginButton, notPhoneLoginButtonParams);

    }

}
