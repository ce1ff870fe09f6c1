/*
 * Shows a security notice during login, made of a warning icon, a line of text and a "verify now"
 * button. The dialog does no verification itself: a button click only calls
 * OnVerifyListener.onVerifyClick, and a close-icon click only calls ViewCloseCallback.onClose,
 * each only when set. initContent stacks a bottom bar (id 24) under a form area that lies between
 * view 23 and that bar. Inside the form area the button (id 33) is pinned to the bottom, and the
 * icon (id 25) and the text sit centred above it.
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
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * 手机验证对话框（登录时）.
 */

public class PhoneVerifyDialog extends DialogCommonLayout {
  /** 验证按钮. */
  private Button verifyButton;

  /** 监听接口. */
  private OnVerifyListener listener;
  
  /** 视图关闭回调接口. */
  private ViewCloseCallback viewCloseCallback;

  /**
   * 构造函数.
   * 
   * @param context 上下文
   */

  public PhoneVerifyDialog(Context context) {
    super(context);
    setupTitle();
  }

  /**
   * 设置标题栏.
   */
  private void setupTitle() {
    setTitle("安全提示");
    setTitleSize(18);
    setBackIconVisible(false);
    // A close click is forwarded only when viewCloseCallback is non-null. Otherwise it is ignored.
    setOnCloseClickListener(new OnClickListener() {
      public void onClick(View view) {
        if (null != viewCloseCallback) {
          viewCloseCallback.onClose();
        }
      }
    });
  }

  /**
   * 添加底栏.
   * 
   * @param context 上下文
   * @param parentView 父视图
   */
  private void addBottomContainer(Context context, RelativeLayout parentView) {

    RelativeLayout bottomLayout = new RelativeLayout(context);
    // Id 24 is the anchor used by addVerifyForm to keep the form above this 30dp bar, so the two
    // must change together.
    bottomLayout.setId(24);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, DrawableUtil.getDip(context, 30));
    bottomLayout.setPadding(0, DrawableUtil.getDip(context, 8), 0, DrawableUtil.getDip(context, 8));
    layoutParams.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30),
        0);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    parentView.addView(bottomLayout, layoutParams);
  }

  /**
   * 添加验证表单.
   * 
   * @param context 上下文
   * @param parentView 父视图
   */
  private void addVerifyForm(Context context, RelativeLayout parentView) {
    RelativeLayout formLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    // The form fills the space from below view 23 down to the bottom bar, with 30dp on each side.
    formParams.addRule(RelativeLayout.BELOW, 23);
    formParams.addRule(RelativeLayout.ABOVE, 24);
    formParams.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30), 0);
    parentView.addView(formLayout, formParams);

    verifyButton = new Button(context);
    // Theme types 1 and 2 get a rounded background with a radius of 4 in the theme's view colour.
    // All other types use the nine-patch asset.
    if ((1 == SdkThemeColors.typeThemeColors) || (2 == SdkThemeColors.typeThemeColors)) {
      verifyButton.setPadding(0, 0, 0, 0);
      verifyButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
          SdkThemeColors.getViewBgColor(), 4));
    } else {
      verifyButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
    } 
    // Id 33 lets contentLayout place itself above the button.
    verifyButton.setId(33);
    verifyButton.setText("立即验证");
    verifyButton.setTextColor(Color.WHITE);
    verifyButton.setOnClickListener(new OnClickListener() {
      public void onClick(View view) {
        // With no listener set, a click on the button has no effect.
        if (listener != null) {
          listener.onVerifyClick();
        }
      }
    });

    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, DrawableUtil.getDip(context, 26));
    verifyButton.setTextSize(12);
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    formLayout.addView(verifyButton, buttonParams);

    RelativeLayout contentLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    // contentLayout takes the whole area above the button and centres the icon and text inside it.
    contentParams.addRule(RelativeLayout.ABOVE, 33);
    contentLayout.setGravity(Gravity.CENTER);
    formLayout.addView(contentLayout, contentParams);

    ImageView tipImage = new ImageView(context);
    // Id 25 is the anchor that places the notice text 8dp below this 60dp icon.
    tipImage.setId(25);
    tipImage.setImageDrawable(DrawableUtil.loadResourceDrawable("attention.png"));
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
        DrawableUtil.getDip(context, 60), DrawableUtil.getDip(context, 60));
    imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    imageParams.setMargins(0, DrawableUtil.getDip(context, 10), 0, 0);
    contentLayout.addView(tipImage, imageParams);

    TextView tipText = new TextView(context);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    textParams.setMargins(0, DrawableUtil.getDip(context, 8), 0, 0);
    textParams.addRule(RelativeLayout.BELOW, 25);
    tipText.setGravity(Gravity.CENTER_HORIZONTAL);
    tipText.setText("为了您的账号安全，本次登录需验证手机号");
    tipText.setTextSize(12);
    tipText.setTextColor(0xFF333333);
    contentLayout.addView(tipText, textParams);
  }

  /**
   * 设置监听.
   * 
   * @param listener 监听接口
   */
  public void setListener(OnVerifyListener listener) {
    // This is optional, because the click handler checks for null.
    this.listener = listener;
  }

  /**
   * 初始化内容.
   */
  @Override
  protected View initContent() {
    RelativeLayout contentView = new RelativeLayout(context);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    contentView.setGravity(Gravity.CENTER);
    contentView.setLayoutParams(layoutParams);

    RelativeLayout relativeLayout = new RelativeLayout(context);
    contentView.addView(relativeLayout,
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT));
    // The bottom bar is added first, and the form refers to it by id 24.
    addBottomContainer(context, relativeLayout);
    addVerifyForm(context, relativeLayout);
    return contentView;
  }

  /**
   * 校验监听接口.
   */
  public interface OnVerifyListener {
    /**
     * 校验点击事件.
     */
    public void onVerifyClick();
  }

  /**
   * 初始化标题栏.
   */
  @Override
  protected TitleBar initTitleBar() {
    return new CloseIconTitleBar(context);
  }

  /**
   * 视图关闭回调接口.
   * 
   * @param viewCloseCallback 视图关闭回调接口
   */
  public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
    // Passing null turns close-icon clicks into no-ops.
    this.viewCloseCallback = viewCloseCallback;
  }
}
