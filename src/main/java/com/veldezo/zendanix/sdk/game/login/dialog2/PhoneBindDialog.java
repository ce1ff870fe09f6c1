/*
 * Asks the user to confirm binding a given phone number to the logged-in account without a
 * verification code, then sends that request. The constructor keeps the number, and initViews
 * writes it, with middle digits masked, into phoneTextView, which initContent creates through
 * addContentViews. The confirm button runs CmdBindPhoneResult behind a loading dialog. On success,
 * a masked number is saved into the stored user info, the dialog closes through the
 * ViewCloseCallback and the real-name dialog opens; code "U_023" closes it and opens
 * VerifyCodeDialog instead. The close icon also leads to the real-name dialog, so context must be
 * an Activity.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdBindPhoneResult;
import com.veldezo.zendanix.sdk.game.login.dialog.VerifyCodeDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

public class PhoneBindDialog extends DialogCommonLayout implements OnClickListener {
	private Button confirmButton;
	// 手机号码
	private String phoneNumber;
	/**
	 * Created in addContentViews and filled in initViews; initViews dereferences it, so the
	 * content views must exist before initViews runs.
	 */
	private TextView phoneTextView;
	/**
	 * Set from outside. The close icon checks it for null, but both closing branches of the bind
	 * result call it directly, so it must be set before a confirm response arrives.
	 */
	private ViewCloseCallback viewCloseCallback;

	public PhoneBindDialog(Context context, String phoneNumber) {
		super(context);
		this.phoneNumber = phoneNumber;
		initViews();
	}

	private void initViews() {
		setTitle("免验证绑定");
		setTitleSize(18);
		setBackIconVisible(false);
		// Closing with the icon does the same hand-off as a successful bind: it closes, then shows
		// the real-name dialog with a true flag.
		setOnCloseClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewCloseCallback!=null) viewCloseCallback.onClose();
				PreventManager.showRealNameDialog((Activity)context, null, true);
			}
		});
		// The StringBuilder constructor throws on a null number. replace(3, 8, ...) below needs at
		// least 3 characters, or it throws StringIndexOutOfBoundsException; for numbers shorter
		// than 8 characters it replaces up to the end.
		StringBuilder sb = new StringBuilder(phoneNumber);
		String phoneText = "";
		// Only the font colour differs between theme types 1, 2 and any other value. In each case
		// characters 3 to 7 become five asterisks, e.g. 13812345678 → 138*****678.
		if(1 == SdkThemeColors.typeThemeColors){
			phoneText = StringResources.bindPhonePrefix + "<font color=\"#5AA6E4\"> "
					+ sb.replace(3, 8, "*****").toString() + "</font>";
		} else if (2 == SdkThemeColors.typeThemeColors) {
			phoneText = StringResources.bindPhonePrefix + "<font color=\"#66CDCC\"> "
					+ sb.replace(3, 8, "*****").toString() + "</font>";
		} else {
			phoneText = StringResources.bindPhonePrefix + "<font color=\"#ED741E\"> "
					+ sb.replace(3, 8, "*****").toString() + "</font>";
		}
		// Html.fromHtml turns the font tag into coloured text shown after the prefix.
		phoneTextView.setText(Html.fromHtml(phoneText));
	}

	/**
	 * Reserves a 40 dp strip with 30 dp side margins and 8 dp vertical padding at the bottom of
	 * contentLayout; no views are added to it here.
	 */
	private void addBottomContainer(Context context, RelativeLayout contentLayout) {
		RelativeLayout bottomContainer = new RelativeLayout(context);
		// Id 52 is what bindSection's ABOVE rule refers to.
		bottomContainer.setId(52);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 40));
		bottomContainer.setPadding(0, DrawableUtil.getDip(context, 8),
				0,DrawableUtil.getDip(context, 8));
		lp.setMargins(DrawableUtil.getDip(context, 30), 0,
				DrawableUtil.getDip(context, 30), 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		contentLayout.addView(bottomContainer, lp);
	}

	/**
	 * Builds nested RelativeLayouts whose rules refer to fixed ids. The button (53) sits at the
	 * bottom of bindSection, a centred group sits above it, and inside that group the notice (55)
	 * sits below the icon (54), with the phone text below the notice. Changing an id means
	 * changing every rule that names it.
	 */
	private void addContentViews(Context context, RelativeLayout contentLayout) {
		RelativeLayout bindSection = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.BELOW, 51);
		lp2.addRule(RelativeLayout.ABOVE, 52);
		lp2.setMargins(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 30), 0);
		contentLayout.addView(bindSection, lp2);
		confirmButton = new Button(context);
		confirmButton.setId(53);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 26));
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		confirmButton.setText("完成绑定");
		confirmButton.setTextColor(Color.WHITE);
		// Themes 1 and 2 get a rounded fill (radius 4) in the theme colour; any other theme value
		// uses an orange nine-patch.
		if (1 == SdkThemeColors.typeThemeColors
				|| 2 == SdkThemeColors.typeThemeColors) {
			confirmButton.setPadding(0, 0, 0, 0);
			confirmButton.setBackgroundDrawable(DrawableUtil
					.createRoundedDrawable(getContext(),
							SdkThemeColors.getViewBgColor(), 4));
		} else {
			confirmButton
					.setBackgroundDrawable(DrawableUtil
							.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
		}
		confirmButton.setTextSize(12);
		confirmButton.setOnClickListener(this);
		bindSection.addView(confirmButton, lp3);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ABOVE, 53);
		relativeLayout.setGravity(Gravity.CENTER);
		layoutParams.setMargins(0, 0, 0, DrawableUtil.getDip(context, 10));
		bindSection.addView(relativeLayout, layoutParams);
		ImageView imageView = new ImageView(context);
		imageView.setId(54);
		imageView.setImageDrawable(DrawableUtil.loadResourceDrawable("attention.png"));
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 50),
				DrawableUtil.getDip(context, 50));
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(imageView, layoutParams2);
		TextView textView = new TextView(context);
		textView.setId(55);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.setMargins(0, DrawableUtil.getDip(context, 8), 0, 0);
		layoutParams3.addRule(RelativeLayout.BELOW, 54);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText(StringResources.bindPhoneNotice);
		textView.setTextSize(12);
		textView.setTextColor(0xFF696969);
		relativeLayout.addView(textView, layoutParams3);
		phoneTextView = new TextView(context);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.BELOW, 55);
		layoutParams4
				.setMargins(0, 0, 0, DrawableUtil.getDip(context, 8));
		phoneTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		phoneTextView.setTextSize(12);
		phoneTextView.setTextColor(0xFF696969);
		relativeLayout.addView(phoneTextView, layoutParams4);
	}

	@Override
	protected View initContent() {
		RelativeLayout parent = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parent.setGravity(Gravity.CENTER);
		parent.setLayoutParams(lp);
		RelativeLayout contentLayout = new RelativeLayout(context);
		parent.addView(contentLayout, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addBottomContainer(context, contentLayout);
		addContentViews(context, contentLayout);
		return parent;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new CloseIconTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// A loading dialog is obtained from getInstance; cancel is hidden so it cannot be
			// dismissed by the user, and it is handed to the command as its progress view.
			final NewLoadingProgressDialog loadingProgressDialog = NewLoadingProgressDialog
					.getInstance(context);
			loadingProgressDialog.setContent("加载中...");
			loadingProgressDialog.setShowCancel(false);
			CmdBindPhoneResult.Params lp = new CmdBindPhoneResult.Params();
			// Common parameters are filled first, then the user's coreUser, session id and the
			// phone are set on the same object.
			ValidatorUtils.fillCommonParams(CommonParams.create(context), lp);
			lp.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
            lp.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
			lp.phone = phoneNumber;
			BaseCommand<CmdBindPhoneResult.Params, CmdBindPhoneResult.Results> command = new CmdBindPhoneResult();
			command.setProgressView(loadingProgressDialog);
			command.execute(context, lp,
					new RequestCallback<CmdBindPhoneResult.Results>() {
						public void handleResult(
								CmdBindPhoneResult.Results response, String token) {
							// Code "0" means success. The stored phone masks characters 3 to 6
							// with four asterisks, e.g. 13812345678 → 138****5678, which differs
							// from the five-asterisk mask shown in the dialog.
							if ("0".equals(response.code)) {// 绑定成功
								ToastUtil.showToast(context, StringResources.bindPhoneSuccess);
								StringBuilder sb = new StringBuilder(
										phoneNumber);
								UserInfo userInfo = UserInfoManager
										.getUserInfo(context);
								userInfo.setPhone(sb
										.replace(3, 7, "****").toString());
								UserInfoManager
										.setUserInfo(context, userInfo);
								viewCloseCallback.onClose();
								PreventManager.showRealNameDialog((Activity)context, null, true);
							} else if ("U_023".equals(response.code)) {// 需要验证码绑定
								ToastUtil.showToast(context, StringResources.bindPhoneNeedsVerify);
								viewCloseCallback.onClose();
								// 验证
								VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(context);
								verifyCodeDialog.show();
							} else {
								// Any other code shows the server's message and leaves the dialog
								// open for another try.
								ToastUtil.showToast(context, response.message);
							}
						}

						@Override
						public void onFailure(int errorCode, String errorMessage, String token) {
							ToastUtil.showToast(context, errorMessage);
						}

						@Override
						public void onSuccess(CmdBindPhoneResult.Results result, String token) {
							handleResult(result, token);
						}
					});
		}
	}

	/**
	 * Must be called before a confirm response arrives; see the viewCloseCallback field.
	 */
	public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
		this.viewCloseCallback = viewCloseCallback;
	}
}
