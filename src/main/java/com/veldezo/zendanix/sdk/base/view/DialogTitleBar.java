/*
 * TitleBar variant whose subtitle line is always shown and whose close icon is not revealed when a
 * close listener is set.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.View;

/**
 * Title bar with the subtitle line shown under the title. Its close icon stays hidden unless
 * setCloseIconVisible(true) is called.
 */
public class DialogTitleBar extends TitleBar {

    public DialogTitleBar(Context context) {
        super(context);
        showCloseWithListener = false;
        subTitleView.setVisibility(VISIBLE);
    }

    @Override
    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setOnSubTitleClickListener(View.OnClickListener listener) {
        subTitleView.setOnClickListener(listener);
    }
}
