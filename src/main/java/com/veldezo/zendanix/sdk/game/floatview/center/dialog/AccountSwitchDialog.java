/*
 * Shows a prompt asking the user to confirm an account switch, and picks one of two layouts from
 * SdkThemeColors.typeThemeColors. When that value is neither 0 nor 3, it builds by hand a white
 * rounded card with a title, a tips text and a row with cancel and confirm buttons. For any other
 * value it hosts a BigTipsView sized 230x130 dip. In both layouts, confirming calls the
 * onAccountSwitchListener from FloatBoxManager's params for the activity, if one is set, then
 * dismisses the dialog and finishes the activity. Cancelling or closing only dismisses.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;

public class AccountSwitchDialog extends BaseDialog {

    /**
     * The Activity is kept apart from getContext() because the buttons and the tip view are built
     * with it, FloatBoxManager looks up its params by it, and confirming finishes it.
     */
    private Activity activity;

    public AccountSwitchDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void initView() {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setLayoutParams(layoutParams);
        // The root is a centered wrap-content container, so the dialog takes its size from
        // whichever card is added below.
        setContentView(rootLayout);
        // Only the values 0 and 3 take the BigTipsView branch; every other value gets the
        // hand-built card.
        if (SdkThemeColors.typeThemeColors != 0 && SdkThemeColors.typeThemeColors != 3) {
            LinearLayout layoutBase = new LinearLayout(getContext());
            // The outer box is 330x280 dip with a rounded white background. The centered 320x270
            // inner panel leaves 5 dip of that background on each side, which shows as a rounded
            // white frame.
            LayoutParams layoutParamsLinearLayout = new LayoutParams(DrawableUtil.getDip(getContext(), 330), DrawableUtil.getDip(getContext(), 280));
            layoutBase.setLayoutParams(layoutParamsLinearLayout);
            layoutBase.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), Color.WHITE, 8));
            layoutBase.setGravity(Gravity.CENTER);
            rootLayout.addView(layoutBase);

            LinearLayout linearLayoutParent = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParamsContent = new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 320), DrawableUtil.getDip(getContext(), 270));
            linearLayoutParent.setBackgroundColor(Color.WHITE);
            linearLayoutParent.setOrientation(LinearLayout.VERTICAL);
            int padding = DrawableUtil.getDip(getContext(), 15);
            // With a 15 dip base, the horizontal padding is doubled to 30 dip while top and bottom
            // stay at 15 dip.
            linearLayoutParent.setPadding(padding * 2, padding, padding * 2, padding);
            linearLayoutParent.setLayoutParams(layoutParamsContent);
            layoutBase.addView(linearLayoutParent);

            LinearLayout.LayoutParams contentTitleLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayoutContent = new RelativeLayout(getContext());
            relativeLayoutContent.setLayoutParams(contentTitleLayout);
            linearLayoutParent.addView(relativeLayoutContent);

            TextView titleView = new TextView(getContext());
            titleView.setText(StringResources.switchAccountTitle);
            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextSize(24);
            RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setLayoutParams(titleLayout);
            titleView.setGravity(Gravity.CENTER);
            relativeLayoutContent.addView(titleView);

            RelativeLayout relativeLayoutTips = new RelativeLayout(getContext());
            // The tips area has a fixed height of 140 dip and the text is centered in it, so the
            // button row stays at the same place whatever the length of the tips.
            RelativeLayout.LayoutParams tipsLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 140));
            tipsLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayoutTips.setLayoutParams(tipsLayoutParam);
            linearLayoutParent.addView(relativeLayoutTips);

            TextView tips = new TextView(getContext());
            RelativeLayout.LayoutParams tipsContentLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipsContentLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            tips.setText(StringResources.switchAccountTips);
            tips.setTextSize(21);
            tips.setTextColor(Color.BLACK);
            relativeLayoutTips.addView(tips, tipsContentLayout);

            LinearLayout linearLayoutBts = new LinearLayout(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutBts.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutBts.setGravity(Gravity.CENTER_VERTICAL);
            linearLayoutBts.setLayoutParams(linearLayoutParams);
            linearLayoutParent.addView(linearLayoutBts);

            Button cancel = new Button(activity);
            // Cancel is drawn as a white button with a 1.0 stroke in the theme color, while
            // confirm is filled with the same theme color, so the two share one accent color.
            cancel.setBackgroundDrawable(DrawableUtil.createStrokedDrawable(getContext(), Color.WHITE, 4, SdkThemeColors.getViewBgColor(), 1.0f));
            // Width MATCH_PARENT with weight 1 on both buttons splits the row into equal halves.
            // The 5 dip inner margins on each button leave a 10 dip gap between them.
            LayoutParams layoutParamsCancel = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 45), 1);
            layoutParamsCancel.setMargins(0, 0, DrawableUtil.getDip(activity, 5), 0);
            cancel.setLayoutParams(layoutParamsCancel);
            cancel.setText(StringResources.cancelText);
            cancel.setTextSize(18);
            cancel.setPadding(0, 0, 0, 0);
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextColor(SdkThemeColors.getTextColor());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            linearLayoutBts.addView(cancel);

            Button confirm = new Button(activity);
            confirm.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
            LayoutParams layoutParamsConfirm = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 45), 1);
            layoutParamsConfirm.setMargins(DrawableUtil.getDip(activity, 5), 0, 0, 0);
            confirm.setLayoutParams(layoutParamsConfirm);
            confirm.setText(StringResources.confirmText);
            confirm.setTextSize(18);
            confirm.setPadding(0, 0, 0, 0);
            confirm.setGravity(Gravity.CENTER);
            confirm.setTextColor(Color.WHITE);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional. When it is null, confirming still closes the
                    // dialog and finishes the activity.
                    if (FloatBoxManager.getParam(activity).onAccountSwitchListener != null) {
                        FloatBoxManager.getParam(activity).onAccountSwitchListener.onAccountSwitch();
                    }
                    // The dialog is dismissed before the activity finishes, so its window is
                    // removed while the activity that owns it is still alive.
                    dismiss();
                    activity.finish();
                }
            });
            linearLayoutBts.addView(confirm);
        } else {
            // In this layout BigTipsView supplies the text, the OK button and the close view, and
            // this dialog only wires their callbacks.
            BigTipsView bigTipView = new BigTipsView(activity, StringResources.switchAccountTips, StringResources.confirmText, true);
            bigTipView.showCloseView();
            // Closing the tip view does the same thing as cancel in the other layout: it dismisses
            // without notifying any listener.
            bigTipView.setViewCloseCallback(new ViewCloseCallback() {
                @Override
                public void onClose() {
                    dismiss();
                }
            });
            bigTipView.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {

                @Override
                public void onOkButtonClicked() {
                    // This is the same confirm sequence as the other layout: notify the optional
                    // listener, dismiss, then finish the activity.
                    if (FloatBoxManager.getParam(activity).onAccountSwitchListener != null) {
                        FloatBoxManager.getParam(activity).onAccountSwitchListener.onAccountSwitch();
                    }
                    dismiss();
                    activity.finish();
                }
            });
            rootLayout.addView(bigTipView, new LayoutParams(DrawableUtil.getDip(activity, 230), DrawableUtil.getDip(activity, 130)));
        }
    }
}
