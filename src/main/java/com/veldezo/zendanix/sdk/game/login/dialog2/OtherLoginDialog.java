/*
 * Shows an alternative login screen offering one-tap phone login plus the SDK version. Tapping the
 * login button calls the optional OneKeyLoginListener. Tapping the version text opens a
 * LoginTipDialog built from the stored Activity.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.dialog.LoginTipDialog;

/**
 * 其他登录方式，提供手机一键登录
 */
public class OtherLoginDialog extends DialogCommonLayout {

    /**
     * Kept because the base view is given only the application context, while LoginTipDialog is
     * built from this Activity.
     */
    private Activity activity;

    private OneKeyLoginListener listener;
    private Button loginButton;

    public interface OneKeyLoginListener {
        public void onOneKeyLogin();
    }

    public OtherLoginDialog(Activity activity){
        super(activity.getApplicationContext());
        this.activity = activity;
        setupViews();
    }

    private void setupViews(){
        setTitle("其他登录方式");
        setBackDesc("登录");
    }

    /**
     * 设置一键登录的监听器
     * @param listener 监听器
     * */
    public void setListener(OneKeyLoginListener listener) {
        // Read only when the button is tapped; with a null listener the tap does nothing.
        this.listener = listener;
    }

    @Override
    protected View initContent() {
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setPadding(DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 30), 0);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout rlLoginButton = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_rlLoginButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Id 85 belongs to the version text added below, so this wrapper fills the area above the
        // 40dp version strip and centers the button inside it.
        layoutParams_rlLoginButton.addRule(RelativeLayout.ABOVE, 85);
        contentLayout.addView(rlLoginButton, layoutParams_rlLoginButton);
        loginButton = new OrangeButton(context);
        loginButton.setId(20);
        loginButton.setText("手机一键登录");
        loginButton.setTextSize(12);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOneKeyLogin();
                }
            }
        });
        // Always uses the orange nine-patch image, with no theme check, replacing any background
        // the button had before.
        loginButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));


        RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        loginButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLoginButton.addView(loginButton, loginButtonParams);


        TextView versionTextView = new TextView(context);
        versionTextView.setId(85);
        versionTextView.setGravity(Gravity.CENTER);
        versionTextView.setTextSize(10);
        versionTextView.setTextColor(0xff999999);
        // The version name is read from the login parameters each time the content is built and
        // shown prefixed with "V".
        versionTextView.setText("V" + LoginManager.getInstance(context).getLoginParam(context).sdkVersionName);
        versionTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, from the Activity rather than from the view's
                // context.
                LoginTipDialog loginTipDialog = new LoginTipDialog(activity);
                loginTipDialog.show();
            }
        });
        RelativeLayout.LayoutParams layoutParams_version = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        // Pinned to the bottom with a fixed 40dp height, it is the anchor the login area sits
        // above.
        layoutParams_version.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(versionTextView, layoutParams_version);
        return contentLayout;
    }
}
