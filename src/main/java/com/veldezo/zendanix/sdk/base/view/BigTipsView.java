/*
 * Builds the whole panel in code: a nine-patch background, a vertical body centred in the layout
 * that holds the tip text above a full-width button, and a close icon pinned to the top right. The
 * small flag only scales text sizes, margins and button height. Both click listeners read their
 * listener fields at tap time, so the setters may be called after construction, and taps before
 * that do nothing.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;

/**
 * Tip panel laid over a dialog panel: a centred message and one button. The close icon in the top
 * right corner stays hidden until showCloseView is called.
 */
public class BigTipsView extends RelativeLayout {

    /**
     * Set through setOnButtonClickListener and called when the button is tapped.
     */
    public interface OnButtonClickListener {
        void onOkButtonClicked();
    }

    private TextView tipView;
    private Button okButton;
    private ImageView closeView;
    private OnButtonClickListener onButtonClickListener;
    private ViewCloseCallback viewCloseCallback;

    public BigTipsView(Context context, String tip, String buttonText) {
        this(context, tip, buttonText, false);
    }

    /**
     * @param small compact text and margins, for a small slot such as 230 x 130 dp
     */
    public BigTipsView(Context context, String tip, String buttonText, boolean small) {
        super(context);
        init(context, tip, buttonText, small);
    }

    private void init(Context context, String tip, String buttonText, boolean small) {
        setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        // Taps on the panel must not reach the views it covers.
        setClickable(true);

        // Side margin of 15 dp in the small form and 30 dp otherwise; the body spans the width
        // minus these margins.
        int margin = DrawableUtil.getDip(context, small ? 15 : 30);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centred both ways, so the body stays in the middle whatever the panel height.
        bodyParams.addRule(CENTER_IN_PARENT);
        bodyParams.setMargins(margin, 0, margin, 0);
        addView(body, bodyParams);

        tipView = new TextView(context);
        tipView.setText(tip);
        tipView.setTextColor(0xFF353535);
        // Sizes in scaled pixels: 14 sp in the small form, 16 sp otherwise.
        tipView.setTextSize(small ? 14 : 16);
        tipView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gap between the text and the button: 10 dp in the small form, 25 dp otherwise.
        tipParams.bottomMargin = DrawableUtil.getDip(context, small ? 10 : 25);
        body.addView(tipView, tipParams);

        okButton = new Button(context);
        okButton.setText(buttonText);
        okButton.setTextColor(Color.WHITE);
        okButton.setTextSize(small ? 12 : 14);
        // The default button padding is removed, leaving the fixed height set below to size the
        // button.
        okButton.setPadding(0, 0, 0, 0);
        // Blue and green themes get a rounded shape in the theme colour with a radius argument of
        // 4; every other theme value uses the orange nine-patch.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            okButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(context,
                    SdkThemeColors.getViewBgColor(), 4));
        } else {
            okButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
                    "zendanix_orange_press.9.png"));
        }
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onOkButtonClicked();
                }
            }
        });
        // Full width, with a fixed height of 30 dp in the small form or 36 dp otherwise.
        body.addView(okButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, small ? 30 : 36)));

        closeView = new ImageView(context);
        closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
        int padding = DrawableUtil.getDip(context, 5);
        // A padding of 5 dp inside the 30 dp square leaves 20 dp for the icon, and the same 5 dp
        // offsets the square from the top and right edges.
        closeView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, padding, padding, 0);
        // GONE means the icon takes no space and gets no taps until showCloseView is called.
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCloseCallback != null) {
                    viewCloseCallback.onClose();
                }
            }
        });
        // Added after the body, so it draws above the body and receives taps where the two
        // overlap.
        addView(closeView, closeParams);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void showCloseView() {
        closeView.setVisibility(VISIBLE);
    }

    public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
        this.viewCloseCallback = viewCloseCallback;
    }
}
