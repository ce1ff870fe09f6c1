/*
 * Shows a modal card with a title, a message, two equal-width buttons and a help link, and sends
 * the user either back out or into a separate login route. initView builds the whole view tree in
 * code on a fixed 330×280 dip rounded white card. The first button dismisses the dialog, finishes
 * the host activity and notifies LoginManager's static listener, while the second calls
 * launchLoginFlow. launchLoginFlow either hands encrypted session data to another package through
 * an action intent or starts ProhibitionLoginLoadActivity in-process, depending on
 * LoginAvailabilityChecker. The help text opens a HelpDialog created once in initView.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.activity.ProhibitionLoginLoadActivity;
import com.veldezo.zendanix.sdk.wjy.LoginAvailabilityChecker;

import org.json.JSONObject;

public class ProhibitionDialog extends BaseDialog {
    /**
     * Kept alongside getContext() for the button handlers. The first button's handler casts it to
     * Activity, so callers must pass an Activity.
     */
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private HelpDialog helpDialog;

    public ProhibitionDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Picks the route from LoginAvailabilityChecker.isAvailable. When true, it sends an action
     * intent limited to StringResources.PACKAGE_NAME that carries the encrypted user session.
     * Otherwise it opens ProhibitionLoginLoadActivity explicitly with no extras. Both paths go
     * through ChannelHelper.openIntent.
     */
    private void launchLoginFlow(Context ctx) {
        if (LoginAvailabilityChecker.isAvailable(ctx)) {
            Intent intent = new Intent(StringResources.ACTION_PROHIBITION_LOGIN);
            try {
                // The payload holds the core user, session id and user id, read fresh from
                // UserInfoManager on each call.
                JSONObject json = new JSONObject();
                json.put(StringResources.ParamKeys.coreUserKey, UserInfoManager.getUserInfo(ctx).getCoreUser());
                json.put(StringResources.ParamKeys.sessionIdKey, UserInfoManager.getUserInfo(ctx).getSessionId());
                // org.json removes a key whose put value is null. A user id of 0 therefore leaves
                // KEY_USER_ID out of the payload, while an id of 42 is stored as the string "42".
                json.put(StringResources.ParamKeys.KEY_USER_ID, UserInfoManager.getUserInfo(ctx).getUserId() == 0 ? null : "" + UserInfoManager.getUserInfo(ctx).getUserId());
                String data = json.toString();
                // The whole JSON string is encrypted with CipherUtils under
                // StringResources.ENCRYPT_KEY and placed under KEY_PARAMS, so the receiver needs
                // the same key to read it.
                String encryptData = CipherUtils.encrypt(StringResources.ENCRYPT_KEY, data);
                intent.putExtra(StringResources.ParamKeys.KEY_PARAMS, encryptData);
            } catch (Exception e) {
                // Any failure while building or encrypting the payload is only logged. The intent
                // is still sent, just without the KEY_PARAMS extra.
                e.printStackTrace();
            }

            // Setting the package means the action intent can only be resolved by that one app.
            intent.setPackage(StringResources.PACKAGE_NAME);
            ChannelHelper.openIntent(ctx, intent);
        } else {
            Intent intent = new Intent();
            // Fallback route: an explicit in-process activity launch that carries no session data.
            intent.setClass(ctx, ProhibitionLoginLoadActivity.class);
            ChannelHelper.openIntent(ctx, intent);
        }
    }

    @Override
    protected void initView() {
        // The root is transparent and wraps its content, so the visible box is the boundLayout
        // card added below it.
        LinearLayout main = new LinearLayout(getContext());
        main.setBackgroundColor(Color.TRANSPARENT);
        //主布局
        LinearLayout.LayoutParams mainParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        main.setOrientation(LinearLayout.HORIZONTAL);
        main.setLayoutParams(mainParams);
        setContentView(main);

        // The 330×280 dip card has its gravity centered and holds a 320×270 dip inner layout,
        // which leaves a 5 dip white rim on each side.
        LinearLayout boundLayout = new LinearLayout(getContext());
        boundLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        DrawableUtil.getDip(getContext(), 330),
                        DrawableUtil.getDip(getContext(), 280)));
        boundLayout.setBackgroundDrawable(
                DrawableUtil.createRoundedDrawable(getContext(), Color.WHITE, 8));
        boundLayout.setGravity(Gravity.CENTER);
        main.addView(boundLayout);

        LinearLayout contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 320),
                DrawableUtil.getDip(getContext(), 270));
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        //设置内布局距离内边距
        int padding = DrawableUtil.getDip(getContext(), 15);
        // Horizontal padding is twice the vertical. With 15 dip that gives 30 dip left and right
        // and 15 dip top and bottom, leaving about 260×240 dip for the rows.
        contentLayout.setPadding(padding * 2, padding, padding * 2, padding);
        //设置内布局的大小
        contentLayout.setLayoutParams(contentLp);
        //增加至边界布局中
        boundLayout.addView(contentLayout);

        //把偏移量赋值
        final int marginUnit = DrawableUtil.getDip(getContext(), 5);

        // Rows stack vertically in contentLayout in the order they are added: title, message,
        // buttons, help text.
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(titleLp);
        contentLayout.addView(titleLayout);
        //标题
        TextView title = new TextView(getContext());
        title.setText(StringResources.Strings.TITLE_TEXT);
        title.setTextColor(Color.BLACK);
        title.getPaint().setFakeBoldText(true);
        title.setTextSize(22);
        //让标题居中
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParams);
        //设置标题的重心
        title.setGravity(Gravity.CENTER);
        //往布局里增加title
        titleLayout.addView(title);

        //提示信息
        RelativeLayout promptLayout = new RelativeLayout(getContext());
        // The message area has a fixed 130 dip height, and the message text is centered inside
        // that box.
        RelativeLayout.LayoutParams promptLayoutLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(getContext(), 130));
        //让提示信息的message布局也居中
        promptLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        promptLayout.setLayoutParams(promptLayoutLp);
        contentLayout.addView(promptLayout);
        //将提示信息居中
        TextView textMessage = new TextView(getContext());
        RelativeLayout.LayoutParams messageLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        textMessage.setText(StringResources.Strings.MESSAGE_TEXT);
        textMessage.setTextSize(18);
        textMessage.setTextColor(Color.BLACK);
        //增加textView至布局中
        promptLayout.addView(textMessage, messageLp);

        //线性布局包裹button
        LinearLayout buttonLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setLayoutParams(layoutParams);
        contentLayout.addView(buttonLayout);

        okButton = new Button(context);
        // The first button is outlined: a white fill with a 1-width stroke in the theme color, and
        // text in the theme color. The second button is a solid theme-color fill with white text
        // instead.
        okButton.setBackgroundDrawable(DrawableUtil.createStrokedDrawable(
                getContext(), Color.WHITE, 4, SdkThemeColors.getViewBgColor(), 1));
        // Both buttons use MATCH_PARENT width with weight 1, so they share the row equally. Their
        // 5 dip inner margins leave a 10 dip gap between them.
        LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(getContext(), 44), 1);
        okButtonParams.setMargins(0, 0, DrawableUtil.getDip(context, 5), 0);
        okButton.setLayoutParams(okButtonParams);
        okButton.setText(StringResources.Strings.OK_TEXT);
        okButton.setTextColor(SdkThemeColors.getViewBgColor());
        okButton.setTextSize(16);
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(0, 0, 0, 0);
        // Dismisses the dialog, finishes the host activity, and then calls onBack on
        // LoginManager's static loginListener when one is set.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProhibitionDialog.this.dismiss();
                ((Activity) context).finish();
                LoginManager.getInstance(context);
                if (LoginManager.loginListener != null) {
                    LoginManager.getInstance(context);
                    LoginManager.loginListener.onBack();
                }
            }
        });
        buttonLayout.addView(okButton);

        cancelButton = new Button(context);
        cancelButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
                getContext(), SdkThemeColors.getViewBgColor(), 4));
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(getContext(), 44), 1);
        cancelButtonParams.setMargins(DrawableUtil.getDip(context, 5), 0, 0, 0);
        cancelButton.setLayoutParams(cancelButtonParams);
        cancelButton.setText(StringResources.Strings.CANCEL_TEXT);
        cancelButton.setTextSize(16);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login route without dismissing this dialog or finishing the activity.
                launchLoginFlow(context);
            }
        });
        buttonLayout.addView(cancelButton);

        //帮助信息
        TextView textHelp = new TextView(getContext());
        LinearLayout.LayoutParams textHelpLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textHelp.setGravity(Gravity.CENTER_VERTICAL);
        // The help text sits 10 dip below the buttons and 5 dip above the bottom padding, since
        // marginUnit is 5 dip.
        textHelpLp.setMargins(0, marginUnit * 2, 0, marginUnit);
        textHelp.setLayoutParams(textHelpLp);
        textHelp.setText(StringResources.Strings.HELP_TEXT);
        textHelp.setTextColor(SdkThemeColors.getViewBgColor());
        // The other texts use setTextSize's default sp unit, but this size is set explicitly in
        // dip, so it does not follow the user's font scale.
        textHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentLayout.addView(textHelp);

        // The help dialog is built once per initView and reused for every tap on the help text.
        helpDialog = new HelpDialog(getContext());
        textHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.show();
            }
        });
    }

}
