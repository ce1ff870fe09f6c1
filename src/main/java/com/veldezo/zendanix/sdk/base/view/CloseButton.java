/*
 * Button whose look comes only from the close icon drawable loaded by name; the text is cleared so
 * only the icon shows.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * Close button: the close icon as background, no text.
 */
public class CloseButton extends Button {

    public CloseButton(Context context) {
        super(context);
        setBackgroundDrawable(DrawableUtil.loadResourceDrawable("icon_close.png"));
        setText("");
    }
}
