/*
 * Shows a message inside the prevent-dialog frame using an AgeTipDialog view. Pressing its agree
 * button stores 1 under ageWarningShownKey in local storage and dismisses the dialog. The base
 * dialog ignores the back key, so in this code the agree button is the way the user closes it.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.content.Context;
import android.view.View;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.prevent.realname.AgeTipDialog;

public class MessageDialog extends PreventBaseDialog {
    private Context context;
    private CharSequence message;
    public MessageDialog(Context context, CharSequence message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected View createContentView() {
        // AgeTipDialog is used here as a plain view and is sized and centred by
        // PreventBaseDialog.initView like any other content view.
        AgeTipDialog ageTipDialog = new AgeTipDialog(context);
        ageTipDialog.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ageTipDialog.setContentText(message);
        ageTipDialog.setAgreeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 1 under ageWarningShownKey when the tip is acknowledged, then dismisses.
                LocalStorageMain.getInstance(getContext()).putInt(StringResources.PrefKeys.ageWarningShownKey, 1);
                dismiss();
            }
        });


        return ageTipDialog;
    }
}
