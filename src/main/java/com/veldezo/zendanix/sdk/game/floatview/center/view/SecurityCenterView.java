/*
 * Builds and runs a floating security-center panel where the signed-in user sets or changes a
 * login password or a pay password. The constructor that takes a type calls init. init lays out
 * the centered dialog panel, initViews adds the title bar, and initData adds the tab bar, the
 * shared submit button and the starting panel chosen by type. Tab clicks hide one panel and show
 * or lazily build the other, while the submit button's current label decides which action onClick
 * runs: request an SMS code, submit a pay password, set a login password, or change it. Requests
 * carry the stored user's core user and session id, results appear as toasts or as a tips view
 * laid over the dialog, and closing is delegated to the listener given to setCloseListener.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdChangePayPassword;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdResetLoginPassword;

import mobi.zendanix.sdk.util.StringUtil;

/**
 * Keeps both tab panels and their input fields as fields so that onClick, which serves both tabs
 * and the submit button, can read them and switch between them.
 */
public class SecurityCenterView extends BaseFloatView implements View.OnClickListener {
	/**
	 * Invoked by the close and back icons, by the OK button of a success tip, and after the
	 * redirect to phone binding; it is only assigned through setCloseListener, so it has to be set
	 * before any of those paths can run.
	 */
	private FinishListener closeListener;
	/**
	 * One button shared by every panel; panel builders rewrite its text and onClick chooses its
	 * action from that text.
	 */
	private OrangeButton submitButton;
	private LinearLayout tabBar;
	private TextView firstTab;
	private TextView secondTab;
	/**
	 * 1 means the login-password tab (firstTab) is active and 2 the pay-password tab (secondTab);
	 * onClick compares against it so tapping the active tab again does nothing, and a type outside
	 * 1 to 4 leaves it at 0.
	 */
	private int selectedTab;
	/**
	 * Label restored when the pay tab is selected again; it moves from the send-SMS text to the
	 * set-pay-password text once the SMS step succeeds, so switching tabs back and forth keeps the
	 * pay flow at its current step.
	 */
	private String phoneModeLabel = "";
	/**
	 * Label restored when the login tab is selected again: the confirm text after
	 * buildLoginPasswordPanel or the change-password text after buildChangePasswordPanel.
	 */
	private String passwordModeLabel = "";
	/**
	 * Area under the 38 dip title bar that holds the tab bar, the submit button and whichever
	 * panel is shown; every panel builder adds its group here.
	 */
	private RelativeLayout contentPanel;

	/**
	 * Whatever currently stands for the pay tab: first the phone panel, then the pay-password form
	 * once an SMS code is sent; onClick hides and shows through this reference.
	 */
	private RelativeLayout payPanel;
	private EditText smsCodeEdit;
	private EditText payPwdEdit;
	private ImageView payPwdEye;
	/**
	 * Starts true, so the pay password is masked and the eye shows the hidden icon until the eye
	 * is tapped; newPwdHidden and loginPwdHidden work the same way for their fields.
	 */
	private boolean payPwdHidden = true;
	private Drawable payPwdIcon;

	/**
	 * Login-tab group, set by buildLoginPasswordPanel or buildChangePasswordPanel; when the view
	 * starts on the pay tab it stays null until the login tab is first clicked.
	 */
	private RelativeLayout passwordPanel;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private ImageView newPwdEye;
	private boolean newPwdHidden = true;
	private Drawable newPwdIcon;

	/**
	 * Shows the bound phone number before an SMS code is requested, and is hidden once sendSmsCode
	 * succeeds.
	 */
	private RelativeLayout phonePanel;
	/**
	 * Fixed-size centered container; the title bar, content panel and success tips are all added
	 * to it, so it must exist before initViews and initData run.
	 */
	private RelativeLayout dialogPanel;

	/**
	 * Values of the SECURITY_TYPE extra; initData picks the starting tab and panel from them.
	 */
	public static final int TYPE_SET_PAY_PASSWORD = 1;
	public static final int TYPE_CHANGE_PAY_PASSWORD = 2;
	public static final int TYPE_SET_LOGIN_PASSWORD = 3;
	public static final int TYPE_CHANGE_LOGIN_PASSWORD = 4;

	private EditText loginPwdEdit;
	private ImageView loginPwdEye;
	private boolean loginPwdHidden = true;
	private Drawable loginPwdIcon;

	/**
	 * Only calls the superclass constructor; unlike the two-argument constructor it does not call
	 * init, so no views are built and the context field stays unset.
	 */
	public SecurityCenterView(Context context) {
		super(context);
	}

	/**
	 * Time in milliseconds of the last SMS request sent from the submit button; starting at 0 lets
	 * the first click through.
	 */
	private long lastTime = 0;

	/**
	 * One of the TYPE_ constants; read only by initData to pick the starting tab, tab styling and
	 * panel.
	 */
	private int type;

	/**
	 * Saved by init and used by requests, toasts and callbacks; getContext is used in its place in
	 * some calls.
	 */
	private Context context;

	/**
	 * type is stored before init because initData, reached from init, reads it.
	 */
	public SecurityCenterView(Context context, int type) {
		super(context);
		this.type = type;
		init(context);
	}

