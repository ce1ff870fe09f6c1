/*
 * Hosts the real-name verification form in a dialog. initView nests three views: a translucent
 * 300x250 dp LinearLayout, a RelativeLayout with a nine-patch background, and the RealNameLayout
 * form. When the form reports success, a BigTipsView with an OK button is laid over it. Pressing
 * OK dismisses the dialog, calls Callback.onSuccess if a callback is set, and starts
 * PreventManager with the context cast to an Activity. The dialog can also be closed by the back
 * key (only when skipRealName is "1") or by the form's close icon. Both paths go through
 * closeDialog.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.b.CloseListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.realname.RealNameLayout;
import com.veldezo.zendanix.sdk.prevent.realname.RealNameView;

public class RealNameDialog extends BaseDialog {
    private Context context;
    private RelativeLayout relativeLayoutMain;
    private RealNameLayout realNameLayout;
    private Callback callback;
    private BigTipsView tipsView;
    private CloseListener closeListener;

    @Override
    public void onBackPressed() {
        // Writing the constant first in equals also handles a null skipRealName, which counts as
        // not skippable.
        if ("1".equals(PreventManager.preventParams.skipRealName))
            closeDialog();
    }

    private void closeDialog() {
        dismiss();
        // closeListener is called without a null check, so setCloseListener must be called before
        // any back press or close-icon click.
        this.closeListener.onClose();
    }

    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {
        LinearLayout contentLayout = new LinearLayout(getContext());
        // The colour is ARGB: alpha 0x44 out of 0xFF, about 27 percent, over a light grey.
        contentLayout.setBackgroundColor(0x44efefef);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 300),
                DrawableUtil.getDip(getContext(), 250));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(layoutParams);
        setContentView(contentLayout);

        relativeLayoutMain = new RelativeLayout(context);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(layoutParams2);
        contentLayout.addView(relativeLayoutMain);

        realNameLayout = new RealNameLayout(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));

        realNameLayout.setListener(new RealNameView.RealNameListener() {
            @Override
            public void onVerifySuccess() {
                // Each success report adds a new BigTipsView on top; the form stays attached
                // underneath it.
                tipsView = new BigTipsView(context, "恭喜!实名认证成功", StringResources.Strings.OK_BUTTON);
                tipsView.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {
                    @Override
                    public void onOkButtonClicked() {
                        dismiss();
                        if (callback != null)
                            callback.onSuccess();
                        // The context must be an Activity here, or the cast throws
                        // ClassCastException.
                        PreventManager.start((Activity) context);
                    }
                });
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
                relativeLayoutMain.addView(tipsView, layoutParams3);
            }
        });
        realNameLayout.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                closeDialog();
            }
        });
        // The form is added here, and any later tips view draws above it because later children of
        // a RelativeLayout draw on top.
        relativeLayoutMain.addView(realNameLayout, layoutParams3);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess();
        void onClose();
    }
}
