/*
 * Extends the shared TitleBar with a fixed title, a hidden back icon and a text link pinned to the
 * right edge at full bar height.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * Header of the account login panel: the title, no back icon, and a "忘记密码" link on the right.
 */
public class LoginTitleBar extends TitleBar {

    private TextView forgetView;

    public LoginTitleBar(Context context) {
        super(context);
        setTitle("账号登录");
        setBackIconVisible(false);

        forgetView = new TextView(context);
        forgetView.setText("忘记密码");
        forgetView.setTextColor(0xFFED741E);
        // The size is given in sp explicitly, so it scales with the user's font setting.
        forgetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        forgetView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DrawableUtil.getDip(context, 10);
        forgetView.setPadding(padding, 0, padding, 0);
        // Full bar height with centred text gives the link a tap area as tall as the bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(forgetView, params);
    }

    /**
     * The link does nothing until this is called, and a later call replaces the earlier listener.
     */
    public void setOnForgetPasswordClickListener(View.OnClickListener listener) {
        forgetView.setOnClickListener(listener);
    }
}