	/**
	 * Sends a reset-login-password command with the old and new password, the common parameters
	 * and the stored core user and session id, behind a non-cancelable loading dialog.
	 * isChangePassword only changes the success feedback: true lays a tip over the dialog whose OK
	 * closes the view, false shows a toast and leaves the form in place.
	 */
	private void resetLoginPassword(String oldPwd, String newPwd,
			final boolean isChangePassword) {

		NewLoadingProgressDialog dialog = NewLoadingProgressDialog
				.getInstance(context);
		dialog.setContent("加载中...");
		dialog.setShowCancel(false);
		BaseCommand<CmdResetLoginPassword.Params, CmdResetLoginPassword.Results> cmd = new CmdResetLoginPassword();
		CmdResetLoginPassword.Params params = new CmdResetLoginPassword.Params();
		ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
		params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
		params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
		params.password = oldPwd;
		params.repassword = newPwd;

		// The loading dialog is handed to the command rather than shown directly here.
		cmd.setProgressView(dialog);
		cmd.execute(context, params, new RequestCallback() {

			@Override
			public void onFailure(int statusCode, String headers,
					String errorResponse) {
				// The failure branch toasts the second callback argument, named headers, rather
				// than errorResponse.
				ToastUtil.showToast(context, headers);
			}

			@Override
			public void onSuccess(Object result, String headers) {
				handleResult((CmdResetLoginPassword.Results) result, headers);
			}

			public void handleResult(CmdResetLoginPassword.Results results,
					String headers) {
				// A code of "0" is the only success value checked; any other code shows the
				// server's message and leaves the form unchanged.
				if ("0".equals(results.code)) {
					// The soft keyboard is hidden before the tip or toast appears so it does not
					// cover it.
					InputMethodManager imm = (InputMethodManager) SecurityCenterView.this.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							SecurityCenterView.this.getWindowToken(), 0);

					if (isChangePassword) {
						BigTipsView bigTipsView = new BigTipsView(context,
								StringResources.passwordChangedTip,
								StringResources.confirmText);
						bigTipsView
								.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {

									@Override
									public void onOkButtonClicked() {
										// Closing goes through closeListener; the tip is not
										// removed from dialogPanel here.
										closeListener.onFinish();
									}

								});
						// The tip covers the whole dialog panel.
						RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						dialogPanel.addView(bigTipsView, fillParams);
					} else {
						// Setting a login password ends with only a toast; the view stays open
						// with the entered password still in the field.
						ToastUtil.showToast(getContext(),
								StringResources.loginPasswordSetSuccessTip);
					}
				} else {
					ToastUtil.showToast(SecurityCenterView.this.context,
							results.message);
				}
			}
		});
	}

	/**
	 * Requests an SMS code for the stored login account, core user and session id, passing
	 * verifyCode as the image code, which is empty on the first try. On success the phone panel
	 * gives way to the pay-password form; when the failure data carries service "4", an image-code
	 * dialog opens and its entered code is sent through a recursive call, which does not pass
	 * through the 3-second throttle in onClick.
	 */
	private void sendSmsCode(String verifyCode) {
		ChannelHelper.sendSmsCode(context, 0, 4,
				UserInfoManager.getUserInfo(context).getLoginAccount(),
				UserInfoManager.getUserInfo(context).getCoreUser(),
				UserInfoManager.getUserInfo(context).getSessionId(), "",
				verifyCode, new RequestCallback() {

					@Override
					public void onFailure(int statusCode, String headers,
							String errorResponse) {
						ToastUtil.showToast(SecurityCenterView.this.context,
								headers);
					}

					@Override
					public void onSuccess(Object result, String headers) {
						handleResult((CmdSmsResult.Results) result, headers);
					}

					public void handleResult(CmdSmsResult.Results smsResult,
							String headers) {
						// Success order: toast the server message, hide the keyboard, hide the
						// phone panel, then build the pay-password form, which also switches the
						// button label so the next click submits the password.
						if ("0".equals(smsResult.code)) {
							ToastUtil.showToast(getContext(), smsResult.message);
							InputMethodManager imm = (InputMethodManager) SecurityCenterView.this.context
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									SecurityCenterView.this.getWindowToken(), 0);
							phonePanel.setVisibility(View.GONE);
							buildPayPasswordPanel(context);
							// data is optional; without it the fixed hint set in
							// buildPayPasswordPanel stays, with it data.times is formatted into
							// smsCodeHintFormat.
							if (smsResult.data != null) {
								smsCodeEdit
										.setHint(String
												.format(StringResources.smsCodeHintFormat,
														smsResult.data.times));
							}
						} else {
							// A failure carrying service "4" asks for an image code before the SMS
							// is sent; any other failure only shows the message.
							if (smsResult.data != null
									&& "4".equals(smsResult.data.service)) {
								final ImageVerifyCodeDialog imageVerifyCodeDialog = new ImageVerifyCodeDialog(
										context, "", "4");
								imageVerifyCodeDialog
										.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {

											@Override
											public void verify(String vcode) {
												// Dismissing first means a further challenge from
												// the retry opens a new dialog instead of reusing
												// this one.
												imageVerifyCodeDialog.dismiss();
												sendSmsCode(vcode);
											}
										});
								imageVerifyCodeDialog.show();
							} else {
								ToastUtil.showToast(
										SecurityCenterView.this.context,
										smsResult.message);
							}
						}
					}
				}, "");
	}

	/**
	 * Used by the three eye toggles to swap between the shown and hidden icons.
	 */
	public void setIconDrawable(ImageView view, Drawable drawable) {
		view.setImageDrawable(drawable);
	}

	public void setCloseListener(FinishListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Builds the outer layers, then calls initViews, initListeners and initData in that order:
	 * initViews and initData both add to dialogPanel, and initData creates submitButton before any
	 * panel builder that writes its label.
	 */
	@Override
	protected void init(Context context) {
		this.context = context;
		// A transparent view filling the whole float area goes in first, beneath the centered
		// dialog.
		LinearLayout contentView = new LinearLayout(context);
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		addView(contentView, fillParams);

		dialogPanel = new RelativeLayout(context);
		// Landscape uses a 490 by 270 dip dialog and portrait a 320 by 470 dip one; the
		// orientation flag is read from FloatBoxManager at each layout step rather than stored.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 490),
					DrawableUtil.getDip(context, 270));
		} else {
			fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320),
					DrawableUtil.getDip(context, 470));
		}
		fillParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(dialogPanel, fillParams);

		LinearLayout layout = new LinearLayout(context);
		fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 20 dip top margin starts the background image 20 dip below the dialog's top edge.
		fillParams
				.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			layout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "float_big_bg.9.png"));
		} else {
			layout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "portrait_float_big_bg.9.png"));
		}
		dialogPanel.addView(layout, fillParams);

		initViews(context);
		initListeners(context);
		initData(context);
	}

	/**
	 * Adds the 38 dip title bar with a centered title and two 30 dip icons; both the close icon on
	 * the right and the back icon on the left just call closeListener, so there is no in-view back
	 * navigation.
	 */
	@Override
	protected void initViews(final Context context) {
		// ------------ titleBar ------------
		RelativeLayout titleBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 38));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
		titleBar.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
				context, "title_orange_bg.9.png"));
		}else{
			titleBar.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "portrait_title_bg.9.png"));
		}
		dialogPanel.addView(titleBar, fillParams);

		// ------------ titleRow ------------
		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setGravity(Gravity.BOTTOM);
		fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fillParams.setMargins(DrawableUtil.getDip(context, 24),
				DrawableUtil.getDip(context, 2), 0, 0);
		titleBar.addView(titleRow, fillParams);
		// title text
		TextView titleText = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, DrawableUtil.getDip(context, 34), 0);
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(StringResources.securityCenterTitle);
		titleText.setTextSize(18);

		titleText.setTextColor(Color.WHITE);
		titleRow.addView(titleText, layoutParams);

		ImageView closeIcon = new ImageView(context);
		Drawable drawable = DrawableUtil.loadResourceDrawable("close_4.png");
		closeIcon.setImageDrawable(drawable);
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		fillParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fillParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
		// 8 dip padding on each side leaves a 14 dip image inside the 30 dip touch area; the back
		// icon below uses the same sizes.
		closeIcon.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		closeIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeListener.onFinish();
			}
		});
		titleBar.addView(closeIcon, fillParams);

		ImageView backIcon = new ImageView(context);
		drawable = DrawableUtil.loadResourceDrawable("go_back2.png");
		backIcon.setImageDrawable(drawable);
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		fillParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fillParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
		backIcon.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		backIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeListener.onFinish();
			}
		});
		titleBar.addView(backIcon, fillParams);
	}

	/**
	 * Nothing is registered here: tab, button and eye listeners are attached as their views are
	 * created in initData and the panel builders.
	 */
	@Override
	protected void initListeners(Context context) {

	}

	/**
	 * Creates the content area, the tab bar with its two tabs, the shared submit button and then
	 * the starting panel. Types 1 and 2 start on the pay tab (selectedTab 2, option_right.png,
	 * phone panel); types 3 and 4 start on the login tab (selectedTab 1, option_left.png, set or
	 * change form).
	 */
	@Override
	protected void initData(final Context context) {
		contentPanel = new RelativeLayout(context);
		RelativeLayout.LayoutParams fillParams;
		// In portrait the area is fixed at 232 dip tall. Panels added later use 26 dip top and
		// bottom margins, equal to the heights of the tab bar and the submit button, so they sit
		// between the two inside this area's 26 dip padding.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			 fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 232));
		}
		
		fillParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
		contentPanel.setPadding(0, DrawableUtil.getDip(context, 26), 0,
				DrawableUtil.getDip(context, 26));
		dialogPanel.addView(contentPanel, fillParams);

		tabBar = new LinearLayout(context);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		// 220 dip wide to hold the two 110 dip tabs side by side.
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 220),
				DrawableUtil.getDip(context, 26));
		fillParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (type == TYPE_SET_PAY_PASSWORD || type == TYPE_CHANGE_PAY_PASSWORD) {
			tabBar.setBackgroundDrawable(DrawableUtil
					.loadResourceDrawable("option_right.png"));
			selectedTab = 2;
		} else if (type == TYPE_SET_LOGIN_PASSWORD || type == TYPE_CHANGE_LOGIN_PASSWORD) {
			tabBar.setBackgroundDrawable(DrawableUtil
					.loadResourceDrawable("option_left.png"));
			selectedTab = 1;
		}
		contentPanel.addView(tabBar, fillParams);

		firstTab = new TextView(context);
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 110), LayoutParams.MATCH_PARENT);
		firstTab.setGravity(Gravity.CENTER);
		firstTab.setText(StringResources.loginPasswordTabText);
		firstTab.setOnClickListener(this);
		// The active tab is drawn at 11 sp in dark grey and the inactive one at 10 sp in light
		// grey; onClick repeats this styling when the tabs switch.
		if (type == TYPE_SET_PAY_PASSWORD || type == TYPE_CHANGE_PAY_PASSWORD) {
			firstTab.setTextSize(10);
			firstTab.setTextColor(0xff999999);
		} else if (type == TYPE_SET_LOGIN_PASSWORD || type == TYPE_CHANGE_LOGIN_PASSWORD) {
			firstTab.setTextSize(11);
			firstTab.setTextColor(0xff343434);
		}
		tabBar.addView(firstTab, fillParams);

		secondTab = new TextView(context);
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 110), LayoutParams.MATCH_PARENT);
		secondTab.setGravity(Gravity.CENTER);
		secondTab.setText(StringResources.payPasswordTabText);
		secondTab.setOnClickListener(this);
		if (type == TYPE_SET_PAY_PASSWORD || type == TYPE_CHANGE_PAY_PASSWORD) {
			secondTab.setTextSize(11);
			secondTab.setTextColor(0xff343434);
		} else if (type == TYPE_SET_LOGIN_PASSWORD || type == TYPE_CHANGE_LOGIN_PASSWORD) {
			secondTab.setTextSize(10);
			secondTab.setTextColor(0xff999999);
		}
		tabBar.addView(secondTab, fillParams);

		submitButton = new OrangeButton(context);
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 26));
		fillParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fillParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The label starts as send-SMS and is overwritten by whichever panel builder runs; onClick
		// dispatches on this text, so every label written must be one of the four strings it
		// compares against.
		submitButton.setText(StringResources.sendSmsCodeText);
		submitButton.setTextSize(12);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setOnClickListener(this);
		contentPanel.addView(submitButton, fillParams);

		// 手机模式时
		if (type == TYPE_SET_PAY_PASSWORD) {
			buildPhonePanel(context);
		} else if (type == TYPE_CHANGE_PAY_PASSWORD) {
			buildPhonePanel(context);
		} else if (type == TYPE_SET_LOGIN_PASSWORD) {
			buildLoginPasswordPanel(context);
		} else if (type == TYPE_CHANGE_LOGIN_PASSWORD) {
			buildChangePasswordPanel(context);
		}
	}

	/**
	 * Adds the phone step of the pay tab: an instruction line and the stored phone number. It
	 * registers itself as payPanel and sets both the button text and phoneModeLabel to the
	 * send-SMS label, so the next submit requests a code.
	 */
	private void buildPhonePanel(Context context) {
		phonePanel = new RelativeLayout(context);
		phonePanel.setBackgroundColor(Color.WHITE);
		payPanel = phonePanel;
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fillParams.setMargins(0, DrawableUtil.getDip(context, 26), 0,
				DrawableUtil.getDip(context, 26));
		contentPanel.addView(phonePanel, fillParams);

		TextView instructionView = new TextView(context);
		fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fillParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, 0);
		instructionView.setGravity(Gravity.CENTER);
		instructionView
				.setText(StringResources.phoneVerifyTip);
		instructionView.setTextColor(0xffed741e);
		instructionView.setTextSize(12);
		phonePanel.addView(instructionView, fillParams);

		TextView phoneNumberTextView = new TextView(context);
		fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fillParams.setMargins(0, DrawableUtil.getDip(context, 70), 0, 0);
		phoneNumberTextView.setGravity(Gravity.CENTER);
		// The number is read from stored user info once, when the panel is built.
		phoneNumberTextView.setText(StringResources.phoneLabel
				+ ": " + UserInfoManager.getUserInfo(context).getPhone());
		phoneNumberTextView.setTextColor(0xff343434);
		phoneNumberTextView.setTextSize(12);
		phonePanel.addView(phoneNumberTextView, fillParams);

		submitButton.setText(StringResources.sendSmsCodeText);
		phoneModeLabel = StringResources.sendSmsCodeText;
	}

	/**
	 * Called from sendSmsCode's success path to add the SMS-code and new pay-password inputs as a
	 * new group and make it payPanel. The button label and phoneModeLabel become the
	 * set-pay-password label, which routes the next submit to the pay-password request.
	 */
	private void buildPayPasswordPanel(Context context) {
		RelativeLayout group = new RelativeLayout(context);
		payPanel = group;
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fillParams.setMargins(0, DrawableUtil.getDip(context, 26), 0,
				DrawableUtil.getDip(context, 26));
		contentPanel.addView(group, fillParams);

		RelativeLayout panel = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 30));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, DrawableUtil.getDip(context, 24), 0, 0);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		group.addView(panel, layoutParams);

		TextView textView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textView.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		Drawable drawable = DrawableUtil
				.loadResourceDrawable("password.png");
		drawable.setBounds(0, 0,
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		textView.setCompoundDrawables(drawable, null, null, null);
		panel.addView(textView, layoutParams);

		// Accepts digits only, up to 20 characters through the length filter; sendSmsCode may
		// replace the hint with a formatted one.
		smsCodeEdit = new EditText(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		smsCodeEdit.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
		smsCodeEdit.setBackgroundColor(Color.TRANSPARENT);
		smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsCodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		smsCodeEdit.setHint("请输入4位数字的验证码");
		smsCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		smsCodeEdit.setHintTextColor(0xffbfbfbf);
		smsCodeEdit.setTextColor(0xff646464);
		smsCodeEdit.setTextSize(12);
		smsCodeEdit.setSingleLine();
		panel.addView(smsCodeEdit, layoutParams);

		TextView dividerView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 1));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dividerView.setBackgroundColor(0xffc1c1c1);
		panel.addView(dividerView, layoutParams);

		FrameLayout frameLayout = new FrameLayout(context);
		// The id lets the divider below be placed with a BELOW rule; ids 113 to 116 are used
		// across the builders, each distinct within its group.
		frameLayout.setId(113);
		fillParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 30));
		fillParams.setMargins(0, DrawableUtil.getDip(context, 70), 0, 0);
		fillParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		group.addView(frameLayout, fillParams);

		TextView leftIcon = new TextView(context);
		leftIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		leftIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		leftIcon.setGravity(Gravity.CENTER_VERTICAL);
		Drawable leftDrawable = DrawableUtil
				.loadResourceDrawable("password.png");
		leftDrawable.setBounds(0, 0,
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		leftIcon.setCompoundDrawables(leftDrawable, null, null, null);
		frameLayout.addView(leftIcon);

		payPwdEdit = new EditText(context);
		payPwdEdit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 40 dip left padding leaves room for the lock icon, and 30 dip right padding for the eye
		// toggle that overlays the field's right end.
		payPwdEdit.setPadding(DrawableUtil.getDip(context, 40), 0,
				DrawableUtil.getDip(context, 30), 0);
		payPwdEdit.setBackgroundColor(Color.TRANSPARENT);
		payPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		payPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		payPwdEdit.setHint("6-20位的密码");
		payPwdEdit.setHintTextColor(0xffbfbfbf);
		payPwdEdit.setTextColor(0xff646464);
		payPwdEdit.setTextSize(12);
		frameLayout.addView(payPwdEdit);

		payPwdEye = new ImageView(context);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
		frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		payPwdEye.setPadding(DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10));
		payPwdEye.setLayoutParams(frameLayoutParams);
		// This 8 dip padding replaces the 10 dip set just above, so the 30 dip eye shows a 14 dip
		// icon.
		payPwdEye.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		// The eye starts gone; the text watcher below shows it once the field has text and hides
		// it again when the field is emptied.
		payPwdEye.setVisibility(View.GONE);

		// On a first build payPwdHidden is still true, so this takes the masked transformation and
		// hidden icon; the other branch applies only if the flag was already flipped.
		if (payPwdHidden) {
			payPwdIcon = DrawableUtil
					.loadResourceDrawable("zendanix_ycmm.png");
			payPwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			payPwdIcon = DrawableUtil
					.loadResourceDrawable("zendanix_xsmm.png");
			payPwdEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		payPwdEye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag, swaps between plain and password transformation, and
				// reloads the matching icon.
				if (payPwdHidden) {
					payPwdHidden = false;
					payPwdEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					payPwdIcon = DrawableUtil
							.loadResourceDrawable("zendanix_xsmm.png");
					setIconDrawable(payPwdEye, payPwdIcon);
				} else {
					payPwdHidden = true;
					payPwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					payPwdIcon = DrawableUtil
							.loadResourceDrawable("zendanix_ycmm.png");
					setIconDrawable(payPwdEye, payPwdIcon);
				}
			}
		});

		setIconDrawable(payPwdEye, payPwdIcon);
		frameLayout.addView(payPwdEye);
		payPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					payPwdEye.setVisibility(View.GONE);
				} else {
					payPwdEye.setVisibility(View.VISIBLE);
				}
			}
		});

		dividerView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 1));
		// BELOW 113 with a -1 dip top margin pulls the 1 dip line up onto the frame's bottom edge,
		// so it underlines the field.
		layoutParams.addRule(RelativeLayout.BELOW, 113);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
		dividerView.setBackgroundColor(0xffc1c1c1);
		group.addView(dividerView, layoutParams);

		submitButton.setText(StringResources.setPayPasswordText);
		phoneModeLabel = StringResources.setPayPasswordText;
	}

	/**
	 * Builds the form for setting a login password: an instruction and one password field with an
	 * eye toggle. It becomes passwordPanel and sets the button and passwordModeLabel to the
	 * confirm label, which onClick routes to resetLoginPassword with a fixed old-password string.
	 */
	private void buildLoginPasswordPanel(Context context) {
		RelativeLayout group = new RelativeLayout(context);
		passwordPanel = group;
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fillParams.setMargins(0, DrawableUtil.getDip(context, 26), 0,
				DrawableUtil.getDip(context, 26));
		contentPanel.addView(group, fillParams);

		TextView instructionView = new TextView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, 0);
		instructionView.setGravity(Gravity.CENTER);
		instructionView.setText(StringResources.setLoginPasswordTip);
		instructionView.setTextColor(0xffed741e);
		instructionView.setTextSize(12);
		group.addView(instructionView, layoutParams);

		FrameLayout frameLayout = new FrameLayout(context);
		// Id 114 anchors the divider added at the end of this builder.
		frameLayout.setId(114);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 30));
		layoutParams.setMargins(0, DrawableUtil.getDip(context, 70), 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		group.addView(frameLayout, layoutParams);

		TextView iconTextView = new TextView(context);
		iconTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		iconTextView.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		iconTextView.setGravity(Gravity.CENTER_VERTICAL);
		Drawable drawable = DrawableUtil
				.loadResourceDrawable("password.png");
		drawable.setBounds(0, 0,
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		iconTextView.setCompoundDrawables(drawable, null, null, null);
		frameLayout.addView(iconTextView);

		loginPwdEdit = new EditText(context);
		loginPwdEdit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loginPwdEdit.setPadding(DrawableUtil.getDip(context, 40), 0,
				DrawableUtil.getDip(context, 30), 0);
		loginPwdEdit.setBackgroundColor(Color.TRANSPARENT);
		loginPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		loginPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		loginPwdEdit.setHint("6-20位的登录密码");
		loginPwdEdit.setHintTextColor(0xffbfbfbf);
		loginPwdEdit.setTextColor(0xff646464);
		loginPwdEdit.setTextSize(12);
		frameLayout.addView(loginPwdEdit);

		loginPwdEye = new ImageView(context);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
		frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		loginPwdEye.setPadding(DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10));
		loginPwdEye.setLayoutParams(frameLayoutParams);
		loginPwdEye.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		loginPwdEye.setVisibility(View.GONE);

		if (loginPwdHidden) {
			loginPwdIcon = DrawableUtil
					.loadResourceDrawable("zendanix_ycmm.png");
			loginPwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			loginPwdIcon = DrawableUtil
					.loadResourceDrawable("zendanix_xsmm.png");
			loginPwdEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		loginPwdEye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginPwdHidden) {
					loginPwdHidden = false;
					loginPwdEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					loginPwdIcon = DrawableUtil
							.loadResourceDrawable("zendanix_xsmm.png");
					setIconDrawable(loginPwdEye, loginPwdIcon);
				} else {
					loginPwdHidden = true;
					loginPwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					loginPwdIcon = DrawableUtil
							.loadResourceDrawable("zendanix_ycmm.png");
					setIconDrawable(loginPwdEye, loginPwdIcon);
				}
			}
		});

		setIconDrawable(loginPwdEye, loginPwdIcon);
		frameLayout.addView(loginPwdEye);
		loginPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					loginPwdEye.setVisibility(View.GONE);
				} else {
					loginPwdEye.setVisibility(View.VISIBLE);
				}
			}
		});

		TextView dividerView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 1));
		layoutParams.addRule(RelativeLayout.BELOW, 114);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
		dividerView.setBackgroundColor(0xffc1c1c1);
		group.addView(dividerView, layoutParams);

		submitButton.setText(StringResources.confirmText);
		passwordModeLabel = StringResources.confirmText;
	}

	/**
	 * Builds the change form: the old-password field at 24 dip and the new-password field at 70
	 * dip, each underlined through ids 115 and 116. Only the new field gets an eye toggle, so the
	 * old one stays masked. The change-password label goes on the button and into
	 * passwordModeLabel.
	 */
	private void buildChangePasswordPanel(Context context) {
		RelativeLayout group = new RelativeLayout(context);
		passwordPanel = group;
		RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fillParams.setMargins(0, DrawableUtil.getDip(context, 26), 0,
				DrawableUtil.getDip(context, 26));
		contentPanel.addView(group, fillParams);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setId(115);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 30));
		layoutParams.setMargins(0, DrawableUtil.getDip(context, 24), 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		group.addView(frameLayout, layoutParams);

		TextView iconTextView = new TextView(context);
		iconTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		iconTextView.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		iconTextView.setGravity(Gravity.CENTER_VERTICAL);
		Drawable drawable = DrawableUtil
				.loadResourceDrawable("password.png");
		drawable.setBounds(0, 0,
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		iconTextView.setCompoundDrawables(drawable, null, null, null);
		frameLayout.addView(iconTextView);

		oldPwdEdit = new EditText(context);
		oldPwdEdit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		oldPwdEdit.setPadding(DrawableUtil.getDip(context, 40), 0,
				DrawableUtil.getDip(context, 30), 0);
		oldPwdEdit.setBackgroundColor(Color.TRANSPARENT);
		oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		// NEXT on the old field and DONE on the new one follow the two-field order.
		oldPwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		oldPwdEdit.setHint("6-20位的旧密码");
		oldPwdEdit.setHintTextColor(0xffbfbfbf);
		oldPwdEdit.setTextColor(0xff646464);
		oldPwdEdit.setTextSize(12);
		frameLayout.addView(oldPwdEdit);

		TextView dividerView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 1));
		layoutParams.addRule(RelativeLayout.BELOW, 115);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
		dividerView.setBackgroundColor(0xffc1c1c1);
		group.addView(dividerView, layoutParams);

		frameLayout = new FrameLayout(context);
		frameLayout.setId(116);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 30));
		layoutParams.setMargins(0, DrawableUtil.getDip(context, 70), 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		group.addView(frameLayout, layoutParams);

		iconTextView = new TextView(context);
		iconTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		iconTextView.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		iconTextView.setGravity(Gravity.CENTER_VERTICAL);
		// The drawable loaded for the first icon is reused here instead of being loaded again.
		drawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		iconTextView.setCompoundDrawables(drawable, null, null, null);
		frameLayout.addView(iconTextView);

		newPwdEdit = new EditText(context);
		newPwdEdit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		newPwdEdit.setPadding(DrawableUtil.getDip(context, 40), 0,
				DrawableUtil.getDip(context, 30), 0);
		newPwdEdit.setBackgroundColor(Color.TRANSPARENT);
		newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		newPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newPwdEdit.setHint("6-20位的新密码");
		newPwdEdit.setHintTextColor(0xffbfbfbf);
		newPwdEdit.setTextColor(0xff646464);
		newPwdEdit.setTextSize(12);
		frameLayout.addView(newPwdEdit);

		newPwdEye = new ImageView(context);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
		frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		newPwdEye.setPadding(DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10));
		newPwdEye.setLayoutParams(frameLayoutParams);
		newPwdEye.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		newPwdEye.setVisibility(View.GONE);

		if (newPwdHidden) {
			newPwdIcon = DrawableUtil
					.loadResourceDrawable("zendanix_ycmm.png");
			newPwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			newPwdIcon = DrawableUtil
					.loadResourceDrawable("zendanix_xsmm.png");
			newPwdEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		newPwdEye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newPwdHidden) {
					newPwdHidden = false;
					newPwdEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					newPwdIcon = DrawableUtil
							.loadResourceDrawable("zendanix_xsmm.png");
					setIconDrawable(newPwdEye, newPwdIcon);
				} else {
					newPwdHidden = true;
					newPwdEdit.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					newPwdIcon = DrawableUtil
							.loadResourceDrawable("zendanix_ycmm.png");
					setIconDrawable(newPwdEye, newPwdIcon);
				}
			}
		});

		setIconDrawable(newPwdEye, newPwdIcon);
		frameLayout.addView(newPwdEye);
		newPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					newPwdEye.setVisibility(View.GONE);
				} else {
					newPwdEye.setVisibility(View.VISIBLE);
				}
			}
		});

		dividerView = new TextView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240), DrawableUtil.getDip(context, 1));
		layoutParams.addRule(RelativeLayout.BELOW, 116);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
		dividerView.setBackgroundColor(0xffc1c1c1);
		group.addView(dividerView, layoutParams);

		submitButton.setText(StringResources.changePasswordText);
		passwordModeLabel = StringResources.changePasswordText;
	}

	/**
	 * Shared handler for both tabs and the submit button, matched by identity. Tab clicks restyle
	 * the tabs, swap the tab-bar image, restore the saved label for that tab and hide one panel
	 * while showing or building the other; submit clicks dispatch on the button's current text.
	 */
	@Override
	public void onClick(View v) {
		if (v == firstTab) {
			// When the stored user needs contact, the login tab cannot be opened and only a toast
			// appears.
			if (UserInfoManager.getUserInfo(context).getNeedContact()) {
				ToastUtil.showToast(context,
						StringResources.needContactTip);
			} else {
				if (selectedTab != 1) {
					selectedTab = 1;
					secondTab.setTextColor(0xff999999);
					secondTab.setTextSize(10);
					firstTab.setTextColor(0xff343434);
					firstTab.setTextSize(11);
					tabBar.setBackgroundDrawable(DrawableUtil
							.loadResourceDrawable("option_left.png"));
					submitButton.setText(passwordModeLabel);
					// payPanel is hidden before the login panel is shown or built; a login panel
					// built here is always the set form, never the change form.
					payPanel.setVisibility(View.GONE);
					if (passwordPanel != null) {
						passwordPanel.setVisibility(View.VISIBLE);
					} else {
						buildLoginPasswordPanel(context);
					}
				}
			}
		} else if (v == secondTab) {
			if (selectedTab != 2) {
				// Without a bound phone the pay tab is not opened: a toast appears, OtherActivity
				// starts in phone-certification mode and the view closes through closeListener,
				// with selectedTab unchanged.
				if (TextUtils.isEmpty(UserInfoManager.getUserInfo(context)
						.getPhone())) {
					ToastUtil.showToast(context,
							StringResources.bindPhoneTip);
					Intent intent = new Intent(getContext(),
							OtherActivity.class);
					intent.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_CERTIFICATION_PHONE);
					context.startActivity(intent);
					closeListener.onFinish();
				} else {
					selectedTab = 2;
					firstTab.setTextColor(0xff999999);
					firstTab.setTextSize(10);
					secondTab.setTextColor(0xff343434);
					secondTab.setTextSize(11);
					tabBar.setBackgroundDrawable(DrawableUtil
							.loadResourceDrawable("option_right.png"));
					passwordPanel.setVisibility(View.GONE);
					submitButton.setText(phoneModeLabel);
					if (payPanel != null) {
						payPanel.setVisibility(View.VISIBLE);
					} else {
						// A phone panel built here follows the same SMS flow as one built at
						// start.
						buildPhonePanel(context);
					}
				}
			}
		} else if (v == submitButton) {
			// Each of the four labels written by the panel builders maps to one action here; a
			// label matching none of them does nothing.
			if (StringResources.sendSmsCodeText.equals(submitButton
					.getText().toString())) {
				// Throttle example: a send at 10000 ms sets lastTime; a click at 11500 ms, 1500 ms
				// later, is silently ignored; one at 13000 ms, exactly 3000 ms later, is sent.
				long now = System.currentTimeMillis();
				if (now - lastTime >= 3000) {
					lastTime = now;
					sendSmsCode("");
				}
			} else if (StringResources.setPayPasswordText.equals(submitButton
					.getText().toString())) {
				String smsCode = smsCodeEdit.getText().toString();
				String newPassword = payPwdEdit.getText().toString();

				// Example: an empty code shows the empty-code toast; a 5-character password is
				// rejected, 6 to 20 characters pass and 21 is rejected. The SMS code itself gets
				// no length check here.
				if (TextUtils.isEmpty(smsCode)) {
					ToastUtil.showToast(context,
							StringResources.emptyVerifyCodeTip);
				} else if (StringUtil.isEmpty(newPassword)
						|| newPassword.length() < 6
						|| newPassword.length() > 20) {
					ToastUtil.showToast(getContext(),
							StringResources.invalidPayPasswordTip);
				} else {

					// Same command pattern as resetLoginPassword: a non-cancelable loading dialog
					// handed to the command, common parameters, then user and form fields.
					NewLoadingProgressDialog dialog = NewLoadingProgressDialog
							.getInstance(context);
					dialog.setContent("加载中...");
					dialog.setShowCancel(false);
					BaseCommand<CmdChangePayPassword.Params, CmdChangePayPassword.Results> cmd = new CmdChangePayPassword();
					CmdChangePayPassword.Params params = new CmdChangePayPassword.Params();
					ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
					params.coreUser = UserInfoManager.getUserInfo(context)
							.getCoreUser();
					params.sessionId = UserInfoManager.getUserInfo(context)
							.getSessionId();
					// verifyCode carries the SMS code, wjyPwd the new pay password, and inputField
					// names the field being set as coin_pwd.
					params.verifyCode = smsCode;
					params.wjyPwd = newPassword;
					params.inputField = "coin_pwd";

					cmd.setProgressView(dialog);

					cmd.execute(context, params,
							new RequestCallback() {

								@Override
								public void onSuccess(
										Object object,
										String headers) {
									handleResult(
											(CmdChangePayPassword.Results) object,
											headers);
								}

								@Override
								public void onFailure(
										int statusCode,
										String headers,
										String errorResponse) {
									ToastUtil.showToast(
											context,
											headers);
								}

								public void handleResult(
										final CmdChangePayPassword.Results results,
										String headers) {
									if ("0".equals(results.code)) {
										InputMethodManager imm = (InputMethodManager) context
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getWindowToken(), 0);

										// Success with an empty data.coinPwd only toasts; no tip
										// is shown and the stored user info is left unchanged.
										if (TextUtils
												.isEmpty(results.data.coinPwd)) {
											ToastUtil
													.showToast(
															getContext(),
															StringResources.emptyCoinPasswordTip);
										} else {
											// 提示修改成功
											BigTipsView bigTipsView = new BigTipsView(
													context,
													StringResources.payPasswordSetSuccessTip,
													StringResources.confirmText);
											bigTipsView
													.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {

														@Override
														public void onOkButtonClicked() {

															// The returned coin password is written into the
															// stored user info and saved only when OK is tapped,
															// then the view closes.
															UserInfo userInfo = UserInfoManager
																	.getUserInfo(context);
															userInfo.setCoinPassword(results.data.coinPwd);
															UserInfoManager
																	.setUserInfo(
																			context,
																			userInfo);

															closeListener
																	.onFinish();
														}

													});
											RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(
													LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
											dialogPanel
													.addView(bigTipsView,
															fillParams);
										}
									} else {
										ToastUtil.showToast(
												getContext(),
												results.message);
									}
								}
							});
				}
			} else if (StringResources.confirmText.equals(submitButton
					.getText().toString())) {
				// The set form checks emptiness and then the 6 to 20 length, so 8 characters pass;
				// no character rules apply here, unlike the change form.
				String loginPassword = loginPwdEdit.getText()
						.toString();

				if (TextUtils.isEmpty(loginPassword)) {
					ToastUtil.showToast(context,
							StringResources.emptyLoginPasswordTip);
				} else if (loginPassword.length() < 6
						|| loginPassword.length() > 20) {
					ToastUtil.showToast(context,
							StringResources.invalidLoginPasswordTip);
				} else {
					// A fixed string is passed as the old password for this set case, and false
					// selects the toast-only success path.
					resetLoginPassword("default_password", loginPassword, false);
				}
			} else if (StringResources.changePasswordText.equals(submitButton
					.getText().toString())) {

				String oldPassword = oldPwdEdit.getText().toString();
				String newPassword = newPwdEdit.getText().toString();

				if (TextUtils.isEmpty(oldPassword)) {
					ToastUtil.showToast(context,
							StringResources.emptyOldPasswordTip);
				} else if (TextUtils.isEmpty(newPassword)) {
					ToastUtil.showToast(context,
							StringResources.emptyNewPasswordTip);
				} else if (newPassword.length() < 6
						|| newPassword.length() > 20) {
					ToastUtil.showToast(context,
							StringResources.invalidNewPasswordTip);
				} else {
					// The new password must be only ASCII letters and digits: abc123 passes and
					// abc_123 fails. The old password is checked only for emptiness.
					if (!newPassword.matches("[A-Za-z0-9]+")) {
						ToastUtil.showToast(getContext(),
								StringResources.newPasswordFormatTip);
					} else {
						// true selects the success path that shows a tip and closes on OK.
						resetLoginPassword(oldPassword, newPassword, true);
					}
				}

			}
		}
	}
}
