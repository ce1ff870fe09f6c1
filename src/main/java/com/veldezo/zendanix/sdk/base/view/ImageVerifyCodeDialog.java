/*
 * A dialog holding a 240x150dp panel with a nine-patch background, which hosts an
 * ImageVerifyCodeLayout. The button label defaults to SEND_SMS unless a name is passed. initView
 * hands the layout whichever listener is set at that moment, so setting one afterwards does not
 * reach the layout. Each show() asks the layout to fetch a fresh code image.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;

public class ImageVerifyCodeDialog extends BaseDialog {

    private Context context;

    public interface VerifyImageCodeListener {
        void verify(String imageCode);
    }

    private String phoneNumber;

    private ImageVerifyCodeLayout imageVerifyCodeLayout;
    private RelativeLayout relativeLayoutMain;

    private String btnString;
    private String service;
    private VerifyImageCodeListener verifyImageCodeListener;

    public ImageVerifyCodeDialog(Context context, String phoneNumber, String service) {
        super(context);

        this.context = context;
        this.phoneNumber = phoneNumber;
        this.service = service;
        this.btnString = StringResources.Strings.SEND_SMS;
    }

    public ImageVerifyCodeDialog(Context context, String phoneNumber, String service, String btnName) {
        super(context);
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.service = service;
        this.btnString = btnName;
    }

    @Override
    protected void initView() {
        LinearLayout layoutDialog = new LinearLayout(getContext());
        // ARGB with alpha 0x44, so the outer layer is a mostly transparent light grey.
        layoutDialog.setBackgroundColor(0x44efefef);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 150));
        layoutDialog.setOrientation(LinearLayout.HORIZONTAL);
        layoutDialog.setGravity(Gravity.CENTER);
        layoutDialog.setLayoutParams(params);

        setContentView(layoutDialog);

        relativeLayoutMain = new RelativeLayout(context); // 背景

        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ViewGroup.LayoutParams paramsRe = new ViewGroup.LayoutParams(DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 150));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(paramsRe);

        layoutDialog.addView(relativeLayoutMain);

        imageVerifyCodeLayout = new ImageVerifyCodeLayout(context, phoneNumber, service, btnString);

        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Hides only the inner layout with GONE; the dialog itself stays open.
        imageVerifyCodeLayout.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                imageVerifyCodeLayout.setVisibility(View.GONE);
            }
        });
        imageVerifyCodeLayout.setVerifyImageCodeListener(verifyImageCodeListener);
        relativeLayoutMain.addView(imageVerifyCodeLayout, relativeLayoutParam);
    }

    /**
     * Back dismisses the dialog directly.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    protected boolean setDismissOutside() {
        return true;
    }

    public void setVerifyImageCodeListener(VerifyImageCodeListener verifyImageCodeListener) {
        this.verifyImageCodeListener = verifyImageCodeListener;
    }

    @Override
    public void show() {
        super.show();
        // The layout exists only once initView has run, hence the null check. Every later show
        // requests a new image.
        if (imageVerifyCodeLayout != null) {
            imageVerifyCodeLayout.resetImageVerifyCode();
        }
    }
}
