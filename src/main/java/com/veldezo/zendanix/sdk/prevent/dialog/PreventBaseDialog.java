/*
 * Frame shared by the prevent dialogs. initView, a BaseDialog hook, fills the window with a
 * RelativeLayout and centres the view returned by createContentView in a fixed-size box. The box
 * is 330x280 dp when SdkThemeColors.typeThemeColors is 1 or 2 and 300x250 dp otherwise, converted
 * to pixels by DrawableUtil.getDip. Back presses are swallowed.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

public class PreventBaseDialog extends BaseDialog {
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout.LayoutParams layoutParams;

    public PreventBaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams1);
        setContentView(rootLayout);

        // The static theme type is read each time initView runs, so a change only affects dialogs
        // built afterwards.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors==2) {
            layoutParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 330), DrawableUtil.getDip(context, 280));
        }else{
            layoutParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        View contentView = createContentView();
        // A null content view leaves the dialog as an empty full-screen layout.
        if (contentView != null)
            rootLayout.addView(contentView, layoutParams);
    }

    // Subclasses supply the view shown centered in the dialog.
    protected View createContentView() {
        return null;
    }

    @Override
    public void onBackPressed() {}
}
