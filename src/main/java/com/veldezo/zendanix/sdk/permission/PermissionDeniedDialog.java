/*
 * Builds in code a 280 by 280 white dialog, shown after the user refuses runtime permissions, with
 * a warning text above a row of two buttons. The constructor sets up the window before it builds
 * the views. Cancel stores a flag through ObjectStore, notifies PermissionManager's listeners of
 * the denial and finishes the owning activity. The settings button only dismisses the dialog and
 * opens app settings through PermissionChecker, and leaves the activity alive.
 */
package com.veldezo.zendanix.sdk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class PermissionDeniedDialog extends Dialog {

    /**
     * This is the activity that cancelAndFinish finishes, so that screen closes together with the
     * dialog.
     */
    private final Activity activity;
    private String[] permissions;

    public PermissionDeniedDialog(Activity activity, String[] permissions) {
        super(activity);
        this.activity = activity;
        this.permissions = permissions;
        // initDialog must run before initView, because requestFeature is only accepted before
        // content is set and initView calls setContentView.
        initDialog();
        initView(activity);
    }

    /**
     * Dismisses first, then notifies listeners with the same array the dialog was built with, and
     * requests finish last, so listeners are called before the activity begins to close.
     */
    private void cancelAndFinish() {
        this.dismiss();
        PermissionManager.getInstance().notifyPermissionsDenied(this.permissions);
        this.activity.finish();
    }

    private void initDialog() {
        Window win = getWindow();
        if (null != win) {
            win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            win.setBackgroundDrawableResource(android.R.color.transparent);
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams params = win.getAttributes();
            // Plain assignment replaces any flags the window already had, which leaves
            // FLAG_FULLSCREEN as the only one set.
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.x = 0;
            params.y = 0;
            win.setAttributes(params);

            // setCancelable is not called, so Back still cancels the dialog, and that path neither
            // notifies listeners nor finishes the activity.
            this.setCanceledOnTouchOutside(false);// 点击窗口以外的区域不消失
        }
    }

    private void initView(final Context context) {
        // 边框与边框内的各个组件的间距
        int space18 = DrawableUtil.getDip(context, 18);
        int space10 = DrawableUtil.getDip(context, 10);

        // 整体背景的布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE); // 整体设置背景色

        // dialog主体容器的尺寸
        int width = DrawableUtil.getDip(context, 280);
        int height = DrawableUtil.getDip(context, 280);
        // The size is fixed, and the warning text below takes whatever height the divider and the
        // button row leave over.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
        setContentView(layout, p);

        // 警告标签
        TextView textView = new TextView(context);
        // Height 0 with weight 1 lets the text fill the leftover height, with margins of 18 at the
        // sides and 10 above and below, each passed through getDip.
        LinearLayout.LayoutParams tViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        tViewLp.setMargins(space18, space10, space18, space10);
        textView.setLayoutParams(tViewLp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText("你已选择拒绝获取权限，如果需要更改请前往设置页面中手动更改：");
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        layout.addView(textView);

        // 分割线
        View view = new View(context);
        LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(context, 1));
        vLp.setMargins(0, 0, 0, 0);
        view.setLayoutParams(vLp);
        view.setBackgroundColor(Color.GRAY);
        layout.addView(view);

        // 底部的按钮容器
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(bottomLayout);

        // 底部按钮和分割线
        TextView cancelText = new TextView(context);
        // Both buttons use width 0 and weight 1, so they split the row into two equal halves
        // around the 1-wide divider.
        LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        cLp.setMargins(0, space10, 0, space10);
        cancelText.setLayoutParams(cLp);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setText("取消");
        cancelText.setTextSize(18);
        cancelText.setTextColor(Color.GRAY);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "true" under DeviceKeys.permissionKey before notifying, so the choice is
                // already recorded when the listeners run.
                ObjectStore.putString(context, StringResources.DeviceKeys.permissionKey, "true");
                cancelAndFinish();
            }
        });
        bottomLayout.addView(cancelText);

        View cView = new View(context);
        LinearLayout.LayoutParams cVLp = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        cView.setLayoutParams(cVLp);
        cView.setBackgroundColor(Color.GRAY);
        bottomLayout.addView(cView);

        // 底部按钮和分割线
        TextView settingsText = new TextView(context);
        // WRAP_CONTENT, as for the cancel button.
        LinearLayout.LayoutParams sLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        sLp.setMargins(0, space10, 0, space10);
        settingsText.setLayoutParams(sLp);
        settingsText.setGravity(Gravity.CENTER);
        settingsText.setText("更改设置");
        settingsText.setTextSize(18);
        settingsText.setTextColor(Color.RED);
        settingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are not notified and the activity is not finished here, so the
                // requesting screen stays open behind the settings screen.
                dismiss();
                PermissionChecker.openAppSettings(activity);
            }
        });
        bottomLayout.addView(settingsText);
    }
}
