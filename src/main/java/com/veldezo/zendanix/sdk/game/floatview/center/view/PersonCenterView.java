/*
 * Builds the user-center panel under TitleBarView's title bar and fills it from UserInfoManager
 * and FloatBoxManager. The constructor takes the title from the launching intent, creates the
 * scrolling row list through RowList.create, and then calls refresh. refresh clears the list and
 * adds three read-only text lines: account, server and role, and phone. It then adds button rows:
 * switch account, security center, bind or unbind phone, and register only when the user needs it.
 * Callers may call refresh again to pick up changed user data, but only after the constructor has
 * assigned list.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.ResourceKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.SDKFloatBoxParam;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.UserActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.dialog.AccountSwitchDialog;

/**
 * 用户中心（模式1）：账号、区服角色、手机状态，以及切换账号、安全中心等入口
 */
public class PersonCenterView extends TitleBarView {

	/**
	 * Used both to read user data and to start sub-screens, so the context given to the
	 * constructor must be an Activity.
	 */
	private Activity activity;
	/**
	 * The vertical list inside RowList's scroll view; refresh empties and refills it.
	 */
	private LinearLayout list;

	/**
	 * The cast to Activity throws for any other Context. list must be created before refresh runs,
	 * because refresh clears and fills it.
	 */
	public PersonCenterView(Context activity) {
		// titleOf is static because super must run before any instance field can be used.
		super(activity, titleOf(activity));
		this.activity = (Activity) activity;
		closeButton.setContentDescription(ResourceKeys.WidgetIds.USER_INFO_IMAGE_CLOSE);
		list = RowList.create(activity, contentContainer);
		refresh();
	}

	/**
	 * Title from the launching intent's "intent_tittle" extra (FloatBoxManager puts it).
	 */
	private static String titleOf(Context context) {
		// Falls back to "用户中心" when the context is not an Activity, has no intent, or the extra is
		// missing or empty.
		String title = null;
		if (context instanceof Activity && ((Activity) context).getIntent() != null) {
			title = ((Activity) context).getIntent().getStringExtra("intent_tittle");
		}
		return TextUtils.isEmpty(title) ? "用户中心" : title;
	}

	/**
	 * Re-reads the user and rebuilds the rows.
	 */
	public void refresh() {
		// Clearing first lets refresh be called repeatedly without stacking duplicate rows.
		list.removeAllViews();
		UserInfo userInfo = UserInfoManager.getUserInfo(activity);
		SDKFloatBoxParam p = FloatBoxManager.getParam(activity);

		addText(StringResources.accountLabel + userInfo.getLoginAccount());
		// A null server or role name shows as blank text rather than the word "null".
		addText("区服：" + (p.serverName == null ? "" : p.serverName) + "    角色："
				+ (p.roleName == null ? "" : p.roleName));
		addText(StringResources.phoneLabel + "：" + (TextUtils.isEmpty(userInfo.getPhone()) ? "未绑定" : userInfo.getPhone()));

		View switchRow = addRow("切换账号", new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AccountSwitchDialog(activity).show();
			}
		});
		switchRow.setContentDescription(ResourceKeys.WidgetIds.USER_INFO_SWITCH_ACCOUNT);

		addRow(StringResources.securityCenterTitle, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, UserActivity.class)
						.putExtra(UserActivity.TYPE_TAG, UserActivity.TYPE_SECURITY));
			}
		});

		// Exactly one phone row appears: bind when no phone is stored, unbind otherwise. Its
		// result comes back to the host activity's onActivityResult with request code 1 or 2.
		if (TextUtils.isEmpty(userInfo.getPhone())) {
			addRow(StringResources.Strings.bindPhoneTitle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(new Intent(activity, UserActivity.class)
							.putExtra(UserActivity.TYPE_TAG, UserActivity.TYPE_BIND_PHONE), 1);
				}
			});
		} else {
			addRow(StringResources.unbindPhoneTitle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(new Intent(activity, UserActivity.class)
							.putExtra(UserActivity.TYPE_TAG, UserActivity.TYPE_UNBIND_PHONE), 2);
				}
			});
		}

		// The register row, which links an account, is added only when getNeedContact is true.
		if (userInfo.getNeedContact()) {
			addRow(StringResources.registerTitle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(new Intent(activity, OtherActivity.class)
							.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_CORRELATION_ACCOUNT), RegisterView.REQUEST_CODE);
				}
			});
		}
	}

	/**
	 * Adds a plain, non-clickable line of 14sp dark text with 4dp padding above and below.
	 */
	private void addText(String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(14);
		tv.setTextColor(0xff333333);
		int padding = DrawableUtil.getDip(activity, 4);
		tv.setPadding(0, padding, 0, padding);
		list.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a centered button-style row 42dp tall with an 8dp top gap. The view is returned so the
	 * caller can tag it, as the switch-account row does.
	 */
	private View addRow(String text, OnClickListener listener) {
		TextView row = new TextView(activity);
		row.setText(text);
		row.setTextSize(15);
		row.setTextColor(Color.WHITE);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(activity, SdkThemeColors.getViewBgColor(), 5));
		row.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(activity, 42));
		lp.setMargins(0, DrawableUtil.getDip(activity, 8), 0, 0);
		list.addView(row, lp);
		return row;
	}
}
