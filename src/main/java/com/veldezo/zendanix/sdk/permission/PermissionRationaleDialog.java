/*
 * Builds in code a 280 by 280 white dialog that explains why permissions are needed before the
 * system request appears. It shows two fixed rows, phone state and SD storage, whatever the
 * permission array it was given. That array is only passed on: startPermissionRequest puts it in
 * an Intent for RequestPermissionActivity, which asks the system and reports the result through
 * PermissionManager.
 */
package com.veldezo.zendanix.sdk.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

public class PermissionRationaleDialog extends Dialog {

    /**
     * This context builds the views and also launches RequestPermissionActivity, so it must stay
     * valid until a button is tapped.
     */
    private Context context;
    /**
     * Passed on unchanged as the Intent extra; the rows shown do not depend on it.
     */
    private String[] permissions;

    public PermissionRationaleDialog(Context context, String[] permissions) {
        super(context);
        this.context = context;
        this.permissions = permissions;
        initDialog();
        initView(context);
    }

    /**
     * Returns one row: a 42 by 42 icon with an 18 right margin, then a column holding a black
     * title and a gray description. The row has height 0 and weight 1, so the two rows share
     * equally the height that the fixed parts of the dialog leave.
     */
    private View createPermissionItem(Context context, int space18, int space10, String imageName,
                                      String permission, String description) {
        /* 权限条目 */
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        itemLp.setMargins(space18, 0, space18, 0);
        item.setLayoutParams(itemLp);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);

        /* 图标 */
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams iLp = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 42),
                DrawableUtil.getDip(context, 42));
        iLp.setMargins(0, 0, space18, 0);
        imageView.setLayoutParams(iLp);
        // The image is looked up by file name, such as phone.png, through DrawableUtil.
        Drawable drawable = DrawableUtil.loadResourceDrawable(imageName);
        imageView.setImageDrawable(drawable);
        item.addView(imageView);

        /* 标签和描述容器 */
        LinearLayout textColumn = new LinearLayout(context);
        // MATCH_PARENT here fills the width that the icon and its margin leave in the horizontal
        // row.
        textColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textColumn.setOrientation(LinearLayout.VERTICAL);
        item.addView(textColumn);

        /* 标签 */
        TextView pTitle = new TextView(context);
        pTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        pTitle.setText(permission);
        pTitle.setTextSize(16);
        pTitle.setTextColor(Color.BLACK);
        textColumn.addView(pTitle);

        /* 描述 */
        TextView pDescription = new TextView(context);
        pDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        pDescription.setText(description);
        pDescription.setTextColor(Color.GRAY);
        textColumn.addView(pDescription);

        return item;
    }

    /**
     * The extra key is the same one that RequestPermissionActivity.onCreate reads, so changing one
     * side means changing the other.
     */
    private void startPermissionRequest() {
        Intent mainIntent = new Intent(context, RequestPermissionActivity.class);
        mainIntent.putExtra(StringResources.ExtraKeys.permissionsKey, permissions);
        ChannelHelper.openIntent(context, mainIntent);
    }

    private void initDialog() {
        Window win = getWindow();
        if (null != win) {
            win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            win.setBackgroundDrawableResource(android.R.color.transparent);
            // requestFeature only works before content is added, which is why the constructor
            // calls initDialog before initView.
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams params = win.getAttributes();
            // Plain assignment leaves FLAG_FULLSCREEN as the window's only flag.
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.x = 0;
            params.y = 0;
            win.setAttributes(params);

            // Neither Back nor outside touches close the dialog. The close icon and the button both
            // go on to the request.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);// 点击窗口以外的区域不消失
        }
    }

    private void initView(Context context) {
        // 边框与边框内的各个组件的间距
        int space18 = DrawableUtil.getDip(context, 18);
        int space10 = DrawableUtil.getDip(context, 10);
        int space5 = DrawableUtil.getDip(context, 5);

        // 整体背景的布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE); // 整体设置背景色

        // dialog主体容器的尺寸
        int width = DrawableUtil.getDip(context, 280);
        int height = DrawableUtil.getDip(context, 280);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
        // The box has a fixed size: the close row, prompt, divider and button take their own
        // height, and the two permission rows split the rest.
        setContentView(layout, p);

        /* 关闭按钮 */
        ImageView closeText = new ImageView(context);
        closeText.setPadding(space5, space5, space5, space5);
        closeText.setImageDrawable(DrawableUtil.loadResourceDrawable("close_5.png"));
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the launch stops the dialog from staying on the window once
                // the request screen appears.
                dismiss();
                startPermissionRequest();
            }
        });
        /* 关闭按钮容器，放置在右上角 */
        RelativeLayout closeP = new RelativeLayout(context);
        // A 25 by 25 box held at the top right by ALIGN_PARENT_RIGHT, 10 from the top and 18 from
        // the right. The padding of 5 on each side leaves the icon 15 across, in getDip units.
        RelativeLayout.LayoutParams closeLP = new
                RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 25),
                DrawableUtil.getDip(context, 25));
        closeLP.setMargins(0, space10, space18, 0);
        closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeP.addView(closeText, closeLP);
        layout.addView(closeP);

        /* 提示文字 */
        TextView gameText = new TextView(context);
        gameText.setText("为了给您提供流畅、优质的游戏体验，需要您同意获取读以下的权限和信息：");
        gameText.setTextSize(16);
        gameText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are 18 at each side, 5 above and 10 below the prompt text.
        lp.setMargins(space18, space5, space18, space10);
        layout.addView(gameText, lp);

        layout.addView(createPermissionItem(context, space18, space10, "phone.png", "读手机状态权限:",
                "用于保障你的游戏信息安全"));
        layout.addView(createPermissionItem(context, space18, space10, "sd.png", "SD卡存储权限:",
                "便于游戏进行更新"));

        View view = new View(context);
        LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(context, 1));
        // The divider has 10 of space above it, separating the permission rows from the button.
        vLp.setMargins(0, space10, 0, 0);
        view.setLayoutParams(vLp);
        view.setBackgroundColor(Color.GRAY);
        layout.addView(view);

        TextView goonText = new TextView(context);
        LinearLayout.LayoutParams gLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gLp.setMargins(0, space10, 0, space10);
        goonText.setLayoutParams(gLp);
        goonText.setGravity(Gravity.CENTER);
        goonText.setText("朕知道了");
        goonText.setTextSize(18);
        goonText.setTextColor(Color.RED);
        goonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startPermissionRequest();
            }
        });
        layout.addView(goonText);
    }
}
