/*
 * Hosts a SaveAccountDialog view inside a fixed 300×250 dip dialog and makes its save action
 * depend on the storage write permission. When the view's save click finds WRITE_EXTERNAL_STORAGE
 * granted, the dialog dismisses and notifies the GrantedListener. Otherwise it opens a
 * StoragePermissionDialog and stays shown. Closing the inner view dismisses this dialog and
 * forwards to the ViewCloseCallback, and the back key does nothing, so these are the only ways
 * out.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.game.login.dialog2.SaveAccountDialog;

/**
 * 保存账号密码弹窗
 */

public class PermissionDialog extends BaseDialog {
    /**
     * Kept as an Activity because both the permission check and the StoragePermissionDialog
     * constructor need one.
     */
    private Activity activity;
    private SaveAccountDialog saveAccountView;
    private ViewCloseCallback viewCloseCallback;
    private GrantedListener grantedListener;

    public PermissionDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Called only when the save click finds the storage permission already granted, right after
     * this dialog is dismissed.
     */
    public interface GrantedListener {
        void onGranted();
    }

    /**
     * Optional. If left null, a granted save click only dismisses this dialog.
     */
    public void setGrantedListener(GrantedListener listener) {
        this.grantedListener = listener;
    }

    @Override
    protected void initView() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundColor(0x44EFEFEF);
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(activity, 300),
                DrawableUtil.getDip(activity, 250)
        );
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(mainLp);
        setContentView(linearLayout);

        RelativeLayout relativeLayoutMain = new RelativeLayout(activity);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(activity, "login_bg.9.png"));
        ViewGroup.LayoutParams authorizeLp = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(activity, 300),
                DrawableUtil.getDip(activity, 250));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(authorizeLp);
        linearLayout.addView(relativeLayoutMain);

        saveAccountView = new SaveAccountDialog(activity);
        // The dialog is dismissed before the outer callback runs, so the callback sees this dialog
        // already closing.
        saveAccountView.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                dismiss();
                if (viewCloseCallback != null) {
                    viewCloseCallback.onClose();
                }
            }
        });
        saveAccountView.setListener(new SaveAccountDialog.OnSaveListener() {
            @Override
            public void onClick() {
                // The permission is only checked here, never requested. When it is denied this
                // dialog stays open, so the user can tap save again after granting it in settings.
                int state = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(state == PackageManager.PERMISSION_GRANTED) {
                    dismiss();
                    if(grantedListener != null){
                        grantedListener.onGranted();
                    }
                } else {
                    new StoragePermissionDialog(activity).show();
                }
            }
        });
        RelativeLayout.LayoutParams saveAccountViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The save view fills the whole 300×250 dip nine-patch panel.
        relativeLayoutMain.addView(saveAccountView, saveAccountViewLp);

    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * Optional. If left null, closing the inner view only dismisses this dialog.
     */
    public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
        this.viewCloseCallback = viewCloseCallback;
    }
}
