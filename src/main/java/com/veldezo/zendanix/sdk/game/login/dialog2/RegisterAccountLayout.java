/*
 * Registration form shown inside the common dialog. initContent stacks, top to bottom, an account
 * field, a password field, a hidden image code entry, the submit button and an agreement row. The
 * inherited submit() reads the values back through the getters here. A tap on the button runs
 * submit(), and a tap on the orange agreement link calls the listener's onAgreementClick. When the
 * listener invokes the image code callback, the entry appears and is reset, and its code goes out
 * with the next submission. The views are created in initContent: the getters return empty strings
 * before then, while the setters and getImageVerifyCode need it to have run.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeBaseView;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeEntryView;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;

public class RegisterAccountLayout extends AbstractRegisterLayout implements View.OnClickListener {

	private ImageVerifyCodeBaseView imageVerifyCodeLayout;// 图片验证码输入框

	private AccountInput accountInput;
	private PasswordInputView passwordInput;
	private Button okButton;
	private TextView agreeText;
	private TextView agreementLink;

	public RegisterAccountLayout(Context context) {
		super(context);
		initHeader();
	}

	private void initHeader() {
		setTitle("注册账号");
		setBackDesc("登录");
	}

	/**
	 * The entry starts GONE, so it takes no space until the listener asks for an image code. Its
	 * weight of 1 matches the two input rows, so once visible it shares the spare height with
	 * them.
	 */
	private void addImageVerifyCode(Context con, LinearLayout rootLayout) {
		imageVerifyCodeLayout = new ImageVerifyCodeEntryView(con, (Drawable) null);
		imageVerifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		imageVerifyCodeLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(con, 30));
		params.weight = 1f;
		rootLayout.addView(imageVerifyCodeLayout, params);
	}

	/**
	 * Id 70 and the content description identify the button; its clicks go to onClick, which
	 * compares the view with okButton before calling submit().
	 */
	private void addSubmitButton(Context context, LinearLayout rootLayout) {
		okButton = new OrangeButton(context);
		okButton.setId(70);
		okButton.setPadding(0, 0, 0, 0);
		okButton.setText("进入游戏");
		okButton.setOnClickListener(this);
		okButton.setContentDescription("btn-register");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
		params.setMargins(0, DrawableUtil.getDip(context, 10), 0, 0);
		rootLayout.addView(okButton, params);
	}

	private void addAccountInput(Context con, LinearLayout rootLayout) {
		accountInput = new AccountInput(con, (Drawable) null);
		accountInput.setId(68);
		accountInput.setGravity(15);
		// Clearing the account also empties the password field and records a reg_page click
		// through TjUtils.
		accountInput.setListener(new AccountInput.AccountInputListener() {
			@Override
			public void onClearClick() {
				passwordInput.setPassword("");
				TjUtils.clickEvent(context, "reg_page", 1);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(con, 30));
		params.weight = 1;
		rootLayout.addView(accountInput, params);
	}

	private void addPasswordInput(Context con, LinearLayout rootLayout) {
		passwordInput = new PasswordInputView(con, (Drawable) null);
		passwordInput.setId(69);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(con, 30));
		params.weight = 1;
		passwordInput.setGravity(15);
		rootLayout.addView(passwordInput, params);
	}

	/**
	 * This can run more than once for the same screen. The entry is made visible only if it is not
	 * visible already, and resetImageVerifyCode runs on every call.
	 */
	@Override
	protected ImageCodeCallback createImageCodeCallback() {
		return new ImageCodeCallback() {
			@Override
			public void onImageCodeRequired(String imageCodeUrl) {
				if (imageVerifyCodeLayout.getVisibility() != View.VISIBLE) {
					imageVerifyCodeLayout.setVisibility(View.VISIBLE);
				}
				imageVerifyCodeLayout.resetImageVerifyCode(null, "6");
			}
		};
	}

	/**
	 * The null check covers calls made before initContent has built the inputs; submit() then
	 * rejects the empty account.
	 */
	public String getLoginAccount() {
		return accountInput != null ? accountInput.getAccount() : "";
	}

	/**
	 * Like getLoginAccount, this returns an empty string until initContent has built the password
	 * input.
	 */
	public String getPassword() {
		return passwordInput != null ? passwordInput.getPassword() : "";
	}

	/**
	 * Builds a left-aligned row with grey lead text followed by an orange link. A tap on the link
	 * reaches the listener's onAgreementClick and does nothing while no listener is set.
	 */
	protected void addAgreementRow(Context context, LinearLayout rootLayout) {
		RelativeLayout agreementLayout = new RelativeLayout(context);
		agreementLayout.setId(67);
		LinearLayout.LayoutParams agreePar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
		agreementLayout.setPadding(0, DrawableUtil.getDip(context, 8), 0, DrawableUtil.getDip(context, 8));
		rootLayout.addView(agreementLayout, agreePar);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		agreementLayout.addView(contentLayout, rp);

		agreeText = new TextView(context);
		LinearLayout.LayoutParams agreetxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		agreeText.setText("注册表示同意");
		agreeText.setTextColor(Color.argb(255, 143, 143, 143));
		agreeText.setTextSize(10);
		agreeText.setOnClickListener(this);
		agreeText.setGravity(10);
		contentLayout.addView(agreeText, agreetxt);

		agreementLink = new TextView(context);
		LinearLayout.LayoutParams agreelinkpar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		agreelinkpar.setMargins(0, 0, DrawableUtil.getDip(context, 20), 0);
		// The font tag colours only the link text; the grey set on the next line applies to any
		// text outside the span.
		agreementLink.setText(Html.fromHtml("<font color=\"#ED741E\"> 《示例用户协议》</font>"));
		agreementLink.setTextColor(Color.argb(255, 143, 143, 143));
		agreementLink.setTextSize(10);
		agreementLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onAgreementClick();
			}
		});
		agreementLink.setGravity(10);
		contentLayout.addView(agreementLink, agreelinkpar);
	}

	/**
	 * The order of the add calls fixes the order on screen. The account and password inputs must
	 * exist before submit() or the clear listener reads or changes them.
	 */
	@Override
	protected View initContent() {

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding(DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 10));
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		addAccountInput(context, rootLayout);
		addPasswordInput(context, rootLayout);
		addImageVerifyCode(context, rootLayout);
		addSubmitButton(context, rootLayout);
		addAgreementRow(context, rootLayout);
		return rootLayout;
	}

	/**
	 * The entry exists even while hidden, so its code is read and sent with every submission;
	 * initContent must have created it first.
	 */
	@Override
	protected String getImageVerifyCode() {
		return imageVerifyCodeLayout.getCode();
	}

	/**
	 * Only the submit button starts an action here; other views that register this listener fall
	 * through with no effect.
	 */
	@Override
	public void onClick(View v) {
		if (v == okButton) {
			submit();
		}
	}

	/**
	 * Both setters write straight into views that initContent creates, so they must be called
	 * after it.
	 */
	@Override
	public void setLoginAccount(String account) {
		accountInput.setAccount(account);
	}

	@Override
	public void setPassword(String password) {
		passwordInput.setPassword(password);
	}

}
