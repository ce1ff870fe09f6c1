/*
 * Alternative registration form on a fixed-size white panel. initContent places a 320 by 220 dp
 * vertical container in a RelativeLayout, above the view with id 70. The container holds the
 * account field, the password field, a hidden image code entry and the submit button, with
 * weighted spacers between them. The inherited submit() does the throttling and checks, reading
 * the values through the getters here. When the listener calls the returned ImageCodeCallback, the
 * image code entry appears. The constructor sets a larger title and hides the back icon.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeBaseView;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeEntryView;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;

public class RegisterLayout extends AbstractRegisterLayout implements View.OnClickListener {

	private ImageVerifyCodeBaseView imageVerifyCodeLayout;// 图片验证码输入框

	/**
	 * Vertical panel built in initContent that holds all the inputs and the button; every row is
	 * centred horizontally.
	 */
	private LinearLayout container;
	private AccountInput accountInput;
	private PasswordInputView passwordInput;
	private Button okButton;

	public RegisterLayout(Context context) {
		super(context);
		setTitle("注册");
		setTitleSize(20);
		setBackIconVisible(false);
		setBackDesc("<登录");
	}

	/**
	 * The entry starts GONE and so takes no height, and the spacers around it share the freed
	 * space until the callback shows it.
	 */
	private void addImageVerifyCode(Context context, LinearLayout rootLayout) {
		imageVerifyCodeLayout = new ImageVerifyCodeEntryView(context, DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
		imageVerifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		imageVerifyCodeLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 280), DrawableUtil.getDip(context, 40));
		params.setMargins(0, DrawableUtil.getDip(context, 10), 0, 0);
		rootLayout.addView(imageVerifyCodeLayout, params);
	}

	/**
	 * A plain Button on a rounded background in the theme view colour; its clicks reach onClick,
	 * which calls submit().
	 */
	private void addSubmitButton(Context context, LinearLayout rootLayout) {
		okButton = new Button(context);
		okButton.setContentDescription("btn-register");
		okButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 280), DrawableUtil.getDip(context, 50));
		params.setMargins(0, DrawableUtil.getDip(context, 5), 0, DrawableUtil.getDip(context, 20));
		okButton.setText("进入游戏");
		okButton.setTextSize(18);
		okButton.setPadding(0, 0, 0, 0);
		okButton.setTextColor(Color.WHITE);
		okButton.setOnClickListener(this);
		rootLayout.addView(okButton, params);
	}

	private void addAccountInput(Context con, LinearLayout rootLayout) {
		accountInput = new AccountInput(con, DrawableUtil.loadNinePatchDrawable(con, "edit_text.9.png"));
		accountInput.setGravity(15);
		accountInput.setIconSize(DrawableUtil.getDip(con, 35));
		// Clearing the account also clears the password and logs a reg_page click through TjUtils.
		accountInput.setListener(new AccountInput.AccountInputListener() {
			@Override
			public void onClearClick() {
				passwordInput.setPassword("");
				TjUtils.clickEvent(context, "reg_page", 1);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DrawableUtil.getDip(con, 280), DrawableUtil.getDip(con, 40));
		params.setMargins(0, DrawableUtil.getDip(con, 5), 0, 0);
		rootLayout.addView(accountInput, params);
	}

	private void addPasswordInput(Context con, LinearLayout rootLayout) {
		passwordInput = new PasswordInputView(con, DrawableUtil.loadNinePatchDrawable(con, "edit_text.9.png"));
		passwordInput.setGravity(15);
		passwordInput.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(con, "edit_text.9.png"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DrawableUtil.getDip(con, 280), DrawableUtil.getDip(con, 40));
		params.setMargins(0, DrawableUtil.getDip(con, 10), 0, 0);
		rootLayout.addView(passwordInput, params);
	}

	/**
	 * Each call makes the entry visible if needed and then resets it, so repeated requests from
	 * the listener reset the same view.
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
	 * These return empty strings until initContent has built the inputs, and submit() rejects an
	 * empty account first.
	 */
	public String getLoginAccount() {
		return accountInput != null ? accountInput.getAccount() : "";
	}

	public String getPassword() {
		return passwordInput != null ? passwordInput.getPassword() : "";
	}

	@Override
	protected View initContent() {
		RelativeLayout layout = new RelativeLayout(context);
		container = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320), DrawableUtil.getDip(context, 220));
		layoutParams.addRule(RelativeLayout.ABOVE, 70);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.setBackgroundColor(Color.WHITE);
		layout.addView(container, layoutParams);

		addAccountInput(context, container);
		// One params object with height 0 and weight 1 is shared by the three spacers, so they
		// split equally whatever height the fixed-size rows leave in the 220 dp panel.
		LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
		View space1 = new View(context);
		container.addView(space1, weightParams);
		addPasswordInput(context, container);
		View space2 = new View(context);
		container.addView(space2, weightParams);
		addImageVerifyCode(context, container);
		View space3 = new View(context);
		container.addView(space3, weightParams);
		addSubmitButton(context, container);
		return layout;
	}

	/**
	 * Reads the entry even while it is hidden; initContent must have created it first.
	 */
	@Override
	protected String getImageVerifyCode() {
		return imageVerifyCodeLayout.getCode();
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			submit();
		}
	}

	/**
	 * The setters write into views created in initContent, so they must be called after it.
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
