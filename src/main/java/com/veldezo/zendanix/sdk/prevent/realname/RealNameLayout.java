/*
 * Body of the real-name dialog: a CloseIconTitleBar above a RealNameView form that carries a fixed
 * notice text. initContent builds a full-size RelativeLayout containing a 30 dp bottom spacer with
 * id 89 and a container with 30 dp side margins that holds the RealNameView. The container has a
 * BELOW rule for id 88 and an ABOVE rule for id 89. The close icon is shown only when
 * PreventManager.preventParams.skipRealName is "1", and its click goes to the ViewCloseCallback.
 * setListener forwards the verification listener to the form.
 */
package com.veldezo.zendanix.sdk.prevent.realname;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.c.ResourceKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

public class RealNameLayout extends DialogCommonLayout {
    private RealNameView realNameView;
    private ViewCloseCallback viewCloseCallback;

    public RealNameLayout(Context context) {
        super(context);
        setupDialog();
    }

    /**
     * Sets up the title bar: title, title size and icons.
     */
    private void setupDialog() {
        setTitle(StringResources.Strings.realNameTitle);
        setTitleSize(18);
        setBackIconVisible(false);
        // Evaluated once, at construction; changing skipRealName later does not update the icon of
        // an existing layout.
        setCloseIconVisible("1".equals(PreventManager.preventParams.skipRealName));
        setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the icon be clicked before setViewCloseCallback is called
                // without causing an error.
                if (viewCloseCallback != null)
                    viewCloseCallback.onClose();
            }
        });
    }

    /**
     * Adds a 30dp spacer aligned to the bottom of the parent view.
     */
    private void addBottomSpacer(Context context, RelativeLayout parentView) {
        RelativeLayout bottomSpacer = new RelativeLayout(context);
        // Id 89 is the anchor for the container's ABOVE rule in addRealNameView.
        bottomSpacer.setId(89);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        parentView.addView(bottomSpacer, layoutParams);
    }

    private void addRealNameView(Context context, RelativeLayout parentView) {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Together the two rules stretch the container between the view with id 88 and the bottom
        // spacer.
        layoutParams.addRule(RelativeLayout.BELOW, 88);
        layoutParams.addRule(RelativeLayout.ABOVE, 89);
        layoutParams.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30), 0);
        parentView.addView(layout, layoutParams);
        realNameView = new RealNameView(context);
        // RealNameView needs initView called explicitly before its tip text is set and before it
        // is added.
        realNameView.initView(context);
        realNameView.setTipText("根据国家相关规定，玩家需实名认证，如未完成实名认证，可能无法正常登录游戏。");
        layout.addView(realNameView);
    }

    public void setListener(RealNameView.RealNameListener listener) {
        // Depends on initContent having created realNameView; until then realNameView is null and
        // this call throws.
        realNameView.setListener(listener);
    }

    @Override
    protected View initContent() {
        RelativeLayout contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(layoutParams);

        RelativeLayout parentView = new RelativeLayout(context);
        contentLayout.addView(parentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The spacer is added first; the container that follows refers to it by id 89.
        addBottomSpacer(context, parentView);
        addRealNameView(context, parentView);

        return contentLayout;
    }

    @Override
    protected TitleBar initTitleBar() {
        return new CloseIconTitleBar(context);
    }

    public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
        this.viewCloseCallback = viewCloseCallback;
    }
}
