/*
 * Builds a dialog panel from two hooks. initTitleBar supplies the bar, which is pinned to the top
 * at 40dp, and initContent supplies the view that fills the rest below it. The public setters only
 * forward to the bar, so they act on whichever TitleBar subclass the hook returned.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * Frame of the SDK's dialog panels: a title bar on top and the content view below it. Both are
 * built inside this constructor, so subclasses can call the title setters right after super().
 * Fields of a subclass are not yet assigned while initContent and initTitleBar run.
 */
public abstract class DialogCommonLayout extends RelativeLayout {

    /**
     * The content's BELOW rule refers to this id, so it has to stay set on the title bar.
     */
    private static final int TITLE_BAR_ID = 0x7f0c0001;

    protected Context context;
    protected TitleBar titleBar;

    public DialogCommonLayout(Context context) {
        super(context);
        // Assigned before initTitleBar runs, because the default hook builds the bar from this
        // field.
        this.context = context;

        titleBar = initTitleBar();
        titleBar.setId(TITLE_BAR_ID);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(titleBar, titleParams);

        View content = initContent();
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.addRule(BELOW, TITLE_BAR_ID);
        addView(content, contentParams);
    }

    protected abstract View initContent();

    /**
     * Override to supply a variant such as DialogTitleBar or CloseIconTitleBar; the result must
     * not be null, since the constructor calls setId on it right away.
     */
    protected TitleBar initTitleBar() {
        return new TitleBar(context);
    }

    public void setTitle(CharSequence title) {
        titleBar.setTitle(title);
    }

    public void setTitleSize(float size) {
        titleBar.setTitleSize(size);
    }

    public void setSubTitle(CharSequence subTitle) {
        titleBar.setSubTitle(subTitle);
    }

    public void setBackDesc(String desc) {
        titleBar.setBackDesc(desc);
    }

    public void setBackIconVisible(boolean visible) {
        titleBar.setBackIconVisible(visible);
    }

    public void setCloseIconVisible(boolean visible) {
        titleBar.setCloseIconVisible(visible);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        titleBar.setOnBackClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        titleBar.setOnCloseClickListener(listener);
    }
}
