/*
 * Builds the security-center panel. Each row is a label with a right-hand value ending in ">" and
 * opens a UserActivity or OtherActivity sub-screen. buildRows clears the list and reads UserInfo
 * again to choose which rows exist and what values they show. It runs at construction, whenever
 * the window regains focus after a sub-screen, and after the register dialog reports an account.
 * The password rows read UserInfo again at click time, so they follow changes made after the rows
 * were built.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.UserActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.dialog.RegisterDialog;

/**
 * 安全中心（模式1）：绑定/解绑手机、登录密码、支付密码、实名认证、注册账号
 */
public class SecurityView extends TitleBarView {

	private Activity activity;
	private LinearLayout list;

	/**
	 * context builds the views; activity reads UserInfo and starts sub-screens with results.
	 */
	public SecurityView(Context context, Activity activity) {
		super(context, StringResources.securityCenterTitle);
		this.activity = activity;
		list = RowList.create(context, contentContainer);
		buildRows();
	}

	/**
	 * Sub-screens change the phone, real name or account, so the rows follow UserInfo on return.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			buildRows();
		}
	}

	/**
	 * Which rows appear and their values come from the snapshot taken here; the password clicks
	 * below re-read at click time.
	 */
	private void buildRows() {
		list.removeAllViews();
		final UserInfo userInfo = UserInfoManager.getUserInfo(activity);

		if (TextUtils.isEmpty(userInfo.getPhone())) {
			addRow(StringResources.Strings.bindPhoneTitle, "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(userIntent(UserActivity.TYPE_BIND_PHONE), 1);
				}
			});
		} else {
			addRow(StringResources.unbindPhoneTitle, userInfo.getPhone(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(userIntent(UserActivity.TYPE_UNBIND_PHONE), 2);
				}
			});
		}

		addRow(StringResources.loginPasswordTabText, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who still needs to link an account gets a tip instead of the
				// change-password screen.
				if (UserInfoManager.getUserInfo(activity).getNeedContact()) {
					ToastUtil.showToast(activity, StringResources.needContactTip);
				} else {
					activity.startActivity(otherIntent(OtherActivity.TYPE_CHANGE_PASSWORD)
							.putExtra(StringResources.ExtraKeys.SECURITY_TYPE, SecurityCenterView.TYPE_CHANGE_LOGIN_PASSWORD));
				}
			}
		});

		addRow(StringResources.payPasswordTabText, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-read on click so a phone or pay password set since the last rebuild counts.
				UserInfo current = UserInfoManager.getUserInfo(activity);
				if (TextUtils.isEmpty(current.getPhone())) {
					// The pay password is confirmed by SMS, so a phone must be bound first.
					ToastUtil.showToast(activity, StringResources.bindPhoneTip);
					activity.startActivity(otherIntent(OtherActivity.TYPE_CERTIFICATION_PHONE));
				} else {
					// The pay-password screen opens in set mode when no coin password is stored,
					// and in change mode otherwise.
					activity.startActivity(otherIntent(OtherActivity.TYPE_CHANGE_PASSWORD)
							.putExtra(StringResources.ExtraKeys.SECURITY_TYPE,
									TextUtils.isEmpty(current.getCoinPassword()) ? SecurityCenterView.TYPE_SET_PAY_PASSWORD
											: SecurityCenterView.TYPE_CHANGE_PAY_PASSWORD));
				}
			}
		});

		// Without a real name the row opens the entry screen for a result; with one it shows the
		// name and opens the read-only info screen.
		if (TextUtils.isEmpty(userInfo.getRealName())) {
			addRow(StringResources.Strings.realNameTitle, "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(otherIntent(OtherActivity.TYPE_REAL_NAME), RealNameView.REQUEST_CODE);
				}
			});
		} else {
			addRow(StringResources.Strings.realNameTitle, userInfo.getRealName(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(otherIntent(OtherActivity.TYPE_REAL_NAME_INFO));
				}
			});
		}

		if (userInfo.getNeedContact()) {
			addRow(StringResources.registerTitle, "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					RegisterDialog dialog = new RegisterDialog(activity);
					dialog.setCallback(new RegisterView.AccountCallback() {
						@Override
						public void onAccountReady(String account) {
							// The list is rebuilt so the rows follow the new account's UserInfo.
							buildRows();
						}
					});
					dialog.show();
				}
			});
		}
	}

	private Intent userIntent(int typeTag) {
		return new Intent(activity, UserActivity.class).putExtra(UserActivity.TYPE_TAG, typeTag);
	}

	private Intent otherIntent(String type) {
		return new Intent(activity, OtherActivity.class).putExtra(OtherActivity.TYPE, type);
	}

	/**
	 * An empty value shows just ">", and "abc" shows as "abc  >".
	 */
	private void addRow(String label, String value, OnClickListener listener) {
		RowList.addRow(activity, list, label, TextUtils.isEmpty(value) ? ">" : value + "  >", listener);
	}
}
