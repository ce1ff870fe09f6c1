/*
 * Shows a post-login picture with a title bar in a nine-patch panel. The constructor stores the
 * link kind, target, bitmap and title; initView builds a 30 dp header with the centered title and
 * a close icon, then sizes the picture to fit. Every exit goes through close, which hands the
 * event to the listener set by setOnClickListener or, with none set, just dismisses.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;

/**
 * Picture shown after login. Tapping the picture follows its link (linkType 1: open the link,
 * 2: open the float view page given by displayType); the picture, the close icon and the back key
 * all end in the click listener, which dismisses the dialog and finishes the login.
 */
public class LoginPicDialog extends BaseDialog {

    private Activity activity;
    /**
     * 1 opens link, 2 calls the float view listener, any other value only closes.
     */
    private int linkType;
    /**
     * Passed unchanged to onSkip when linkType is 2; unused otherwise.
     */
    private int displayType;
    private String link;
    /**
     * Must not be null: initView reads its size and sets it on the ImageView.
     */
    private Bitmap image;
    private String title;
    /**
     * When set, this listener owns dismissing; close does not dismiss on its own then.
     */
    private View.OnClickListener clickListener;

    public LoginPicDialog(Activity activity, int linkType, int displayType, String link, Bitmap image, String title) {
        super(activity);
        this.activity = activity;
        this.linkType = linkType;
        this.displayType = displayType;
        this.link = link;
        this.image = image;
        this.title = title;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void initView() {
        LinearLayout main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        main.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(activity, "login_bg.9.png"));
        int padding = DrawableUtil.getDip(getContext(), 8);
        main.setPadding(padding, padding, padding, padding);
        setContentView(main);

        RelativeLayout header = new RelativeLayout(getContext());
        main.addView(header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 30)));
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, titleParams);

        ImageView closeView = new ImageView(getContext());
        closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
        // 6 dp padding inside the 30 dp box shrinks the icon while the whole box stays tappable.
        int closePad = DrawableUtil.getDip(getContext(), 6);
        closeView.setPadding(closePad, closePad, closePad, closePad);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(getContext(), 30), DrawableUtil.getDip(getContext(), 30));
        // Pinned right, opposite the centered title.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(closeView, closeParams);

        // The picture keeps its shape and fits in 320 x 270 dp.
        int maxWidth = DrawableUtil.getDip(getContext(), 320);
        int maxHeight = DrawableUtil.getDip(getContext(), 270);
        int width = maxWidth;
        int height = maxHeight;
        // A bitmap with a zero side keeps the full 320 x 270 dp box instead of being scaled.
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            // The smaller ratio wins so both sides fit, e.g. on a screen where 1 dp is 1 pixel a
            // 640 x 360 bitmap scales by min(0.5, 0.75) = 0.5 to 320 x 180.
            float scale = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
            width = (int) (image.getWidth() * scale);
            height = (int) (image.getHeight() * scale);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null link with kind 1 skips the open and only closes.
                if (linkType == 1 && !TextUtils.isEmpty(link)) {
                    ChannelHelper.openLink(activity, link);
                } else if (linkType == 2) {
                    SDKLoginParam param = LoginManager.getInstance(activity).getLoginParam(activity);
                    // The listener is optional in the login param; without it kind 2 only closes.
                    if (param.onSkipToFloatViewListener != null) {
                        param.onSkipToFloatViewListener.onSkip(displayType);
                    }
                }
                // Closes after the link step whichever kind ran, so a tap never leaves the dialog
                // open.
                close(v);
            }
        });
        main.addView(imageView, new LinearLayout.LayoutParams(width, height));
    }

    private void close(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // No view exists for back, so the listener receives null as its view.
        close(null);
    }
}
