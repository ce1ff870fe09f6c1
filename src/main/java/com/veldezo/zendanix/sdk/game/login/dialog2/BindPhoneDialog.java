/*
 * Builds a phone-binding dialog in which the user types a phone number and asks for an SMS code.
 * The fields phoneInput and sendButton are created in addBindForm, which initContent calls, so
 * sendSmsCode depends on initContent having run. A click on the send button passes through
 * sendSmsCode, which checks for empty and badly formed input and limits sends to one every 3
 * seconds, and then requestSmsCode calls ChannelHelper.sendSmsCode with the current user's
 * account, core user and session id. When the result code is "0" the phone number and data.times
 * go to OnSmsSentListener. When data.service is "0" an ImageVerifyCodeDialog opens, and the
 * request is sent again with the image code the user enters.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * 绑定手机号界面.
 */
public class BindPhoneDialog extends DialogCommonLayout {

  /** 发送按钮. */
  private Button sendButton;

  /** 电话号码输入框. */
  private EditText phoneInput;

  /** 上一次点击发送按钮的时间. */
  private long lastTime = 0;

  /** 监听. */
  private OnSmsSentListener listener;
  
  /** 视图关闭回调接口. */
  private ViewCloseCallback viewCloseCallback;

  /**
   * 构造函数.
   * 
   * @param context 上下文
   */
  public BindPhoneDialog(Context context) {
    super(context);
    setupTitle();
  }

  /**
   * 设置标题.
   */
  private void setupTitle() {
    setTitle("安全绑定");
    setTitleSize(18);
    setBackIconVisible(false);
    // The close icon only forwards to viewCloseCallback, so a close click does nothing while no
    // callback is set.
    setOnCloseClickListener(new OnClickListener() {
      public void onClick(View view) {
        if (null != viewCloseCallback) {
          viewCloseCallback.onClose();
        }
      }
    });
  }

  /**
   * 发送短信.
   */
  private void sendSmsCode() {
    String phone = phoneInput.getText().toString();
    // The empty check runs before the format check, so the user sees a separate toast for "no
    // number" and for "bad number".
    if (TextUtils.isEmpty(phone)) {
      ToastUtil.showToast(context, "请输入手机号");
      return;
    }

    if (ValidatorUtils.isPhoneNumber(phone)) {
      // 3 秒内不重复发送
      long currentTime = System.currentTimeMillis();
      // lastTime starts at 0, so the first valid click always passes. For example, a click at
      // 10000 ms sends and stores 10000, a click at 12000 ms gives 2000 < 3000 and is dropped with
      // no toast, and a click at 13000 ms sends again. Only clicks with a valid number update
      // lastTime.
      if (currentTime - lastTime >= 3000L) {
        lastTime = currentTime;
        // The first attempt sends an empty image code. A real code is passed only by the retry
        // from the image verification dialog.
        requestSmsCode("");
      }
    } else {
      ToastUtil.showToast(context, "请输入正确的手机号");
    }
  }

