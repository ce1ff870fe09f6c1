/*
 * Builds a phone-binding screen in code: a centred panel sized for landscape or portrait, a title
 * bar with back and close icons, the login account, a phone field and a send button. Pressing send
 * checks the number, ignores repeated presses, and asks ChannelHelper to send an SMS code using
 * the stored user's account, core user and session id. When the reply code is "0", the phone and
 * the reply's times value go to CertificationListener. When the server asks for an image code, a
 * dialog collects one and the request is sent again with it. Back and close both just call
 * FinishListener.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;

/**
 * 绑定手机第一步：输入手机号并发送短信验证码，成功后交给 BindPhoneView2 输入验证码
 */
public class CertificationView extends BaseFloatView implements View.OnClickListener {

	/**
	 * This is kept from init because click handlers and request callbacks need it for toasts and
	 * requests.
	 */
	private Context context;
	private RelativeLayout contentLayout;
	private ImageView backButton;
	private ImageView closeView;
	private EditText phoneInput;
	private OrangeButton sendButton;
	/**
	 * Epoch milliseconds of the last accepted send. The initial 0 lets the first press through.
	 */
	private long lastTime = 0;
	/**
	 * The number from the last accepted press. The image-code retry and onCertify use this value,
	 * not the current field text, so editing the field afterwards does not change them.
	 */
	private String phone = "";

	private FinishListener finishListener;
	private CertificationListener certificationListener;

	public CertificationView(Context context) {
		super(context);
		init(context);
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public void setCertificationListener(CertificationListener certificationListener) {
		this.certificationListener = certificationListener;
	}

	/**
	 * 发送短信验证码
	 * @param imageCode 图形验证码，首次为空
	 */
	private void sendSmsCode(String imageCode) {
		// User info is looked up again for each argument at call time, so every request, retries
		// included, carries the session that is current when it is sent.
		ChannelHelper.sendSmsCode(context, 0, 0, UserInfoManager.getUserInfo(context).getLoginAccount(),
				UserInfoManager.getUserInfo(context).getCoreUser(),
				UserInfoManager.getUserInfo(context).getSessionId(), phone, imageCode,
				new RequestCallback() {

					@Override
					public void onFailure(int errorCode, String errorMsg, String url) {
						// On a request failure only the message is shown. lastTime stays set, so
						// the next press must still wait out the three seconds.
						ToastUtil.showToast(context, errorMsg);
					}

					@Override
					public void onSuccess(Object response, String url) {
						onResult((CmdSmsResult.Results) response);
					}

					public void onResult(CmdSmsResult.Results result) {
						// Code "0" means the SMS was sent: the server message is shown, and the
						// listener gets the phone and data.times, or 0 when data is absent.
						if ("0".equals(result.code)) {
							ToastUtil.showToast(context, result.message);
							if (certificationListener != null) {
								certificationListener.onCertify(phone, result.data != null ? result.data.times : 0);
							}
						} else if (result.data != null && "0".equals(result.data.service)) {
							// The server wants an image code first; the dialog resends with it.
							final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(context, phone, "0");
							verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {

								@Override
								public void verify(String verifyCode) {
									// The dialog is dismissed before resending, so a second
									// image-code request opens a new dialog instead of reusing
									// this one.
									verifyDialog.dismiss();
									// The retry goes through this same result handling, so a wrong
									// image code can bring up another dialog in turn.
									sendSmsCode(verifyCode);
								}
							});
							verifyDialog.show();
						} else {
							// Any other reply only shows the server message, and the screen stays
							// as it is.
							ToastUtil.showToast(context, result.message);
						}
					}
				}, "");
	}

	@Override
	protected void init(Context context) {
		// Layers: a transparent full-size layout, then the centred panel. The panel's border
		// background starts 20dp below the panel top, so the 38dp title bar added in initViews
		// overlaps it.
		this.context = context;
		LinearLayout allLayout = new LinearLayout(context);
		allLayout.setBackgroundColor(0);
		addView(allLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params;
		// The panel is 490x270dp in landscape and 320x470dp in portrait, the same sizes
		// FloatBoxDetailView uses.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			params = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 490), DrawableUtil.getDip(context, 270));
		} else {
			params = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320), DrawableUtil.getDip(context, 470));
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(contentLayout, params);

