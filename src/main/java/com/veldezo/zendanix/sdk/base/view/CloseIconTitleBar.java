/*
 * TitleBar variant that hides the back icon and shows close at once; since setCloseIconVisible
 * already ran, later close listeners leave its visibility alone.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;

/**
 * Title bar without the back icon and with the close icon shown from the start.
 */
public class CloseIconTitleBar extends TitleBar {

    public CloseIconTitleBar(Context context) {
        super(context);
        setBackIconVisible(false);
        setCloseIconVisible(true);
    }
}
