/*
 * Builds the account-and-password login panel: initContent assembles a content area holding the
 * account input, the password input, the login button and an initially hidden drop-down list, plus
 * a bottom bar of text links. Clicks on the button and the password keyboard action both go to the
 * inherited performLogin, while each link passes a code to TjUtils.clickEvent and then forwards to
 * the inherited listener. The account input's clear action also empties the password, and its
 * drop-down icon toggles the list. The input fields stay null until initContent runs, so the
 * accessors depend on that order.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.LoginTitleBar;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;

public class LoginView extends LoginPanelBase implements View.OnClickListener {
	/**
	 * Set in createLoginButton; onClick matches the clicked view against it by identity.
	 */
	private Button loginButton;
	private AccountInput accountInput;
	private PasswordInputView passwordInput;
	/**
	 * Stays null when the login param's register value is not "1", because createThirdPartyBar
	 * then skips it, so the matching branch in onClick is never taken.
	 */
	private TextView accountRegisterText;

	private TextView phoneLoginText;

	private TextView otherLoginText;

	/**
	 * Added to the content last and kept GONE until the account input's drop-down toggle shows it.
	 */
	private ListView dropDownList;

	public LoginView(Context context) {
		super(context);
	}

	/**
	 * The list sits below the account input (id 2), is 90 dip tall and inset 28 dip on the left,
	 * so when shown it lies over the password field placed below the same anchor.
	 */
	private void createDropDown(Context context, RelativeLayout content) {
		dropDownList = new ListView(context);
		dropDownList.setBackgroundDrawable(DrawableUtil
				.loadNinePatchDrawable(context, "drop_down.9.png"));
		dropDownList.setPadding(DrawableUtil.getDip(context, 10), 0,
				DrawableUtil.getDip(context, 10), 0);
		// The cache color hint matches the light list background, so scrolling does not paint a
		// different color behind the rows.
		dropDownList.setCacheColorHint(0xFFEEECED);
		dropDownList.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 90));
		lp.setMargins(DrawableUtil.getDip(context, 28), 0, 0, 0);
		lp.addRule(RelativeLayout.BELOW, 2);
		content.addView(dropDownList, lp);
	}

	private void createLoginButton(Context context, RelativeLayout content) {
		loginButton = new OrangeButton(context);
		loginButton.setId(70);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setText("登录");
		loginButton.setOnClickListener(this);
		loginButton.setContentDescription("btn-login");
		loginButton.setId(9);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
		// Pinned to the bottom of the content area, which itself ends where the link bar (id 16)
		// begins.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		content.addView(loginButton, lp);
	}

	/**
	 * 创建帐号输入框
	 */
	private void createAccountInput(Context context, RelativeLayout content) {
		// A 30 dip square with 10 dip padding on each side leaves a 10 dip image area; its
		// right-align and vertical-center rules take effect only inside a RelativeLayout parent.
		final ImageView dropDownIcon = new ImageView(context);
		android.widget.RelativeLayout.LayoutParams olp = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context,
						30));
		olp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		olp.addRule(RelativeLayout.CENTER_VERTICAL);
		dropDownIcon.setLayoutParams(olp);
		dropDownIcon.setPadding(DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10));
		dropDownIcon.setImageDrawable(DrawableUtil
				.loadResourceDrawable("dropdown_btn_normal.png"));

		// The local variable shadows the field, so the field is assigned at once for the accessors
		// and the listeners.
		final AccountInput accountInput = new AccountInput(context, null,
				dropDownIcon);
		this.accountInput = accountInput;
		// Id 2 is the anchor named by the BELOW rules of both the password input and the drop-down
		// list.
		accountInput.setId(2);
		accountInput.setHint("星游账号/手机号");
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		accountInput.setListener(new AccountInput.AccountInputListener() {
			@Override
			public void onClearClick() {
				// Clearing the account also empties the password field.
				passwordInput.setPassword("");
			}
		});

		accountInput.setDropDownListener(new AccountInput.OnDropDownListener() {

			@Override
			public void onToggle() {
				// adjustDropDown runs only on the hidden-to-visible step, before the list is
				// shown; a second toggle just hides it.
				if (dropDownList.getVisibility() == View.GONE) {
					adjustDropDown(dropDownList);
					dropDownList.setVisibility(View.VISIBLE);
				} else {
					dropDownList.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDismiss() {
				// Only hides, so calling it while the list is already hidden does nothing.
				if (dropDownList.getVisibility() == View.VISIBLE) {
					dropDownList.setVisibility(View.GONE);
				}
			}

		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, DrawableUtil.getDip(context, 14), 0, 0);
		content.addView(accountInput, lp);
	}

	/**
	 * 创建密码输入框
	 */
	private void createPasswordInput(final Context context, RelativeLayout content) {
		// The cast to Drawable picks the constructor overload that takes a Drawable, passed as
		// null.
		final PasswordInputView passwordInput = new PasswordInputView(context,
				((Drawable) (null)));
		this.passwordInput = passwordInput;
		passwordInput.setId(3);
		passwordInput.setOnPasswordActionListener(new PasswordInputView.OnPasswordActionListener() {

			@Override
			public void onPasswordAction() {
				// The keyboard password action records event 9 and then starts the same login as
				// the button.
				TjUtils.clickEvent(context, "login_page", 9);
				performLogin();
			}
		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed below the account input with a 22 dip gap; the account input itself has a 14 dip
		// top margin.
		lp.addRule(RelativeLayout.BELOW, 2);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, DrawableUtil.getDip(context, 22), 0, 0);
		content.addView(passwordInput, lp);
	}

	@Override
	public String getLoginAccount() {
		// Returns an empty string rather than throwing when called before initContent has created
		// the input.
		return accountInput != null ? this.accountInput.getAccount() : "";
	}

	@Override
	public String getPassword() {
		return passwordInput != null ? this.passwordInput.getPassword() : "";
	}

	/**
	 * The bar goes into root, not content, and its id 16 is what content's ABOVE rule names. Each
	 * link has zero width and weight 1, so two links split the width in halves and three in
	 * thirds, with 1 by 12 dip dividers between them.
	 */
	protected void createThirdPartyBar(Context context, RelativeLayout content) {
		LinearLayout layout = new LinearLayout(context);
		layout.setId(16);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
		lp.setMargins(DrawableUtil.getDip(context, 30), 0,
				DrawableUtil.getDip(context, 30), 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		content.addView(layout, lp);

		// The register link and its divider exist only when the register value equals "1"; calling
		// equals on the literal keeps a null value from throwing.
		if("1".equals(LoginManager.getInstance(context).getLoginParam(context).register)){
			accountRegisterText = new TextView(context);
			accountRegisterText.setText(StringResources.Strings.accountRegister);
			accountRegisterText.setTextColor(0xffed741e);
			accountRegisterText.setTextSize(10);
			accountRegisterText.setOnClickListener(this);
			accountRegisterText.setGravity(Gravity.CENTER);
			accountRegisterText.setContentDescription("text-account-register");
			LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			layout.addView(accountRegisterText, alp);

			TextView splitText = new TextView(context);
			splitText.setBackgroundColor(0xffed741e);
			layout.addView(splitText, new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 1),
					DrawableUtil.getDip(context, 12)));
		}


		phoneLoginText = new TextView(context);
		phoneLoginText.setText("手机号登录");
		phoneLoginText.setTextColor(0xffed741e);
		phoneLoginText.setTextSize(10);
		phoneLoginText.setGravity(Gravity.CENTER);
		phoneLoginText.setOnClickListener(this);
		phoneLoginText.setContentDescription("text-phone-register");
		LinearLayout.LayoutParams phlp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		layout.addView(phoneLoginText, phlp);

		TextView splitText = new TextView(context);
		splitText.setBackgroundColor(0xffed741e);
		layout.addView(splitText, new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 1),
				DrawableUtil.getDip(context, 12)));

		otherLoginText = new TextView(context);
		otherLoginText.setText("其他方式");
		otherLoginText.setTextColor(0xffed741e);
		otherLoginText.setTextSize(10);
		otherLoginText.setOnClickListener(this);
		otherLoginText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		layout.addView(otherLoginText, wlp);
	}

	@Override
	protected View initContent() {
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(params);

		RelativeLayout content = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Id 16 belongs to the link bar built in createThirdPartyBar, so the content stops above
		// that bar, inside 30 dip side margins and an 8 dip top margin.
		contentlp.addRule(RelativeLayout.ABOVE, 16);
		contentlp.setMargins(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 30), 0);
		root.addView(content, contentlp);

		createAccountInput(context, content);
		createPasswordInput(context, content);
		createLoginButton(context, content);
		createDropDown(context, content); // 后面创建列表，才能正确显示在其它控件上
		// The link bar is added to root as a sibling of content, which is what lets content's
		// ABOVE 16 rule find it.
		createThirdPartyBar(context, root);
		return root;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new LoginTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		// Each link reports its code before calling the listener, which is null-checked and may be
		// absent.
		if (v == this.accountRegisterText) {
			TjUtils.clickEvent(context, "login_page", 7);
			if (listener != null)
				listener.onRegisterClick();
		} else if (v == this.loginButton) {
			// No click event here; the password keyboard action sends event 9 itself before
			// calling performLogin.
			performLogin();
		} else if (v == this.phoneLoginText) {
			TjUtils.clickEvent(context, "login_page", 6);
			if (listener != null)
				listener.onPhoneLoginClick();
		} else if (v == this.otherLoginText) {
			TjUtils.clickEvent(context, "login_page", 40);
			if (listener != null)
				listener.onOneKeyLoginClick();
		}
	}

	@Override
	public void setLoginAccount(String account) {
		// Has no null check, unlike getLoginAccount, so call it only after initContent has created
		// the input.
		this.accountInput.setAccount(account);
	}

	@Override
	public void setPassword(String password) {
		// Same precondition as setLoginAccount, for the password input.
		this.passwordInput.setPassword(password);
	}

}
