/*
 * Builds a dialog body made of a scrollable text area above a full-width confirm button, set
 * inside the common dialog frame with a dialog-style title bar. The constructor sets the title
 * text and size and hides the back icon. The content views themselves are created only in
 * initContent, and the two public setters reach them only after that has run, so the text and the
 * click listener must be supplied once the content exists.
 */
package com.veldezo.zendanix.sdk.prevent.realname;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

public class AgeTipDialog extends DialogCommonLayout {

    /**
     * Both views are created in initContent and stay null until it has run.
     */
    private Button agreeButton;
    private TextView contentText;

    public AgeTipDialog(Context context) {
        super(context);
        setupDialog();
    }

    private void setupDialog() {
        this.setTitle("\u9002\u9f84\u63d0\u793a");
        this.setTitleSize(18.0F);
        this.setBackIconVisible(false);
    }

    /**
     * Called before initContent has built contentText, this quietly does nothing and the text is
     * lost.
     */
    public void setContentText(CharSequence text) {
        if (contentText != null){
            contentText.setText(text);
        }
    }

    /**
     * Like setContentText, a listener given before initContent has run is dropped without error.
     */
    public void setAgreeClickListener(View.OnClickListener listener) {
        if (agreeButton != null) {
            agreeButton.setOnClickListener(listener);
        }
    }

    @Override
    protected View initContent() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(DrawableUtil.getDip(context, 20), 0, DrawableUtil.getDip(context, 20), DrawableUtil.getDip(context, 20));
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));


        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Height 0 with weight 1 gives the scroll area all the height left after the button, so
        // long text scrolls while the 40dp button stays visible 16dp below it.
        LinearLayout.LayoutParams sParam = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1);
        sParam.setMargins(0, 0, 0, DrawableUtil.getDip(context, 16));
        scrollView.setLayoutParams(sParam);
        layout.addView(scrollView);

        contentText = new TextView(context);
        contentText.setTextColor(0xFF353535);
        contentText.setTextSize(14);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentText.setLayoutParams(params);

        scrollView.addView(contentText);

        agreeButton = new Button(context);
        agreeButton.setPadding(0, 0, 0, 0);
        // The rounded background takes the SDK theme view colour, so the button follows the theme
        // set in SdkThemeColors.
        agreeButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));

        agreeButton.setPadding(0, 0, 0, 0);
        agreeButton.setText("\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u9002\u9f84\u63d0\u793a");
        agreeButton.setTextSize(16);
        agreeButton.setTextColor(0xFFFFFFFF);
        agreeButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        agreeButton.setLayoutParams(buttonParam);

        layout.addView(agreeButton);

        return layout;
    }

    @Override
    protected TitleBar initTitleBar() {
        return new DialogTitleBar(context);
    }
}
