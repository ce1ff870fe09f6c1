package com.veldezo.zendanix.sdk.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's code-built dialogs: a translucent, untitled window, wrapped and centred. The
 * content is built once in initView, on the first show, so subclasses can set their fields after
 * super(context) and use them there.
 */
public abstract class BaseDialog extends android.app.Dialog {

    public BaseDialog(Context context) {
        // The theme wraps the context in a ContextThemeWrapper whose base context is the one
        // given here; NewLoadingProgressDialog unwraps it to find the Activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Builds the content with setContentView. Called once from onCreate.
     */
    protected abstract void initView();

    /**
     * Vertical offset of the window from the centre, in pixels.
     */
    protected int getY() {
        return 0;
    }

    /**
     * Whether a touch outside the content dismisses the dialog.
     */
    protected boolean setDismissOutside() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.y = getY();
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(setDismissOutside());
    }

    /**
     * Registers the dialog under its class name, replacing the previous dialog of that class, so
     * DialogManager can dismiss it later. It stays registered after dismiss: dismissAllDialog
     * dismisses while iterating the map.
     */
    @Override
    public void show() {
        DialogManager.getInstance().putDialog(getClass().getSimpleName(), this);
        super.show();
    }
}
