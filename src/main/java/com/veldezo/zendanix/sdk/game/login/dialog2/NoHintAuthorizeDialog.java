/*
 * Builds a warning dialog for a low-security account that asks whether to authorize reading the
 * phone number for account binding, and routes the user's choice to callbacks. Tapping the
 * authorize button calls AuthorizeListener.onAuthorize. Tapping the "不再提示" link writes the current
 * time to local storage under NO_HINT_KEY and then closes. The close icon only closes. Closing
 * always goes through the optional ViewCloseCallback, and both callbacks are read at click time,
 * so their setters can be called any time after construction.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * 提示账号安全性低，询问是否授权获取手机号的对话框
 */
public class NoHintAuthorizeDialog extends DialogCommonLayout implements View.OnClickListener {

    /**
     * 不再提示标记的存储键
     */
    public static final String NO_HINT_KEY = "none_hint";

    /**
     * Kept as a field only so the authorize row can build and style it; its clicks go to an
     * anonymous handler, not to this class's onClick.
     */
    private Button authorizeButton;

    private AuthorizeListener listener;
    /**
     * Compared by identity in onClick to recognize the "no hint" tap, so it must be the same
     * instance that received this dialog as its click listener.
     */
    private TextView noHintView;

    /**
     * Optional; when null, neither the close icon nor the "no hint" link does anything here beyond
     * the storage write.
     */
    private ViewCloseCallback viewCloseCallback;

    public interface AuthorizeListener {
        public void onAuthorize();
    }

    public NoHintAuthorizeDialog(Context context) {
        super(context);
        setupTitleBar();
    }

