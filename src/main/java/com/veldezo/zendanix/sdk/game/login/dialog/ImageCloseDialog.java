/*
 * Shows a 320 by 270 image panel with a small close target in its top right corner and an
 * invisible button across its bottom. Tapping the close target only dismisses. Tapping the bottom
 * button dismisses, reports through WjyManager and starts a download through DownloadUtil. The
 * picture is a resource drawable set as the inner layout's background. The outer layout is
 * transparent and wraps its content, so only the panel shows.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DownloadUtil;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.wjy.WjyManager;

public class ImageCloseDialog extends BaseDialog {

    public ImageCloseDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {

        // Base spacing unit. The close target gets 5 on top and 10 on the right; the bottom button
        // gets 10 on its left, right and bottom.
        int imageMargin = DrawableUtil.getDip(getContext(), 5);
        LinearLayout linearMain = new LinearLayout(getContext());
        linearMain.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearMain.setOrientation(LinearLayout.HORIZONTAL);
        linearMain.setLayoutParams(mainParams);
        setContentView(linearMain);

        RelativeLayout relaMain = new RelativeLayout(getContext());
        LinearLayout.LayoutParams relaParams = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 320), DrawableUtil.getDip(getContext(), 270));
        relaMain.setLayoutParams(relaParams);
        // The outer relative layout is the panel frame; the inner one, with the same size, carries
        // the picture.
        relaMain.setBackgroundColor(0x44efefef);
        relaMain.setGravity(Gravity.CENTER);
        linearMain.addView(relaMain);

        RelativeLayout relaSub = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 320), DrawableUtil.getDip(getContext(), 270));
        relaSub.setLayoutParams(subParams);
        relaSub.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("zendanix_wjy_load_bg.png"));
        relaMain.addView(relaSub);

        // No drawable is set on this view; it is a 22 by 22 tap area over the corner of the
        // background picture.
        ImageView closeImage = new ImageView(getContext());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 22),
                DrawableUtil.getDip(getContext(), 22));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, imageMargin, imageMargin *2, 0);
        closeImage.setLayoutParams(closeParams);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Gives the otherwise imageless view a content description that tools and accessibility
        // services can find.
        closeImage.setContentDescription("dialog-image-close");
        relaSub.addView(closeImage);

        Button downloadButton = new Button(getContext());
        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 300),
                DrawableUtil.getDip(getContext(), 40));
        downloadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A 300-unit width plus 10-unit margins on both sides spans the panel's full 320 units.
        downloadParams.setMargins(imageMargin *2, 0, imageMargin *2, imageMargin *2);
        // The transparent background lets the panel picture show through, so the tap area looks
        // like part of the image.
        downloadButton.setBackgroundColor(0x00000000);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports, then starts the download through DownloadUtil.
                dismiss();
                WjyManager.getInstance().report(0, 2);
                DownloadUtil.startDownload(getContext());
            }
        });
        relaSub.addView(downloadButton,downloadParams);
    }
}