  /**
   * 添加底栏.
   * 
   * @param context 上下文
   * @param relativeLayout 相对局部
   */
  private void addBottomContainer(Context context, RelativeLayout relativeLayout) {
    RelativeLayout bottomLayout;
    RelativeLayout.LayoutParams layoutParams;
    bottomLayout = new RelativeLayout(context);
    // Id 19 is the anchor that addBindForm uses to place its content above this bar, so the two
    // values must change together.
    bottomLayout.setId(19);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        DrawableUtil.getDip(context, 40));
    bottomLayout.setPadding(0, DrawableUtil.getDip(context, 8), 0, DrawableUtil.getDip(context, 8));
    layoutParams.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30),
        0);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    relativeLayout.addView(bottomLayout, layoutParams);
  }

  /**
   * 添加表单.
   * 
   * @param context 上下文
   * @param parentView 父视图
   */
  private void addBindForm(Context context, RelativeLayout parentView) {
    RelativeLayout contentLayout;
    RelativeLayout.LayoutParams contentParams;
    RelativeLayout tipLayout;
    TextView tipTitle;
    RelativeLayout.LayoutParams tipTitleParams;
    TextView tipContent;
    RelativeLayout.LayoutParams tipContentParams;
    RelativeLayout inputLayout;
    RelativeLayout.LayoutParams inputParams;
    TextView phoneNum;
    RelativeLayout.LayoutParams phoneNumParams;
    Drawable drawable;
    RelativeLayout.LayoutParams inputLayoutParams;
    TextView line;
    RelativeLayout.LayoutParams lineParams;

    contentLayout = new RelativeLayout(context);
    contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT);
    // The form area is stretched between view 34 above and the bottom bar (id 19) below, with 30dp
    // side margins.
    contentParams.addRule(RelativeLayout.BELOW, 34);
    contentParams.addRule(RelativeLayout.ABOVE, 19);
    contentParams.setMargins(DrawableUtil.getDip(context, 30), 0,
        DrawableUtil.getDip(context, 30), 0);
    parentView.addView(contentLayout, contentParams);

    sendButton = new Button(context);
    // Theme types 1 and 2 get a rounded background with a radius of 4 in the theme's view colour
    // and no padding. Every other theme type uses the nine-patch asset.
    if ((1 == SdkThemeColors.typeThemeColors) || (2 == SdkThemeColors.typeThemeColors)) {
      sendButton.setPadding(0, 0, 0, 0);
      sendButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
          SdkThemeColors.getViewBgColor(), 4));
    } else {
      sendButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
    }
    // Id 36 is the anchor for tipLayout, which fills all the space above the button pinned to the
    // bottom.
    sendButton.setId(36);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, DrawableUtil.getDip(context, 26));
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    sendButton.setText("发送短信");
    sendButton.setTextSize(12);
    sendButton.setTextColor(Color.WHITE);
    sendButton.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        sendSmsCode();
      }
    });

    contentLayout.addView(sendButton, params);

    tipLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    tipParams.addRule(RelativeLayout.ABOVE, 36);
    tipLayout.setGravity(Gravity.CENTER);
    contentLayout.addView(tipLayout, tipParams);

    tipTitle = new TextView(context);
    tipTitle.setId(37);
    tipTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    tipTitleParams.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
    tipTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    tipTitle.setText("你的账号存在不安全登录情况");
    tipTitle.setTextSize(12);

    tipTitle.setTextColor(0xFFFA8E14);
    tipLayout.addView(tipTitle, tipTitleParams);

    tipContent = new TextView(context);
    tipContent.setId(38);
    tipContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The body text is placed below the title (id 37), and the input row below it uses id 38 to
    // sit under the body text.
    tipContentParams.addRule(RelativeLayout.BELOW, 37);
    tipContent.setGravity(Gravity.CENTER_HORIZONTAL);
    tipContent.setText("请尽快绑定手机，提升安全性");
    tipContent.setTextSize(12);
    tipContent.setTextColor(0xFFFA8E14);
    tipLayout.addView(tipContent, tipContentParams);

    inputLayout = new RelativeLayout(context);
    // The input row is a fixed 240dp by 30dp box, centred horizontally. The icon, the EditText and
    // the underline all overlap inside it.
    inputParams = new RelativeLayout.LayoutParams(
        DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 30));
    inputParams.setMargins(0, DrawableUtil.getDip(context, 20), 0, DrawableUtil.getDip(context, 10));
    inputParams.addRule(RelativeLayout.BELOW, 38);
    inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    inputLayout.setGravity(Gravity.CENTER_VERTICAL);
    tipLayout.addView(inputLayout, inputParams);

    phoneNum = new TextView(context);
    phoneNumParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.FILL_PARENT);
    phoneNumParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    phoneNum.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
    phoneNum.setGravity(Gravity.CENTER_VERTICAL);

    drawable = DrawableUtil.loadResourceDrawable("zendanix_phone.png");
    // setCompoundDrawables draws a drawable only at its bounds, so without this 18dp by 18dp box
    // the icon would have no size.
    drawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18),
        DrawableUtil.getDip(getContext(), 18));
    phoneNum.setCompoundDrawables(drawable, null, null, null);
    inputLayout.addView(phoneNum, phoneNumParams);

    phoneInput = new EditText(context);
    inputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        DrawableUtil.getDip(context, 30));
    // The phone icon and the EditText overlap in the same row. The 40dp left padding keeps typed
    // text clear of the icon, which has 10dp of padding and is 18dp wide.
    phoneInput.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
    phoneInput.setBackgroundColor(Color.TRANSPARENT);
    phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    phoneInput.setHint("输入手机号");
    // Only the characters 0 to 9 are accepted, so the check in sendSmsCode deals with length and
    // format and not with letters or symbols.
    phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    phoneInput.setTextSize(12);
    phoneInput.setSingleLine();
    phoneInput.setHintTextColor(0xFFBFBFBF);
    phoneInput.setTextColor(0xFF646464);
    inputLayout.addView(phoneInput, inputLayoutParams);

    line = new TextView(context);
    // A 1dp view at the bottom of the 240dp row acts as the field's underline, because the
    // EditText's own background is transparent.
    lineParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
        DrawableUtil.getDip(context, 1));
    lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    line.setBackgroundColor(0xFFC1C1C1);
    inputLayout.addView(line, lineParams);
  }

  /**
   * 请求短信代码.
   * 
   * @param imageCode 图片代码
   */
  private void requestSmsCode(String imageCode) {
    // The number is captured once here, and the callback reports this value even if the field
    // changes while the request is pending.
    final String phone = phoneInput.getText().toString();
    RequestCallback<CmdSmsResult.Results> requestCallback = new RequestCallback<CmdSmsResult.Results>() {

      /**
       * 处理短信结果.
       * 
       * @param smsResults 短信结果
       */
      private void handleSmsResult(final CmdSmsResult.Results smsResults, String token) {
        // Code "0" means the SMS was sent. The number handed on is the one it was sent to, read
        // from the field at send time.
        if ("0".equals(smsResults.code)) {
          ToastUtil.showToast(context, smsResults.message);
          // A success with null data still shows the message toast, but the listener is not
          // called.
          if (null != smsResults.data) {
            listener.onSmsSent(phone, smsResults.data.times);
          }
        } else {
          if (smsResults.data != null && "0".equals(smsResults.data.service)) {
            // The image dialog is given the field's current text, read again at this point, and
            // the constant "0".
            final ImageVerifyCodeDialog verifyCodeDialog = new ImageVerifyCodeDialog(context,
                phoneInput.getText().toString(), "0");
            verifyCodeDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
              /**
               * 验证码.
               * 
               * @param imageCode 图片验证码
               */
              public void verify(String imageCode) {
                verifyCodeDialog.dismiss();
                // This retry calls requestSmsCode directly, so it skips the empty, format and
                // 3-second checks in sendSmsCode and leaves lastTime unchanged.
                requestSmsCode(imageCode);
              }
            });
            verifyCodeDialog.show();
          } else {
            ToastUtil.showToast(context, smsResults.message);
          }
        }
      }

      /**
       * 失败回调.
       */
      public void onFailure(int errorCode, String errorMsg, String token) {
        // A transport failure only shows errorMsg. Neither the listener nor the image dialog is
        // involved.
        ToastUtil.showToast(context, errorMsg);
      }

      /**
       * 成功回调.
       */
      public void onSuccess(CmdSmsResult.Results data, String token) {
        handleSmsResult(data, token);
      }
    };

    // The request carries the stored login account, core user and session id together with the
    // phone and image code. The result arrives at requestCallback.
    ChannelHelper.sendSmsCode(context, 0, 0, UserInfoManager.getUserInfo(context).getLoginAccount(),
        UserInfoManager.getUserInfo(context).getCoreUser(), UserInfoManager.getUserInfo(context)
            .getSessionId(), phone, imageCode, requestCallback, "");
  }

  /**
   * 设置监听.
   * 
   * @param listener 监听接口
   */
  public void setListener(OnSmsSentListener listener) {
    // This listener must be set before a request can succeed with data, because the success path
    // calls it without a null check.
    this.listener = listener;
  }

  /**
   * 初始化内容.
   */

  protected View initContent() {
    RelativeLayout contentView;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout relativeLayout;

    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT);

    contentView = new RelativeLayout(context);
    contentView.setGravity(Gravity.CENTER);
    contentView.setLayoutParams(layoutParams);

    relativeLayout = new RelativeLayout(context);
    contentView.addView(
        relativeLayout,
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT));

    // The bottom bar (id 19) is added first and the form is placed above it through its ABOVE
    // rule.
    addBottomContainer(context, relativeLayout);
    addBindForm(context, relativeLayout);
    return contentView;
  }

  /**
   * 短信发送的监听接口.
   */
  public interface OnSmsSentListener {

    /**
     * 短信发送结束.
     * 
     * @param phoneNumber 手机号
     * @param times 时长
     */
    public void onSmsSent(String phoneNumber, int times);
  }

  /**
   * 初始化标题栏.
   * 
   * @return 标题栏
   */
  protected TitleBar initTitleBar() {
    return new CloseIconTitleBar(context);
  }

  /**
   * 视图关闭回调接口.
   * 
   * @param viewCloseCallback 视图关闭回调接口
   */
  public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
    // Passing null makes the close icon do nothing.
    this.viewCloseCallback = viewCloseCallback;
  }
}
