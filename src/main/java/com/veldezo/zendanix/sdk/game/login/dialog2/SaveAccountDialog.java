/*
 * Shows a prompt that advises the user to save the account and password as a screenshot, with a
 * single "save screenshot" button. The layout is a vertical LinearLayout: the tip text takes all
 * the height the button leaves free, and the button sits below it with 30dp side margins and a
 * 40dp bottom margin. A button click calls OnSaveListener.onClick, and a close-icon click calls
 * ViewCloseCallback.onClose when one is set.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * 保存账号密码对话框.
 */
public class SaveAccountDialog extends DialogCommonLayout {

  /** 保存按钮. */
  private Button saveButton;

  /** 监听接口. */
  private OnSaveListener listener;

  /** 视图关闭回调接口. */
  private ViewCloseCallback viewCloseCallback;

  /**
   * 构造函数.
   * 
   * @param context 上下文
   */
  public SaveAccountDialog(Context context) {
    super(context);
    setupTitle();
  }

  /**
   * 设置标题栏.
   */
  private void setupTitle() {
    setTitle("保存账号密码");
    setTitleSize(18);
    setBackIconVisible(false);
    setOnCloseClickListener(new OnClickListener() {
      public void onClick(View view) {
        if (null != viewCloseCallback) {
          viewCloseCallback.onClose();
        }
      }
    });
  }

  /**
   * 设置监听.
   * 
   * @param listener 监听接口
   */
  public void setListener(OnSaveListener listener) {
    // This must be set before the save button can be clicked, because the click handler calls it
    // without a null check.
    this.listener = listener;
  }

  /**
   * 初始化内容.
   */
  @Override
  protected View initContent() {

    LinearLayout contentLayout;
    contentLayout = new LinearLayout(context);
    android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    contentLayout.setGravity(Gravity.CENTER);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setLayoutParams(layoutParams);

    TextView tipText = new TextView(context);
    tipText.setId(37);
    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, 0, 1f);
    tipParams.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30), 0);
    tipText.setGravity(Gravity.CENTER);
    tipText.setText("为防止丢失账号密码，建议您保存账号密码到相册。\n保存路径:手机内存/SMZhangHao/");
    tipText.setTextSize(12);
    tipText.setTextColor(0xFFED751A);
    contentLayout.addView(tipText, tipParams);

    saveButton = new Button(context);
    saveButton.setPadding(0, 0, 0, 0);
    // Unlike the other dialogs, this button always uses the rounded theme-colour background,
    // whatever the theme type.
    saveButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
        SdkThemeColors.getViewBgColor(), 4));
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DrawableUtil.getDip(context, 26));
    // The 40dp bottom margin keeps the 26dp button off the dialog's bottom edge. The side margins
    // match the 30dp margins of the text.
    buttonParams.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 40));
    saveButton.setText("保存截图");
    saveButton.setTextSize(12);
    saveButton.setTextColor(Color.WHITE);
    saveButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        listener.onClick();
      }});
    contentLayout.addView(saveButton, buttonParams);

    return contentLayout;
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
    this.viewCloseCallback = viewCloseCallback;
  }

  /**
   * 保存监听接口.
   */
  public interface OnSaveListener {
    /**
     * 保存点击事件.
     */
    public void onClick();
  }
}
