/*
 * Builds a fixed-width card of four text rows and an OK button inside a BaseDialog, filling the
 * rows from the login parameters LoginManager returns for this activity. initView builds
 * everything and addLine styles and appends each row, so rows appear in the order they are added.
 * The OK button is added last, so it sits below them, and it only dismisses the dialog.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;

/**
 * Information box opened from the version label: SDK version, device id, game name and a short
 * help text about one-key login.
 */
public class LoginTipDialog extends BaseDialog {

    /**
     * Kept for the nine-patch background and the LoginManager lookup; getContext() serves the
     * sizing and the views.
     */
    private Activity activity;

    public LoginTipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void initView() {
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(activity, "login_bg.9.png"));
        int padding = DrawableUtil.getDip(getContext(), 15);
        main.setPadding(padding, padding, padding, padding);
        main.setLayoutParams(new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 280), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(main);

        // Read each time initView runs, so the rows show the parameters as they are then. A null
        // device id or game name prints as an empty value rather than the text null, while
        // sdkVersionName is appended as it is.
        SDKLoginParam param = LoginManager.getInstance(activity).getLoginParam(activity);
        addLine(main, "版本：V" + param.sdkVersionName);
        addLine(main, "设备号：" + (param.deviceId != null ? param.deviceId : ""));
        addLine(main, "游戏：" + (param.gameName != null ? param.gameName : ""));
        addLine(main, "手机一键登录将使用本机号码注册或登录，无需验证码。");

        Button okButton = new Button(getContext());
        okButton.setText("确定");
        okButton.setTextColor(Color.WHITE);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 36));
        // The 15 dip top margin separates the button from the last text row; each row already
        // carries its own 6 dip top margin from addLine.
        okParams.setMargins(0, DrawableUtil.getDip(getContext(), 15), 0, 0);
        main.addView(okButton, okParams);
    }

    /**
     * Appends one full-width row in 13sp dark grey whose height wraps its content, so long text
     * such as the help line wraps onto more lines. The 6 dip top margin spaces consecutive rows.
     */
    private void addLine(LinearLayout main, String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(13);
        line.setTextColor(0xFF333333);
        line.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DrawableUtil.getDip(getContext(), 6), 0, 0);
        main.addView(line, params);
    }
}