    private void setupTitleBar(){
        setTitle("账号安全性低");
        setTitleSize(18);
        setBackIconVisible(false);
        // Unlike the "no hint" link, closing through the icon writes nothing to storage.
        setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCloseCallback != null){
                    viewCloseCallback.onClose();
                }
            }
        });
    }

    /**
     * Builds the bottom strip: a 40dp row pinned to the parent's bottom with 30dp side margins,
     * holding the centered "不再提示" link.
     */
    private void addNoHintRow(Context context, RelativeLayout contentLayout) {
        RelativeLayout rlBottom = new RelativeLayout(context);
        // Id 57 is the anchor that the authorize area's ABOVE rule points at, so the two values
        // must stay in step.
        rlBottom.setId(57);
        RelativeLayout.LayoutParams layoutParams_rlBottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(context, 40));
        // With 8dp top and bottom padding inside a 40dp row, 24dp of height remains, and the
        // link's own 8dp bottom margin comes out of that.
        rlBottom.setPadding(0, DrawableUtil.getDip(context, 8), 0, DrawableUtil.getDip(context, 8));
        layoutParams_rlBottom.setMargins(DrawableUtil.getDip(context, 30),
                0, DrawableUtil.getDip(context, 30), 0);
        layoutParams_rlBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        contentLayout.addView(rlBottom, layoutParams_rlBottom);

        noHintView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams_tvNoHint = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_tvNoHint.setMargins(0, 0, 0, DrawableUtil.getDip(context, 8));
        noHintView.setGravity(Gravity.CENTER_HORIZONTAL);
        noHintView.setText("不再提示");
        noHintView.setTextSize(10);
        noHintView.setTextColor(0xff696969);
        // The dialog itself is the listener, so this tap lands in onClick below rather than in an
        // anonymous handler.
        noHintView.setOnClickListener(this);
        rlBottom.addView(noHintView, layoutParams_tvNoHint);
    }

    /**
     * Fills the space above the bottom strip: the authorize button sits at the bottom of this
     * area, with the warning icon and prompt text stacked above it.
     */
    private void addAuthorizeRow(Context context, RelativeLayout contentLayout) {
        RelativeLayout rlAuthorize = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_rlAuthorize = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_rlAuthorize.addRule(RelativeLayout.BELOW, 56);
        // Must match the id 57 given to the bottom strip, or this area would not stop above the
        // "no hint" link.
        layoutParams_rlAuthorize.addRule(RelativeLayout.ABOVE, 57);
        layoutParams_rlAuthorize.setMargins(DrawableUtil.getDip(context, 30),
                0, DrawableUtil.getDip(context, 30), 0);
        rlAuthorize.setGravity(Gravity.CENTER);
        contentLayout.addView(rlAuthorize, layoutParams_rlAuthorize);

        authorizeButton = new Button(context);
        // Id 64 is what the prompt block anchors to with ABOVE, so the icon and text sit 10dp over
        // the button.
        authorizeButton.setId(64);
        RelativeLayout.LayoutParams layoutParams_authorizeButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(context, 26));
        // Theme values 1 and 2 get a rounded background in the theme's view color with corner
        // radius 4 and no padding; every other value falls back to the orange nine-patch image.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            authorizeButton.setPadding(0, 0, 0, 0);
            authorizeButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
                    SdkThemeColors.getViewBgColor(), 4));
        } else {
            authorizeButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
                    "zendanix_orange_press.9.png"));
        }
        authorizeButton.setTextSize(12);
        layoutParams_authorizeButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        authorizeButton.setText("授权");
        authorizeButton.setTextColor(Color.WHITE);
        // The listener is read when the button is tapped, not when it is built, so setListener may
        // come after the content exists; with no listener the tap does nothing.
        authorizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAuthorize();
                }
            }
        });
        rlAuthorize.addView(authorizeButton, layoutParams_authorizeButton);

        RelativeLayout rlAuthorizeText = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_rlAuthorizeText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_rlAuthorizeText.addRule(RelativeLayout.ABOVE, 64);
        layoutParams_rlAuthorizeText.setMargins(0, 0, 0, DrawableUtil.getDip(context, 10));
        rlAuthorizeText.setGravity(Gravity.CENTER);
        rlAuthorize.addView(rlAuthorizeText, layoutParams_rlAuthorizeText);

        ImageView ivAuthorizeLogo = new ImageView(context);
        ivAuthorizeLogo.setId(65);
        ivAuthorizeLogo.setImageDrawable(DrawableUtil.loadResourceDrawable("attention.png"));
        RelativeLayout.LayoutParams layoutParams_ivAuthorizeLogo = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 50), DrawableUtil.getDip(context, 50));
        layoutParams_ivAuthorizeLogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlAuthorizeText.addView(ivAuthorizeLogo, layoutParams_ivAuthorizeLogo);

        TextView accreditText = new TextView(context);
        RelativeLayout.LayoutParams layoutParams_accreditText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_accreditText.setMargins(0, DrawableUtil.getDip(context, 8), 0, 0);
        layoutParams_accreditText.addRule(RelativeLayout.BELOW, 65);
        accreditText.setGravity(Gravity.CENTER_HORIZONTAL);
        accreditText.setText("是否授权示例平台获取手机号，进行账号绑定");
        accreditText.setTextSize(12);
        accreditText.setTextColor(0xff696969);
        rlAuthorizeText.addView(accreditText, layoutParams_accreditText);
    }

    public void setListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    /**
     * Nests the content RelativeLayout inside a centered outer one and fills it with the two rows,
     * which position themselves through ids rather than through the order they are added.
     */
    @Override
    protected View initContent() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_contentLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(contentLayout, layoutParams_contentLayout);
        addNoHintRow(context, contentLayout);
        addAuthorizeRow(context, contentLayout);
        return relativeLayout;
    }

    @Override
    protected TitleBar initTitleBar() {
        return new CloseIconTitleBar(context);
    }

    /**
     * Only the "no hint" link is registered with this listener; any other view reaching here is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == noHintView){
            // The flag is the tap time from ValidatorUtils.currentTime, not a boolean, and it is
            // written before the close callback runs, so it is saved even when no callback is set.
            LocalStorageMain.getInstance(context).putString(NO_HINT_KEY, ValidatorUtils.currentTime());
            if (viewCloseCallback != null){
                viewCloseCallback.onClose();
            }
        }
    }

    public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
        this.viewCloseCallback = viewCloseCallback;
    }
}
