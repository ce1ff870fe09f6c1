/*
 * Base for the registration screens. Subclasses build the input views and supply the account,
 * password and image code through the abstract accessors. submit() throttles taps, checks both
 * fields in a fixed order and hands them to RegisterListener.submitRegister only when every check
 * passes and a listener is set. That call also carries a token from TjUtils and a callback from
 * createImageCodeCallback, which the listener can use to ask the screen for an image code. Each
 * rejected check shows a toast and reports its message through TjUtils.clickEventAndResult.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;

public abstract class AbstractRegisterLayout extends DialogCommonLayout {

	/**
	 * Time of the last accepted tap in milliseconds; starting at zero lets the first tap through.
	 */
	private long lastSubmitTime = 0;

	public AbstractRegisterLayout(Context context) {
		super(context);
	}

	/**
	 * Set through setListener; while it is null, submit() runs its checks but forwards nothing.
	 */
	protected RegisterListener listener;

	public void setListener(RegisterListener listener) {
		this.listener = listener;
	}

	/**
	 * Passed along with each submission so the listener can later ask this screen to show its
	 * image code entry.
	 */
	public interface ImageCodeCallback {
		public void onImageCodeRequired(String imageCodeUrl);
	}

	public interface RegisterListener {
		public void submitRegister(String loginAccount, String password, String imageAuthCode, String token, ImageCodeCallback callback);

		public void onAgreementClick();
	}

	/**
	 * The throttle is stamped before any check, so a rejected attempt also starts a new 3-second
	 * window. Example: taps at 10000 and 12500 ms differ by 2500, so the second only toasts and
	 * leaves lastSubmitTime at 10000; a tap at 13100 ms passes.
	 */
	protected void submit() {
		long submitTime = System.currentTimeMillis();
		// 3秒内重复提交只提示
		if (submitTime - lastSubmitTime < 3 * 1000) {
			ToastUtil.showToast(context, StringResources.tooFrequentMsg);
			return;
		}
		lastSubmitTime = submitTime;
		String loginAccount = getLoginAccount();
		String password = getPassword();

		// TextUtils.isEmpty treats null as empty, so the later checks never call length() or
		// matches() on null.
		if (TextUtils.isEmpty(loginAccount)) {
			TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, StringResources.emptyAccountMsg);
			ToastUtil.showToast(getContext(), StringResources.emptyAccountMsg);
		} else if (TextUtils.isEmpty(password)) {
			TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, StringResources.emptyPasswordMsg);
			ToastUtil.showToast(getContext(), StringResources.emptyPasswordMsg);
			// 判断账号长度，须为6~20位
		} else if (loginAccount.length() < 6 || loginAccount.length() > 20) {
			TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, "请输入6-20位由字母或数字组成的账号");
			ToastUtil.showToast(getContext(), StringResources.accountLengthMsg);
		} else if (!ValidatorUtils.startsWithLetter(loginAccount)) {
			TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, "账号首位必须为字母");
			ToastUtil.showToast(getContext(), StringResources.accountFirstLetterMsg);
		} else if (!password.matches("[A-Za-z0-9]+")) {
			TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, StringResources.passwordFormatMsg);
			ToastUtil.showToast(getContext(), StringResources.passwordFormatMsg);
		} else if (listener != null) {
			// The password must be 6 to 20 characters: "abc123" (6) passes, while "abc12" (5) goes
			// to the else branch. This check and the ones below run only when a listener is set.
			if (password.length() > 5 && password.length() < 21) {

				// Account and password must both pass the ASCII and illegal-character checks from
				// ValidatorUtils. The token is built by TjUtils.combinationString from the same
				// submitTime that the failure reports use.
				if (ValidatorUtils.isAscii(loginAccount) && ValidatorUtils.isAscii(password) && ValidatorUtils.hasNoIllegalChars(loginAccount) && ValidatorUtils.hasNoIllegalChars(password)) {
					listener.submitRegister(loginAccount, password, getImageVerifyCode(), TjUtils.combinationString(context, submitTime), createImageCodeCallback());
				} else {
					TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, "用户名或密码不能包含中文或非法字符");
					ToastUtil.showToast(getContext(), "用户名或密码不能包含中文或非法字符");
				}

			} else {
				TjUtils.clickEventAndResult(context, "reg_page", 2, submitTime + "", TjUtils.getTjCount(context), false, "请输入6-20位由字母或数字组成的密码");
				ToastUtil.showToast(getContext(), "请输入6-20位由字母或数字组成的密码");
			}

		}
	}

	/**
	 * Called once for each forwarded submission, so every request carries its own callback
	 * instance.
	 */
	abstract protected ImageCodeCallback createImageCodeCallback();

	abstract public String getLoginAccount();

	abstract public String getPassword();

	abstract protected String getImageVerifyCode();

	abstract public void setLoginAccount(String account);

	abstract public void setPassword(String password);

}
