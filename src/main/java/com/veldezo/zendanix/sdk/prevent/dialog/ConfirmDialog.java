/*
 * Builds a one- or two-button confirmation dialog. The constructor only stores the message, the
 * visibility flag and text of each button, and the click listeners. createContentView, the
 * PreventBaseDialog hook, hands them all to a ConfirmLayout drawn on a nine-patch background. The
 * listeners are passed through unchanged, so nothing here dismisses the dialog on a click; the
 * caller's listeners must do that.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.content.Context;
import android.view.View;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.prevent.realname.ConfirmLayout;

/**
 * Confirm dialog, used for dialog with 1 or 2 buttons.
 */
public class ConfirmDialog extends PreventBaseDialog {
    private Context context;
    private String content;
    private boolean showFirstButton;
    private String firstButtonText;
    private boolean showSecondButton;
    private String secondButtonText;
    private View.OnClickListener firstClickListener;
    private View.OnClickListener secondClickListener;

    public ConfirmDialog(Context context, String content, boolean showFirstButton, String firstButtonText, boolean showSecondButton, String secondButtonText,
                         View.OnClickListener firstClickListener,  View.OnClickListener secondClickListener) {
        super(context);
        this.context = context;
        this.content = content;
        this.showFirstButton = showFirstButton;
        this.firstButtonText = firstButtonText;
        this.showSecondButton = showSecondButton;
        this.secondButtonText = secondButtonText;
        this.firstClickListener = firstClickListener;
        this.secondClickListener = secondClickListener;
    }

    @Override
    protected View createContentView() {
        ConfirmLayout confirmLayout = new ConfirmLayout(context);
        confirmLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        // Text and visibility are applied before the listeners, and a hidden button still gets its
        // text and listener, so both are in place if it is shown later.
        confirmLayout.setContent(content, showFirstButton, firstButtonText, showSecondButton, secondButtonText);
        confirmLayout.setFirstClickListener(firstClickListener);
        confirmLayout.setSecondClickListener(secondClickListener);
        return confirmLayout;
    }
}
