/*
 * Shows a form for entering an SMS code sent to the user's stored phone, then submits it to bind
 * that phone to the account. initContent builds the body: a bottom spacer, then an input area with
 * a masked-phone tip, a six-digit code field, a send button started as soon as it is built, and a
 * confirm button. onClick handles both buttons. The send button requests a new code through
 * requestSmsCode, rate limited, and may first go through an image verification dialog. The confirm
 * button runs CmdBindingPhone and, on success, records the stored phone as the user's mobile. The
 * ViewCloseCallback set from outside fires from the title bar's close click and after a successful
 * bind.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdBindingPhone;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;

public class VerifyCodeDialog extends DialogCommonLayout implements View.OnClickListener {

	private Button confirmButton;
	private EditText codeInput;
	private TextView tipText;
	private CountdownButton sendCodeButton;
	private ViewCloseCallback viewCloseCallback;
	/**
	 * Time in ms of the last accepted send click. Starting at 0 lets the first click pass the
	 * 3000ms gap check.
	 */
	private long lastTime = 0;

	public VerifyCodeDialog(Context context) {
		super(context);
		// Sets the title, shows the back icon and routes the close click to viewCloseCallback.
		setupTitle();
	}

	/**
	 * 初始化导航栏
	 */
	private void setupTitle() {
		setTitle("输入验证码");
		setBackIconVisible(true);
		setOnCloseClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a callback set after construction through
				// setViewCloseCallback is still used.
				if (viewCloseCallback != null) {
					viewCloseCallback.onClose();
				}
			}
		});
	}

	/**
	 * 添加底部间隔
	 */
	private void addBottomSpacer(Context mContext, RelativeLayout contentView) {
		RelativeLayout bottomLayout = new RelativeLayout(mContext);
		// Id 0x031 is the anchor of the input area's ABOVE rule. This spacer must therefore be a
		// sibling of mainLayout in the same parent for that rule to resolve.
		bottomLayout.setId(0x031);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(mContext, 30));
		bottomLayout.setPadding(0, DrawableUtil.getDip(mContext, 8), 0, DrawableUtil.getDip(mContext, 8));
		layoutParams.setMargins(DrawableUtil.getDip(mContext, 30), 0, DrawableUtil.getDip(mContext, 30), 0);
		// Pins the 30dp spacer to the bottom.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		contentView.addView(bottomLayout, layoutParams);
	}

	/**
	 * 输入区域
	 */
	private void initInputArea(Context mContext, RelativeLayout contentView) {
		RelativeLayout mainLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the space between the view with id 0x030 and the bottom spacer 0x031.
		// RelativeLayout ignores a rule whose anchor is not a sibling in the same parent.
		mainParams.addRule(RelativeLayout.BELOW, 0x030);
		mainParams.addRule(RelativeLayout.ABOVE, 0x031);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentView.addView(mainLayout, mainParams);

		// 提交返回按钮
		confirmButton = new OrangeButton(mContext);
		confirmButton.setId(0x032);
		RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(mContext, 26));
		// Theme types 1 and 2 get a rounded background in the theme colour. Every other value
		// falls back to the packaged nine-patch image.
		if (1 == SdkThemeColors.typeThemeColors || 2 == SdkThemeColors.typeThemeColors) {
			confirmButton.setPadding(0, 0, 0, 0);
			confirmButton.setBackgroundDrawable(
					DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
		} else {
			confirmButton.setBackgroundDrawable(
					DrawableUtil.loadNinePatchDrawable(mContext, "zendanix_orange_press.9.png"));
		}
		confirmButton.setTextSize(12);
		// Pinned to the bottom of mainLayout, while the tip and the input row stack down from the
		// top.
		confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		confirmButton.setText("验证并进入游戏");
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setOnClickListener(this);
		mainLayout.addView(confirmButton, confirmButtonParams);

		// 提示
		tipText = new TextView(mContext);
		tipText.setId(0x077);
		RelativeLayout.LayoutParams tipTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipTextParams.setMargins(0, DrawableUtil.getDip(mContext, 30), 0, 0);
		tipText.setGravity(Gravity.CENTER);
		String phoneNum = UserInfoManager.getUserInfo(mContext).getPhone();
		StringBuilder builder = new StringBuilder(phoneNum);
		// Masks characters 3 to 7 of the stored phone, e.g. 12345678901 becomes 123*****901. The
		// phone must be non-null with at least 3 characters: StringBuilder throws on null, and
		// replace throws when the start exceeds the length. A short end index is clamped.
		phoneNum = builder.replace(3, 8, "*****").toString();
		String content = "短信验证码已发送至" + phoneNum;
		tipText.setText(content);
		if (1 == SdkThemeColors.typeThemeColors || 2 == SdkThemeColors.typeThemeColors) {
			tipText.setTextColor(SdkThemeColors.getViewBgColor());
		} else {
			tipText.setTextColor(0xFFED741E);
		}
		tipText.setTextSize(12);
		mainLayout.addView(tipText, tipTextParams);

		// 验证码输入框
		RelativeLayout layout3 = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layout3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(mContext, 30));
		// Anchored below tipText by its id 0x077, with a further 30dp gap.
		layout3Params.addRule(RelativeLayout.BELOW, 0x077);
		layout3Params.setMargins(0, DrawableUtil.getDip(mContext, 30), 0, 0);
		layout3.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(layout3, layout3Params);

		// 验证码图标
		TextView accountText = new TextView(mContext);
		RelativeLayout.LayoutParams accountTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		accountTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		accountText.setPadding(DrawableUtil.getDip(mContext, 10), 0, 0, 0);
		accountText.setGravity(Gravity.CENTER_VERTICAL);
		Drawable accountIcon = null;
		if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
			accountIcon = DrawableUtil.loadResourceDrawable("zendanix_password.png");
		} else {
			accountIcon = DrawableUtil.loadResourceDrawable("skin_verify.png");
		}
		// setCompoundDrawables draws the icon using the bounds already set on it, so it is fixed
		// here to an 18dp square. Without bounds it would draw at zero size.
		accountIcon.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
		accountText.setCompoundDrawables(accountIcon, null, null, null);
		layout3.addView(accountText, accountTextParams);

		// 验证码输入
		codeInput = new EditText(mContext);
		RelativeLayout.LayoutParams accountInputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(mContext, 30));
		accountInputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		accountInputParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 40dp left padding keeps typed text clear of the icon. The 46dp right padding matches
		// the send button's width, since that button overlaps the right end of this field.
		codeInput.setPadding(DrawableUtil.getDip(mContext, 40), 0,
				DrawableUtil.getDip(mContext, 46), 0);
		codeInput.setBackgroundColor(Color.TRANSPARENT);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.setHint(StringResources.verifyCodeHint);
		// Numeric keyboard and a cap of 6 characters. The LengthFilter cuts longer input down to
		// the first six characters.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeInput.setHintTextColor(0xFFBFBFBF);
		codeInput.setTextColor(0xFF646464);
		codeInput.setTextSize(12);
		codeInput.setSingleLine();
		layout3.addView(codeInput, accountInputParams);

		// 发送验证码按钮
		sendCodeButton = new CountdownButton(getContext(), "发送", 60);
		RelativeLayout.LayoutParams sendCodeParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(mContext, 46),
				DrawableUtil.getDip(mContext, 20));
		sendCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sendCodeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sendCodeButton.setGravity(Gravity.CENTER);
		sendCodeButton.setTextColor(Color.WHITE);
		sendCodeButton.setTextSize(10);
		sendCodeButton.setOnClickListener(this);
		// Started at once, in line with the tip, which says a code has already been sent.
		sendCodeButton.start();
		layout3.addView(sendCodeButton, sendCodeParams);

		// 分割线
		TextView deviderView2 = new TextView(mContext);
		RelativeLayout.LayoutParams deviderParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(mContext, 1));
		deviderParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		deviderView2.setBackgroundColor(0xFFC1C1C1);
		// 1dp grey underline along the bottom of the 30dp input row.
		layout3.addView(deviderView2, deviderParams2);
	}

	public EditText getCodeInput() {
		return codeInput;
	}

	@Override
	protected View initContent() {
		// Builds the body with 30dp side padding and 8dp top padding. The spacer is added before
		// the input area, which refers to it by id.
		RelativeLayout layout1 = new RelativeLayout(context);
		layout1.setPadding(DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 30), 0);
		RelativeLayout.LayoutParams layout1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layout1.setLayoutParams(layout1Params);

		RelativeLayout blankLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams blankLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		blankLayoutParams.addRule(RelativeLayout.ABOVE, 0x055);
		layout1.addView(blankLayout, blankLayoutParams);

		addBottomSpacer(context, layout1);
		initInputArea(context, layout1);

		return layout1;
	}

	@Override
	public void onClick(View v) {
		if (v == sendCodeButton) {
			// 倒计时进行中时不重复发送，且两次请求至少间隔3秒
			if (!CountdownButton.isCountingDown) {
				long curTime = System.currentTimeMillis();
				if (curTime - lastTime >= 3000) {
					lastTime = curTime;
					// Empty image code, so the first request carries no image verification.
					requestSmsCode("");
				}
			}
		} else if (v == confirmButton) {
			String verifyCode = codeInput.getText().toString();
			// Only emptiness is checked here. Length and digits are limited by the field's filter
			// and number input type, and the server result decides the rest.
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtil.showToast(context, StringResources.verifyCodeHint);
			} else {
				// 验证
				NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
				progressDialog.setContent("验证中...");
				progressDialog.setShowCancel(false);
				// The request carries the common params that ValidatorUtils copies from
				// CommonParams.create, plus the stored coreUser and sessionId and the typed code.
				CmdBindingPhone.Params params = new CmdBindingPhone.Params();
				CommonParams commonParams = CommonParams.create(getContext());
				ValidatorUtils.fillCommonParams(commonParams, params);
				params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
				params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
				params.verifyCode = verifyCode;
				BaseCommand<CmdBindingPhone.Params, CmdBindingPhone.Results> verifyBindingCode = new CmdBindingPhone();
				// The progress dialog is handed to the command rather than shown here. Its text is
				// set first and cancel is disabled.
				verifyBindingCode.setProgressView(progressDialog);
				verifyBindingCode.execute(getContext(), params, new RequestCallback<CmdBindingPhone.Results>() {
					public void handleBindResult(CmdBindingPhone.Results results, String token) {
						// Only code "0" takes the success path. Any other code shows the server
						// message and leaves the form open for another try.
						if ("0".equals(results.code)) {
							// 隐藏键盘
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindowToken(), 0);
							UserInfo info = UserInfoManager.getUserInfo(context);
							// Copies the phone already stored in UserInfo into its mobile field
							// and saves it back. Nothing from the response is stored.
							info.setMobile(UserInfoManager.getUserInfo(context).getPhone());
							UserInfoManager.setUserInfo(context, info);
							ToastUtil.showToast(context, "验证成功");
							if (viewCloseCallback != null) {
								viewCloseCallback.onClose();
							}
						} else {
							ToastUtil.showToast(context, results.message);
						}
					}

					@Override
					public void onSuccess(CmdBindingPhone.Results results, String token) {
						handleBindResult(results, token);
					}

					@Override
					public void onFailure(int errorCode, String msg, String token) {
						// On failure only msg is shown; no state changes and the form stays open.
						ToastUtil.showToast(getContext(), msg);
					}
				});
			}
		}
	}

	/**
	 * 给用户发送验证码
	 */
	private void requestSmsCode(String imageCode) {
		// Sends to the stored login account with the stored coreUser and sessionId. imageCode is
		// empty on the first try and holds the user's answer when this is called again from the
		// image dialog.
		ChannelHelper.sendSmsCode(context, 0, 0, UserInfoManager.getUserInfo(context).getLoginAccount(),
				UserInfoManager.getUserInfo(context).getCoreUser(),
				UserInfoManager.getUserInfo(context).getSessionId(), "", imageCode, new RequestCallback<CmdSmsResult.Results>() {
					private void handleSmsResult(CmdSmsResult.Results results, String token) {
						if ("0".equals(results.code)) {
							// Each successful send restarts sendCodeButton. When results.data is
							// present, its times value is formatted into the input hint.
							sendCodeButton.start();
							if (results.data != null) {
								String codeHint = String.format(StringResources.Strings.codeHintFormat, results.data.times);
								codeInput.setHint(codeHint);
							}
							ToastUtil.showToast(context, results.message);
						} else {
							// A failure with data.service "0" shows an image code dialog. Its
							// verify callback dismisses it and calls requestSmsCode with the
							// entered code. This can repeat until a send returns code "0" or fails
							// without service "0".
							if (results.data != null && "0".equals(results.data.service)) {
								final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(context, "",
										results.data.service);
								verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
									@Override
									public void verify(String verifycode) {
										verifyDialog.dismiss();
										requestSmsCode(verifycode);
									}
								});
								verifyDialog.show();
							} else {
								ToastUtil.showToast(context, results.message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content, String token) {
						ToastUtil.showToast(context, content);
					}

					@Override
					public void onSuccess(CmdSmsResult.Results results, String token) {
						handleSmsResult(results, token);
					}
				}, "");
	}

	/**
	 * Used by both the title close click and a successful bind. It may be null, in which case
	 * neither path closes anything.
	 */
	public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
		this.viewCloseCallback = viewCloseCallback;
	}
}
