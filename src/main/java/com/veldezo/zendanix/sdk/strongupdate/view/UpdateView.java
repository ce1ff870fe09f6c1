/*
 * Builds the update prompt in code: a vertical layout with a scrolling text area and a row of two
 * equal buttons below it. It sets no click listeners; the host gets both buttons through the two
 * getters and wires their actions itself.
 */
package com.veldezo.zendanix.sdk.strongupdate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * 更新提示：更新说明（宿主Activity的"content"）与 退出游戏 / 立即更新 两个按钮。
 */
public class UpdateView extends LinearLayout {

    private Button confirmButton;
    private Button exitButton;

    public UpdateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        String content = null;
        // The text comes from the hosting Activity's intent; any other Context, or an empty extra,
        // falls back to the built-in message.
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            content = ((Activity) context).getIntent().getStringExtra("content");
        }
        if (TextUtils.isEmpty(content)) {
            content = "发现新版本，请更新后继续游戏";
        }

        ScrollView scrollView = new ScrollView(context);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(14);
        contentView.setTextColor(0xFF353535);
        scrollView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the text take the space left over, so long notes scroll
        // while the buttons stay on screen.
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);

        exitButton = createButton(context, "退出游戏");
        confirmButton = createButton(context, "立即更新");
        // Each button is 40dp tall, shares the row width by weight 1 and has 6dp of margin on both
        // sides.
        LayoutParams buttonParams = new LayoutParams(0, DrawableUtil.getDip(context, 40), 1);
        buttonParams.setMargins(DrawableUtil.getDip(context, 6), 0, DrawableUtil.getDip(context, 6), 0);
        buttonRow.addView(exitButton, buttonParams);
        // The second button gets its own copy of the params rather than the same object.
        buttonRow.addView(confirmButton, new LayoutParams(buttonParams));

        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds 10dp between the text area and the buttons.
        rowParams.topMargin = DrawableUtil.getDip(context, 10);
        addView(buttonRow, rowParams);
    }

    private Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Both buttons use the same nine-patch background loaded by DrawableUtil.
        button.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        return button;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public Button getExitButton() {
        return exitButton;
    }
}
