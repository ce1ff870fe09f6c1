/*
 * Shows a help box built in code: initView makes a 280 dp wide vertical panel with a title, one
 * text row each for service QQ and phone read from LoginManager's login param, and a full-width
 * button that dismisses. addRow builds each line by joining label and value.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
 * Customer-service box: the service QQ and phone from the login param (a row is left out when its
 * value is empty) and a button that closes it. It can be shown again after closing.
 */
public class HelpDialog extends BaseDialog {

    /**
     * Kept for the drawable and login param lookups; layout views use getContext().
     */
    private Context context;

    public HelpDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setGravity(Gravity.CENTER_HORIZONTAL);
        main.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        int padding = DrawableUtil.getDip(getContext(), 15);
        main.setPadding(padding, padding, padding, padding);
        // Width fixed at 280 dp; height grows with however many rows addRow adds.
        main.setLayoutParams(new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 280), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(main);

        TextView title = new TextView(getContext());
        title.setText("帮助");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        main.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Rows are added in order, so QQ comes before phone, both under the title and above the
        // button.
        SDKLoginParam param = LoginManager.getInstance(context).getLoginParam(context);
        addRow(main, "客服QQ：", param.serviceQQ);
        addRow(main, "客服电话：", param.servicePhone);

        Button okButton = new Button(getContext());
        okButton.setText("知道了");
        okButton.setTextSize(14);
        okButton.setTextColor(Color.WHITE);
        okButton.setPadding(0, 0, 0, 0);
        // Background in the SDK theme color with rounded corners; padding is zeroed so the 36 dp
        // height holds the text.
        okButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 36));
        // 15 dp gap between the last row, or the title when no row was added, and the button.
        okParams.setMargins(0, DrawableUtil.getDip(getContext(), 15), 0, 0);
        main.addView(okButton, okParams);
    }

    private void addRow(LinearLayout main, String label, String value) {
        // TextUtils.isEmpty treats null and empty alike, so a missing value in the param adds no
        // row.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView row = new TextView(getContext());
        // Label and value are joined with nothing between them but the label's own colon.
        row.setText(label + value);
        row.setTextSize(14);
        row.setTextColor(0xFF333333);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp above each row keeps it apart from the title and the row before.
        params.setMargins(0, DrawableUtil.getDip(getContext(), 10), 0, 0);
        main.addView(row, params);
    }
}
