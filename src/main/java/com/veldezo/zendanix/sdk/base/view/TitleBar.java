/*
 * Builds a three-part bar in code: a tappable back group on the left, a stacked title and subtitle
 * centred in the whole bar, and a close icon on the right. The subtitle, the back text and the
 * close icon start hidden and appear through their setters. Two rules meet in
 * setOnCloseClickListener: a listener may reveal the close icon, unless a subclass cleared
 * showCloseWithListener or setCloseIconVisible has already been called.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * Title bar of the SDK's dialog panels: back icon and back text on the left, title with an
 * optional subtitle line in the centre, close icon on the right. The background stays transparent
 * so the panel behind shows through.
 */
public class TitleBar extends RelativeLayout {

    protected Context context;
    protected LinearLayout backLayout;
    protected ImageView backIcon;
    protected TextView backDescView;
    protected LinearLayout titleLayout;
    protected TextView titleView;
    protected TextView subTitleView;
    protected ImageView closeIcon;
    /**
     * Whether a close listener shows the close icon. Once setCloseIconVisible has been called,
     * that choice wins.
     */
    protected boolean showCloseWithListener = true;
    private boolean closeVisibilitySet = false;
    /**
     * Read when the back group is tapped, so it can be set or replaced at any time after
     * construction; null makes taps do nothing.
     */
    private View.OnClickListener backListener;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // All sizes are dp converted to pixels once here, and 5dp is the base unit for padding and
        // margins.
        int dip5 = DrawableUtil.getDip(context, 5);

        backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding is twice the right padding, 10dp against 5dp, which moves the back icon
        // away from the edge.
        backLayout.setPadding(dip5 * 2, 0, dip5, 0);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backLayout, backParams);

        backIcon = new ImageView(context);
        backIcon.setImageDrawable(DrawableUtil.loadResourceDrawable("go_back2.png"));
        backLayout.addView(backIcon, new LinearLayout.LayoutParams(
                DrawableUtil.getDip(context, 20), DrawableUtil.getDip(context, 20)));

        backDescView = new TextView(context);
        backDescView.setTextColor(0xFF999999);
        backDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backDescView.setGravity(Gravity.CENTER_VERTICAL);
        backDescView.setVisibility(GONE);
        backLayout.addView(backDescView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The back icon and its text share one tap area.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });

        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side views, so a long title or back
        // text can overlap them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleLayout, titleParams);

        titleView = new TextView(context);
        titleView.setTextColor(0xFF353535);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextColor(0xFF999999);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setVisibility(GONE);
        titleLayout.addView(subTitleView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
        // The 5dp padding on each side of the 30dp square leaves 20dp for the image while keeping
        // the larger tap area.
        closeIcon.setPadding(dip5, dip5, dip5, dip5);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(CENTER_VERTICAL);
        closeParams.rightMargin = dip5;
        // Hidden until setCloseIconVisible or a close listener reveals it.
        closeIcon.setVisibility(GONE);
        addView(closeIcon, closeParams);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleSize(float size) {
        // The size is read as sp, so it follows the user's font scale like the defaults set in
        // init.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Empty text hides the subtitle line.
     */
    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        // TextUtils.isEmpty treats null and "" alike, so both hide the line.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setBackDesc(String desc) {
        backDescView.setText(desc);
        // The back text follows the same rule; while it is hidden, the back group holds only the
        // icon.
        backDescView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    /**
     * Hides only the icon; a back text set with setBackDesc stays and still reacts to taps.
     */
    public void setBackIconVisible(boolean visible) {
        backIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseIconVisible(boolean visible) {
        closeVisibilitySet = true;
        closeIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backListener = listener;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        // The icon gets the listener directly, so taps reach it only while it is visible. A
        // non-null listener reveals the icon only when no explicit visibility was set and the
        // subclass allows it. For a plain TitleBar, setting a listener shows the icon, but after
        // setCloseIconVisible(false) the icon stays hidden. A null listener never hides an icon
        // that is already shown.
        closeIcon.setOnClickListener(listener);
        if (!closeVisibilitySet && showCloseWithListener && listener != null) {
            closeIcon.setVisibility(VISIBLE);
        }
    }
}
