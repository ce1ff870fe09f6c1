/*
 * A Button whose look is set by passing three nine-patch drawables to ImageUtil.setStateImage,
 * with the first image reused as the third. Every constructor calls init, so buttons made in code
 * and buttons made from XML look the same.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;

public class GreenButton extends Button {

    public GreenButton(Context context) {
        super(context);

        init();
    }

    public GreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GreenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    protected void init() {

        ImageUtil.setStateImage(this, DrawableUtil.loadNinePatchDrawable(getContext(), "button_green_1.9.png"),
                DrawableUtil.loadNinePatchDrawable(getContext(), "button_green_2.9.png"), DrawableUtil.loadNinePatchDrawable(getContext(), "button_green_1.9.png"));
    }

}
