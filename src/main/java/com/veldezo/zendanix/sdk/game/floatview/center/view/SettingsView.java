/*
 * Builds the help panel once in the constructor from the FloatBoxManager parameters; it is never
 * rebuilt. Contact rows are added only for values that are not empty. QQ, WeChat and email rows
 * copy their value to the clipboard, the phone row opens a "tel:" link, and service time is
 * display-only. The service-center row and the optional rank row open OtherActivity with a type,
 * title and URL.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.SDKFloatBoxParam;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;

/**
 * 帮助（模式1）：客服联系方式与客服中心入口
 */
public class SettingsView extends TitleBarView {

	private Context context;
	private LinearLayout list;

	/**
	 * isNeedMyRank decides whether the "我的排名" row is added at the end.
	 */
	public SettingsView(Context context, boolean isNeedMyRank) {
		super(context, "帮助");
		this.context = context;
		list = RowList.create(context, contentContainer);

		SDKFloatBoxParam p = FloatBoxManager.getParam(context);
		addCopyRow("客服QQ", p.serviceQQ);
		addCopyRow("客服微信", p.serviceWechat);
		if (!TextUtils.isEmpty(p.servicePhone)) {
			final String phone = p.servicePhone;
			// The final copy lets the click listener use the phone value after the constructor
			// returns.
			addRow("客服电话", phone, new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChannelHelper.openLink(SettingsView.this.context, "tel:" + phone);
				}
			});
		}
		if (!TextUtils.isEmpty(p.serviceTime)) {
			// A null listener leaves the service-time row not clickable.
			addRow("服务时间", p.serviceTime, null);
		}
		addCopyRow("客服邮箱", p.serviceEmail);
		addRow(StringResources.Strings.SERVICE_CENTER, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsView.this.context, OtherActivity.class);
				intent.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_CUSTOMER_SERVICE);
				intent.putExtra(StringResources.ExtraKeys.TITLE, StringResources.Strings.SERVICE_CENTER);
				intent.putExtra(StringResources.ExtraKeys.URL, StringResources.UrlConstants.SERVICE_CENTER_URL + "?hadTab=false");
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
				// because there is no task to join.
				if (!(SettingsView.this.context instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				SettingsView.this.context.startActivity(intent);
			}
		});
		if (isNeedMyRank) {
			addRow("我的排名", "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SettingsView.this.context, OtherActivity.class);
					intent.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_INSIDE_WEBVIEW);
					intent.putExtra(StringResources.ExtraKeys.URL, StringResources.UrlConstants.POINTS_URL);
					intent.putExtra(StringResources.ExtraKeys.TITLE, "我的排名");
					SettingsView.this.context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Empty or null values add no row at all, so unset contacts disappear instead of showing
	 * blank.
	 */
	private void addCopyRow(final String label, final String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		addRow(label, value, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the raw value on the clipboard as plain text and names the copied field in
				// the toast, for example "已复制客服QQ".
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("text", value));
				ToastUtil.showToast(context, "已复制" + label);
			}
		});
	}

	private void addRow(String label, String value, OnClickListener listener) {
		RowList.addRow(context, list, label, value, listener);
	}
}
