/*
 * Shows the unbind-phone screen inside a title-bar float view: the current account and bound
 * phone, a code field with a send-code button, and a submit button. The two-argument constructor
 * keeps the host Activity and a snapshot of the stored user info, then builds the UI in initView.
 * onClick requests SMS codes through sendSmsCode and submits the entered code with
 * CmdUnbundingPhone. sendSmsCode may detour through an image-code dialog and call itself again. On
 * a success code the view clears the stored phone from user info and preferences, then finishes
 * the host Activity with RESULT_OK.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.StringResources.DeviceKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources.PrefKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdUnbundingPhone;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;

public class UnbindPhoneView extends TitleBarView {

	private CountdownButton codeButton;
	private Button btnEnter;
	private VerifyCodeRow codeRow;
	private Button btnBack;
	/**
	 * Time in ms of the last SMS request sent from the button. It starts at 0, so the first click
	 * always passes the 3000 ms throttle.
	 */
	private long lastTime = 0;
	/**
	 * Host Activity, used for dialogs, toasts, preference access and the final setResult and
	 * finish.
	 */
	private Activity mAct;
	/**
	 * Read once at construction and used only to draw the account and phone text. Requests re-read
	 * the user info each time.
	 */
	private UserInfo mUserInfo;

	public UnbindPhoneView(Context context) {
		super(context);
	}

	public UnbindPhoneView(Context context, Activity act) {
		super(context);
		mAct = act;
		// Loaded before initView, because initView reads the account and the phone from it.
		mUserInfo = UserInfoManager.getUserInfo(context);
		initView();
	}

	private void initView() {
		setTitle(StringResources.unbindPhoneTitle);

		btnBack = new Button(getContext());
		btnBack.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int margin = DrawableUtil.getDip(getContext(), 5);
		layoutParams.setMargins(margin * 2, 0, 0, 0);
		btnBack.setLayoutParams(layoutParams);
		// No branch in this class's onClick matches btnBack, so only super.onClick handles its
		// clicks.
		btnBack.setOnClickListener(this);
		btnBack.setPadding(margin, margin, margin, margin);
		titleBar.addView(btnBack);

		int padding = DrawableUtil.getDip(getContext(), 5);
		int buttonMargin = DrawableUtil.getDip(getContext(), 3);
		// Scrolling content: a vertical column with the account line, the phone and tip text, the
		// code row with its send button, and the submit button. It is padded 10 dip (2 × 5 dip) on
		// every side.
		ScrollView mScrollView = new ScrollView(getContext());
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScrollView.setPadding(padding * 2, padding * 2, padding * 2,
				padding * 2);
		mScrollView.setLayoutParams(scrollParams);
		contentContainer.addView(mScrollView);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(linearLayout);

		TextView accountView = new TextView(getContext());
		accountView.setText(StringResources.accountLabel + mUserInfo.getLoginAccount());
		accountView.setTextColor(0xff333333);
		accountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		accountView.setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountView.setPadding(0, padding * 2, 0, padding);
		accountView.setLayoutParams(accountParams);
		linearLayout.addView(accountView);

		// HTML text: the phone label in dark grey, then the number in the theme colour picked
		// below. For a theme value other than 0, 1 or 2, no number is appended.
		String phoneStr = "<font color=\"#333333\"" + " weight=\"bold\"  >"
				+ StringResources.phoneLabel + "：";
		if (SdkThemeColors.typeThemeColors == 0) {
			phoneStr += "</font> <font color=\"#EE751A\">" + mUserInfo.getPhone()
					+ "</font><br>";
		} else if (SdkThemeColors.typeThemeColors == 1) {
			phoneStr += "</font> <font color=\"#5AA6E4\">" + mUserInfo.getPhone()
					+ "</font><br>";
		} else if (SdkThemeColors.typeThemeColors == 2) {
			phoneStr += "</font> <font color=\"#66CDCC\">" + mUserInfo.getPhone()
					+ "</font><br>";
		}

		// The extra line break puts a blank line between the phone line and the unbind tip.
		String subTitleStr = phoneStr + "<br><font color=\"#333333\" >"
				+ StringResources.unbindPhoneTip + "</font>";

		TextView textView = new TextView(getContext());
		textView.setText(Html.fromHtml(subTitleStr));
		textView.setTextColor(0xff666666);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setPadding(0, 0, 0, padding);
		textView.setLayoutParams(tipParams);
		linearLayout.addView(textView);

		LinearLayout phoneLayout = new LinearLayout(getContext());

		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rLayoutParams.setMargins(padding, padding * 2, padding, padding * 2);

		phoneLayout.setLayoutParams(rLayoutParams);
		phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);

		linearLayout.addView(phoneLayout);

		// The row sets its own weight-1 layout params. In this horizontal layout it therefore
		// takes the width left over after the 120 dip send button.
		codeRow = new VerifyCodeRow(getContext());
		Drawable phoneDrawable = DrawableUtil.loadResourceDrawable(
				"zendanix_verification.png");
		phoneDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		codeRow.getVerifyIcon().setBackgroundDrawable(phoneDrawable);
		codeRow.getEditText().setHint(StringResources.phoneHint);
		phoneLayout.addView(codeRow);

		codeButton = new CountdownButton(getContext(), StringResources.sendCodeText);
		codeButton.time = 0;
		codeButton.setCountdownEnabled(true);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				DrawableUtil.getDip(getContext(), 120),
				DrawableUtil.getDip(getContext(), 45));
		linearLayoutParams.setMargins(buttonMargin, buttonMargin, 0, buttonMargin);
		codeButton.setLayoutParams(linearLayoutParams);
		codeButton.setTextColor(Color.WHITE);
		codeButton.setPadding(0, 0, 0, 0);
		codeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		codeButton.setOnClickListener(this);
		phoneLayout.addView(codeButton);

		btnEnter = new Button(getContext());
		LinearLayout.LayoutParams enterParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(),
						45));
		enterParams.setMargins(0, buttonMargin, 0, buttonMargin);
		btnEnter.setLayoutParams(enterParams);
		btnEnter.setText(StringResources.submitText);
		btnEnter.setPadding(0, 0, 0, 0);
		btnEnter.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors
				.getViewBgColor(), 5));
		btnEnter.setTextColor(Color.WHITE);
		btnEnter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnEnter.setOnClickListener(this);
		linearLayout.addView(btnEnter);

	}

	/**
	 * Asks for an SMS code for the logged-in account. verifyCode is empty on the first request
	 * and holds the image code when the request is repeated from the dialog.
	 */
	private void sendSmsCode(String verifyCode) {
		// Account, core user and session are read from UserInfoManager on every call rather than
		// from mUserInfo. The numeric and empty-string arguments are passed as they stand.
		ChannelHelper.sendSmsCode(mAct, 0, 1,
				UserInfoManager.getUserInfo(getContext()).getLoginAccount(),
				UserInfoManager.getUserInfo(getContext()).getCoreUser(),
				UserInfoManager.getUserInfo(getContext()).getSessionId(), "",
				verifyCode, new RequestCallback() {

					public void handleResult(CmdSmsResult.Results result,
							String responseBody) {
						// Code "0" means the SMS was sent: start the countdown, and show the
						// server's times value in the field hint through resendFormat.
						if ("0".equals(result.code)) {
							ToastUtil.showToast(getContext(), result.message);
							codeButton.start();
							if (result.data != null) {
								codeRow.getEditText().setHint(
										String.format(StringResources.resendFormat,
												result.data.times));
							}
						} else {
							// A failure whose data.service is "1" asks for an image code. The
							// dialog's verify callback dismisses it and repeats the request with
							// that code, which can end here again if the server asks once more.
							if (result.data != null
									&& "1".equals(result.data.service)) {
								final ImageVerifyCodeDialog dialog = new ImageVerifyCodeDialog(
										mAct, "", "1");
								dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {

									@Override
									public void verify(String code) {
										dialog.dismiss();
										sendSmsCode(code);
									}
								});
								dialog.show();
							} else {
								ToastUtil.showToast(mAct, result.message);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorString,
							String responseBody) {
						ToastUtil.showToast(mAct, errorString);
					}

					@Override
					public void onSuccess(Object result, String responseBody) {
						// The result is cast before it reaches handleResult, so the request must
						// deliver CmdSmsResult.Results.
						handleResult((CmdSmsResult.Results) result, responseBody);
					}
				}, "");

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, before the checks below.
		super.onClick(v);
		// Clicks on the send button are ignored while a countdown runs (the flag is class-wide).
		if (v == codeButton && !CountdownButton.isCountingDown) {
			long currentTime = System.currentTimeMillis();
			// Throttle example: a click at t sends a request and sets lastTime. A click at t+2000
			// ms is dropped and leaves lastTime unchanged. A click at t+3000 ms goes out.
			if (currentTime - lastTime >= 3000) {
				lastTime = currentTime;
				sendSmsCode("");
			}

		} else if (v == btnEnter) {
			String verifyCode = codeRow.getEditText().getText().toString();
			// Whitespace-only input counts as empty and only shows the hint as a toast. A
			// non-empty code is sent as typed, untrimmed.
			if (verifyCode.trim().equals("")) {
				ToastUtil.showToast(getContext(), StringResources.phoneHint);
			} else {
				// submit
				NewLoadingProgressDialog progressView = NewLoadingProgressDialog
						.getInstance(mAct);
				progressView.setContent("加载中...");
				progressView.setShowCancel(false);
				// Request params: the common fields filled by ValidatorUtils, plus the current
				// core user, session id and entered code.
				CmdUnbundingPhone.Params params = new CmdUnbundingPhone.Params();
				CommonParams commonParams = CommonParams.create(getContext());
				ValidatorUtils.fillCommonParams(commonParams, params);
				params.coreUser = UserInfoManager.getUserInfo(getContext())
						.getCoreUser();
				params.sessionId = UserInfoManager.getUserInfo(getContext())
						.getSessionId();
				params.verifyCode = verifyCode;
				BaseCommand<CmdUnbundingPhone.Params, CmdUnbundingPhone.Results> cmd = new CmdUnbundingPhone();
				// The progress dialog, with cancel turned off, is handed to the command instead of
				// being shown here.
				cmd.setProgressView(progressView);
				cmd.execute(getContext(), params,
						new RequestCallback() {

							public void handleResult(CmdUnbundingPhone.Results result,
									String responseBody) {
								// On code "0" the steps run in this order: toast, clear the phone
								// in the stored user info, update the preference and device
								// records, then close the Activity. The stores are therefore
								// written before the screen goes away.
								if ("0".equals(result.code)) {
									ToastUtil.showToast(getContext(),
											StringResources.unbindSuccess);

									UserInfo userInfo = UserInfoManager
											.getUserInfo(mAct);
									userInfo.setPhone("");
									// The user info is re-read through the Activity rather than
									// taken from mUserInfo, then written back with an empty phone.
									UserInfoManager.setUserInfo(mAct, userInfo);
									// 清除绑定手机的记录
									String prefPhone = PrefUtils
											.getPrefs(mAct).get(
													PrefKeys.PHONE);
									// Runs only when a non-empty value is saved under
									// PrefKeys.PHONE. putPref is then called with that saved value
									// and an empty string.
									if (!TextUtils.isEmpty(prefPhone)) {
										PrefUtils.putPref(mAct, prefPhone, "");
									}
									// 清除绑定手机的记录
									String devicePhone = PrefUtils
											.getDevicePrefs(
													mAct,
													FloatBoxManager
															.getParam(mAct).deviceId)
											.get(DeviceKeys.PHONE);
									String key = PrefUtils
											.getDevicePrefs(
													mAct,
													FloatBoxManager
															.getParam(mAct).deviceId)
											.get(DeviceKeys.KEY);
									// The device record is rewritten only when it holds a phone
									// that is neither empty nor "none". The rewrite keeps its
									// phone and key and passes "false" between them.
									if (!TextUtils.isEmpty(devicePhone)
											&& !"none".equals(devicePhone)) {
										PrefUtils
												.saveDeviceInfo(
														mAct,
														FloatBoxManager
																.getParam(mAct).deviceId,
														devicePhone, "false", key);
									}

									// Reports RESULT_OK to whatever started the Activity for a
									// result, then closes it.
									mAct.setResult(Activity.RESULT_OK);
									mAct.finish();
									
								} else {
									ToastUtil.showToast(mAct, result.message);
								}
							}

							@Override
							public void onFailure(int errorCode,
									String errorString, String responseBody) {
								ToastUtil.showToast(getContext(), errorString);

							}

							@Override
							public void onSuccess(Object result,
									String responseBody) {
								handleResult((CmdUnbundingPhone.Results) result, responseBody);
							}
						});
			}

		}
	}

}