		LinearLayout border = new LinearLayout(context);
		RelativeLayout.LayoutParams borderParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		borderParam.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
		border.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				FloatBoxManager.getParam(context).isLandscapeMode ? "float_big_bg.9.png" : "portrait_float_big_bg.9.png"));
		contentLayout.addView(border, borderParam);
		// initViews must run before initData. The title bar goes into contentLayout first, and the
		// phone section placed after it relies on a 38dp top margin to sit just below it.
		initViews(context);
		initListeners(context);
		initData(context);
	}

	@Override
	protected void initViews(Context context) {
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				FloatBoxManager.getParam(context).isLandscapeMode ? "title_orange_bg.9.png" : "portrait_title_bg.9.png"));
		contentLayout.addView(titleLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 38)));

		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setText(StringResources.Strings.bindPhoneTitle);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleLayout.addView(titleView, titleParams);

		// 8dp padding inside each 30dp icon square leaves 14dp for the image, while the whole 30dp
		// stays clickable.
		int padding = DrawableUtil.getDip(context, 8);
		closeView = new ImageView(context);
		closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
		closeView.setPadding(padding, padding, padding, padding);
		closeView.setOnClickListener(this);
		titleLayout.addView(closeView, closeParams);

		backButton = new ImageView(context);
		backButton.setImageDrawable(DrawableUtil.loadResourceDrawable("go_back2.png"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
		backButton.setPadding(padding, padding, padding, padding);
		backButton.setOnClickListener(this);
		titleLayout.addView(backButton, backParams);
	}

	@Override
	protected void initListeners(Context context) {
	}

	@Override
	protected void initData(Context context) {
		RelativeLayout phoneLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams phoneLayoutParams;
		// Landscape fills the rest of the panel, and portrait caps the section at 232dp. In both,
		// the section starts 38dp down, under the title bar, with 30dp top and 50dp bottom
		// padding.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			phoneLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			phoneLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 232));
		}
		phoneLayoutParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
		phoneLayout.setPadding(0, DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 50));
		contentLayout.addView(phoneLayout, phoneLayoutParams);

		TextView accountTV = new TextView(context);
		// A fixed id lets the phone field below be placed under this text inside the
		// RelativeLayout.
		accountTV.setId(102);
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		accountTV.setGravity(Gravity.CENTER);
		// The account is read once, when the view is built.
		accountTV.setText(StringResources.accountText + " : " + UserInfoManager.getUserInfo(context).getLoginAccount());
		accountTV.setTextColor(0xff343434);
		accountTV.setTextSize(12);
		phoneLayout.addView(accountTV, accountParams);

		phoneInput = new EditText(context);
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 36));
		inputParams.addRule(RelativeLayout.BELOW, accountTV.getId());
		inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		inputParams.setMargins(0, DrawableUtil.getDip(context, 16), 0, 0);
		phoneInput.setBackgroundDrawable(DrawableUtil.createDefaultBackground(context));
		phoneInput.setHint(StringResources.Strings.phoneHint);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// The field stops input at 11 characters, but ValidatorUtils still decides on send whether
		// the text is a phone number.
		phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		phoneInput.setSingleLine(true);
		phoneInput.setTextSize(12);
		phoneInput.setTextColor(0xff646464);
		int padding = DrawableUtil.getDip(context, 8);
		phoneInput.setPadding(padding, 0, padding, 0);
		phoneLayout.addView(phoneInput, inputParams);

		sendButton = new OrangeButton(context);
		RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 26));
		// The button is aligned to the bottom of phoneLayout, so that layout's 50dp bottom padding
		// sets the gap between the button and the panel edge.
		sendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sendParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sendButton.setText(StringResources.sendVerifyCodeText);
		sendButton.setTextSize(12);
		sendButton.setTextColor(Color.WHITE);
		sendButton.setOnClickListener(this);
		phoneLayout.addView(sendButton, sendParams);
	}

	@Override
	public void onClick(View v) {
		// Back and close behave the same way. Both end the screen through FinishListener, which
		// has to be set before they are tapped.
		if (v == backButton || v == closeView) {
			finishListener.onFinish();
		} else if (v == sendButton) {
			// The trimmed text is checked first. An invalid number shows a tip and does not touch
			// lastTime, so only accepted sends start the three-second wait.
			String tel = phoneInput.getText().toString().trim();
			if (!ValidatorUtils.isPhoneNumber(tel)) {
				ToastUtil.showToast(context, StringResources.Strings.phoneInvalidTip);
				return;
			}
			// 三秒内不重复发送
			long currentTime = System.currentTimeMillis();
			// Example: after an accepted press at t=10000ms, a press at t=12500ms is ignored
			// because 2500 < 3000, and a press at t=13000ms goes through.
			if (currentTime - lastTime < 3 * 1000) {
				return;
			}
			// lastTime is set before the request returns, so the wait is counted from the press
			// and not from the server reply.
			lastTime = currentTime;
			phone = tel;
			sendSmsCode("");
		}
	}

	/**
	 * 短信发送成功后回调：手机号与验证码序号
	 */
	public interface CertificationListener {
		/**
		 * len receives result.data.times, or 0 when the reply had no data.
		 */
		void onCertify(String tel, int len);
	}
}
