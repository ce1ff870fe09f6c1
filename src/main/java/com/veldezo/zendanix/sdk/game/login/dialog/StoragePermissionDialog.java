/*
 * Shows a small 220×120 dip prompt asking the user to grant storage permission, with one button.
 * The button dismisses the prompt and opens this app's page in the system settings. The text and
 * the button are stacked in a padded vertical layout built in initView. The back key is ignored,
 * so the button is the only way out.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

/**
 * SD卡存储权限提示弹窗
 */
public class StoragePermissionDialog extends BaseDialog{

    /**
     * Must be an Activity, because the button starts the settings screen from it and reads its
     * package name.
     */
    private Activity activity;
    private Button authorizeButton;

    public StoragePermissionDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void initView() {
        LinearLayout main = new LinearLayout(activity);
        main.setBackgroundColor(0x44EFEFEF);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(activity,220f),
                DrawableUtil.getDip(activity,120f));

        main.setGravity(Gravity.CENTER);
        main.setLayoutParams(mainParams);
        setContentView(main);

        LinearLayout authorize = new LinearLayout(activity);
        authorize.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(activity,"login_bg.9.png"));
        ViewGroup.LayoutParams authorizeLp = new ViewGroup.LayoutParams(DrawableUtil.getDip(activity,220f),
                DrawableUtil.getDip(activity,120f));
        authorize.setOrientation(LinearLayout.VERTICAL);
        authorize.setGravity(Gravity.CENTER);
        // With 20 dip of padding on every side, the 220×120 dip panel leaves 180×80 dip for
        // content.
        authorize.setPadding(DrawableUtil.getDip(activity,20f), DrawableUtil.getDip(activity,20f),
                DrawableUtil.getDip(activity,20f), DrawableUtil.getDip(activity,20f));
        authorize.setLayoutParams(authorizeLp);
        main.addView(authorize);

        TextView showText = new TextView(activity);
        showText.setGravity(Gravity.CENTER_HORIZONTAL);
        // A height of 0 with weight 1 lets the text take whatever height the 26 dip button leaves:
        // 80 − 26 = 54 dip.
        LinearLayout.LayoutParams showTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0,1f);
        showText.setText("请您先授权SD卡储存权限。\n您也可以在“系统设置-应用管理-本游戏名称-权限-SD卡权限”中授权。");
        showText.setTextSize(10);
        showText.setTextColor(0xFFED751A);
        showText.setGravity(Gravity.CENTER_HORIZONTAL);
        authorize.addView(showText,showTextLp);

        authorizeButton = new Button(activity);
        LinearLayout.LayoutParams authorizeButtonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(activity,26));
        authorizeButton.setText("去授权");
        authorizeButton.setTextSize(12);
        authorizeButton.setTextColor(Color.WHITE);
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before leaving, so the prompt is gone when the user returns from
                // settings. Nothing here shows it again automatically.
                dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI picks which app's details page the settings screen opens, here
                // the host app's own package.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
        authorizeButton.setPadding(0, 0, 0, 0);
        // Same rounded theme-color fill as the solid button in ProhibitionDialog.
        authorizeButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
                getContext(), SdkThemeColors.getViewBgColor(), 4));
        authorize.addView(authorizeButton,authorizeButtonLp);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
