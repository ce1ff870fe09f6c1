/*
 * Base panel for the tabbed float box. The constructor takes the tab codes and a starting code,
 * builds a panel whose layout follows landscape, fills a tab strip from the codes and selects the
 * starting tab. selectTab is the only place that swaps page content. It clears the old page, then
 * builds either the native user page, from UserInfoManager and the shared SDKFloatBoxParam, or a
 * SimpleWebView for the tab's URL with session parameters added. User-page rows start
 * OtherActivity with a type extra, some of them for a result, and the host can then call
 * updateAccount or onResume to show the changes.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.ResourceKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.SDKFloatBoxParam;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.dialog.AccountSwitchDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 浮动框详情（模式2）：一排标签页，用户页显示账号与安全入口，其余为网页。
 * FloatBoxLandscapeView / FloatBoxPortraitView 只决定标签排列方向与面板尺寸。
 */
abstract class FloatBoxDetailView extends BaseFloatView {

	protected Activity activity;
	private boolean landscape;
	/**
	 * Code of the tab currently shown. onResume uses it to decide whether to rebuild the page.
	 */
	private String code;
	/**
	 * Tab codes in display order. This is never null after construction.
	 */
	private ArrayList<String> codes;

	private FinishListener finishListener;
	private LinearLayout tabStrip;
	private TextView titleView;
	private RelativeLayout pageContainer;
	/**
	 * Set only while a web tab is shown. onPause and onResume forward to its WebView.
	 */
	private SimpleWebView webPage;
	/**
	 * This and registerRow point into the current user page so updateAccount can change them
	 * without a rebuild. Both are null on web tabs.
	 */
	private TextView accountView;
	private View registerRow;

	FloatBoxDetailView(Activity activity, String code, ArrayList<String> codes, boolean landscape) {
		super(activity);
		this.activity = activity;
		this.landscape = landscape;
		this.codes = codes == null ? new ArrayList<String>() : codes;
		// The start tab is the given code, else the first listed code, else "user". Example: a
		// null code with codes [gift, msgs] opens gift. A code that is not in codes still gets its
		// page, but no tab is highlighted.
		this.code = code != null ? code : (this.codes.isEmpty() ? "user" : this.codes.get(0));
		init(activity);
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * The web page of the selected tab; null on the user tab.
	 */
	public SimpleWebView getWebPage() {
		return webPage;
	}

	/**
	 * After a guest account was registered: show the new account, drop the register entry.
	 */
	public void updateAccount(String account) {
		if (accountView != null) {
			// The same accountLabel prefix is used as when the user page is first built.
			accountView.setText(StringResources.accountLabel + account);
		}
		if (registerRow != null) {
			registerRow.setVisibility(View.GONE);
		}
	}

	public void onPause() {
		if (webPage != null) {
			webPage.getWebView().onPause();
		}
	}

	/**
	 * Sub-screens may have changed the phone, real name or password, so the user tab is rebuilt.
	 */
	public void onResume() {
		if (webPage != null) {
			webPage.getWebView().onResume();
		} else if ("user".equals(code)) {
			// selectTab throws away the whole user page and builds a new one, so the scroll
			// position is not kept.
			selectTab(code);
		}
	}

	@Override
	protected void init(Context context) {
		// initData needs tabStrip, titleView and pageContainer, which initViews creates, so this
		// order must stay.
		initViews(context);
		initListeners(context);
		initData(context);
	}

	@Override
	protected void initViews(Context context) {
		RelativeLayout.LayoutParams panelParams;
		if (landscape) {
			panelParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 490), DrawableUtil.getDip(context, 270));
		} else {
			panelParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320), DrawableUtil.getDip(context, 470));
		}
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				landscape ? "float_big_bg.9.png" : "portrait_float_big_bg.9.png"));
		addView(panel, panelParams);

		tabStrip = new LinearLayout(context);
		// The strip runs along the panel's other axis: a vertical column in landscape and a
		// horizontal row in portrait.
		tabStrip.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		tabStrip.setBackgroundColor(0xfff2f2f2);

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				landscape ? "title_orange_bg.9.png" : "portrait_title_bg.9.png"));
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, titleParams);

		ImageView closeView = new ImageView(context);
		closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
		int padding = DrawableUtil.getDip(context, 8);
		closeView.setPadding(padding, padding, padding, padding);
		closeView.setContentDescription(ResourceKeys.WidgetIds.USER_INFO_IMAGE_CLOSE);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		});
		titleBar.addView(closeView, closeParams);

		pageContainer = new RelativeLayout(context);

		// Landscape puts an 80dp tab column on the left and the title above the page on the right.
		// Portrait stacks the title bar, a 36dp tab row and the page.
		if (landscape) {
			panel.addView(tabStrip, new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 80),
					LinearLayout.LayoutParams.MATCH_PARENT));
			// Zero width with weight 1 gives the right column all the width the 80dp tab column
			// leaves.
			panel.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			right.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 38)));
		} else {
			panel.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 38)));
			panel.addView(tabStrip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 36)));
			panel.addView(right, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// The page container takes whatever height is left under the title, or under the tab row,
		// in both layouts.
		right.addView(pageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	@Override
	protected void initListeners(Context context) {
	}

	@Override
	protected void initData(Context context) {
		for (final String c : codes) {
			TextView tab = new TextView(context);
			tab.setText(labelOf(c));
			// The tag carries the code so that selectTab can find and highlight the matching tab.
			tab.setTag(c);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(13);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(c);
				}
			});
			// Landscape tabs are 40dp-tall rows. Portrait tabs split the row width equally through
			// weight 1.
			LinearLayout.LayoutParams lp = landscape
					? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40))
					: new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			tabStrip.addView(tab, lp);
		}
		// The tab is selected only after all tabs exist, so the highlight loop can see every one
		// of them.
		selectTab(code);
	}

	/**
	 * An unknown code is used as its own label.
	 */
	private static String labelOf(String code) {
		if ("user".equals(code)) {
			return "用户";
		} else if ("gift".equals(code)) {
			return "礼包";
		} else if ("msgs".equals(code)) {
			return "消息";
		} else if ("articles".equals(code)) {
			return "攻略";
		} else if ("service".equals(code)) {
			return "客服";
		} else if ("forum".equals(code)) {
			return "论坛";
		} else if ("welfare".equals(code)) {
			return "福利";
		} else if ("community".equals(code)) {
			return "社区";
		}
		return code;
	}

	/**
	 * Returns null for "user" and for unknown codes. selectTab then creates the SimpleWebView with
	 * a null URL.
	 */
	private static String pageUrlOf(String code) {
		if ("gift".equals(code)) {
			return StringResources.UrlConstants.FLOAT_GIFT_URL;
		} else if ("msgs".equals(code)) {
			return StringResources.UrlConstants.FLOAT_MSGS_URL;
		} else if ("articles".equals(code)) {
			return StringResources.UrlConstants.FLOAT_ARTICLES_URL;
		} else if ("service".equals(code)) {
			return StringResources.UrlConstants.SERVICE_CENTER_URL;
		} else if ("forum".equals(code)) {
			return StringResources.UrlConstants.FLOAT_FORUM_URL;
		} else if ("welfare".equals(code)) {
			return StringResources.UrlConstants.FLOAT_WELFARE_URL;
		} else if ("community".equals(code)) {
			return StringResources.UrlConstants.FLOAT_COMMUNITY_URL;
		}
		return null;
	}

	/**
	 * The page URL with the common parameters, the user's session and the game id.
	 */
	private String buildPageUrl(String base) {
		// Public parameters come first, in the map's iteration order, and entries with null values
		// are skipped. The core user, session id and game id follow.
		SDKFloatBoxParam p = FloatBoxManager.getParam(activity);
		UserInfo userInfo = UserInfoManager.getUserInfo(activity);
		// Parameters are added after any query the base URL already has. Uri.Builder encodes each
		// key and value.
		Uri.Builder builder = Uri.parse(base).buildUpon();
		if (p.publicMap != null) {
			for (Map.Entry<String, String> entry : p.publicMap.entrySet()) {
				if (entry.getValue() != null) {
					builder.appendQueryParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		builder.appendQueryParameter(StringResources.ParamKeys.coreUserKey, userInfo.getCoreUser());
		builder.appendQueryParameter(StringResources.ParamKeys.sessionIdKey, userInfo.getSessionId());
		builder.appendQueryParameter(StringResources.ParamKeys.gameIdKey, String.valueOf(p.gameId));
		return builder.build().toString();
	}

	private void selectTab(String selected) {
		// code changes first, so later calls such as onResume act on the new tab.
		code = selected;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tab = (TextView) tabStrip.getChildAt(i);
			// Tags hold the codes, so only the tab whose tag equals the selected code is
			// highlighted, and all the others are reset.
			boolean on = selected.equals(tab.getTag());
			tab.setTextColor(on ? SdkThemeColors.getViewBgColor() : 0xff666666);
			tab.setBackgroundColor(on ? Color.WHITE : Color.TRANSPARENT);
		}
		titleView.setText(labelOf(selected));
		// The old WebView is paused before its page is dropped.
		if (webPage != null) {
			webPage.getWebView().onPause();
			webPage = null;
		}
		// These point into the old user page and must not outlive it. buildUserPage sets them
		// again when the user tab is chosen.
		accountView = null;
		registerRow = null;
		pageContainer.removeAllViews();

		if ("user".equals(selected)) {
			buildUserPage(activity);
		} else {
			LinearLayout page = new LinearLayout(activity);
			page.setOrientation(LinearLayout.VERTICAL);
			// The service tab gets a contact-info block above its web page.
			if ("service".equals(selected)) {
				addServiceInfo(page);
			}
			String base = pageUrlOf(selected);
			// The web page fills the remaining height under any service block.
			webPage = new SimpleWebView(activity, base == null ? null : buildPageUrl(base));
			page.addView(webPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			pageContainer.addView(page, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void addServiceInfo(LinearLayout page) {
		SDKFloatBoxParam p = FloatBoxManager.getParam(activity);
		StringBuilder sb = new StringBuilder();
		appendLine(sb, "客服QQ：", p.serviceQQ);
		appendLine(sb, "客服微信：", p.serviceWechat);
		appendLine(sb, "客服电话：", p.servicePhone);
		appendLine(sb, "服务时间：", p.serviceTime);
		appendLine(sb, "客服邮箱：", p.serviceEmail);
		// The block is added only when at least one contact value is non-empty.
		if (sb.length() > 0) {
			TextView info = new TextView(activity);
			info.setText(sb.toString());
			info.setTextSize(11);
			info.setTextColor(0xff343434);
			int padding = DrawableUtil.getDip(activity, 6);
			info.setPadding(padding, padding, padding, padding);
			page.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Example: with QQ and phone set and the rest empty, the result is two lines joined by one
	 * newline, with no trailing newline.
	 */
	private static void appendLine(StringBuilder sb, String label, String value) {
		if (!TextUtils.isEmpty(value)) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(label).append(value);
		}
	}

	private void buildUserPage(final Activity a) {
		// userInfo is read once for this build. The password handlers read UserInfoManager again
		// at click time, so they see the current state.
		final UserInfo userInfo = UserInfoManager.getUserInfo(a);
		SDKFloatBoxParam p = FloatBoxManager.getParam(a);

		ScrollView scrollView = new ScrollView(a);
		LinearLayout list = new LinearLayout(a);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = DrawableUtil.getDip(a, 10);
		list.setPadding(padding, padding / 2, padding, padding / 2);
		scrollView.addView(list);
		pageContainer.addView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Kept so that updateAccount can later replace the account text.
		accountView = addText(list, StringResources.accountLabel + userInfo.getLoginAccount());
		addText(list, "区服：" + (p.serverName == null ? "" : p.serverName) + "    角色："
				+ (p.roleName == null ? "" : p.roleName));

		View switchRow = addRow(list, "切换账号", new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AccountSwitchDialog(a).show();
			}
		});
		switchRow.setContentDescription(ResourceKeys.WidgetIds.USER_INFO_SWITCH_ACCOUNT);

		addRow(list, "修改密码", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When getNeedContact is true, only a tip is shown and no screen opens.
				if (UserInfoManager.getUserInfo(a).getNeedContact()) {
					ToastUtil.showToast(a, StringResources.needContactTip);
				} else {
					a.startActivity(otherIntent(a, OtherActivity.TYPE_CHANGE_PASSWORD)
							.putExtra(StringResources.ExtraKeys.SECURITY_TYPE, SecurityCenterView.TYPE_CHANGE_LOGIN_PASSWORD));
				}
			}
		});

		addRow(list, "支付密码", new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo current = UserInfoManager.getUserInfo(a);
				if (TextUtils.isEmpty(current.getPhone())) {
					// The pay password is confirmed by SMS, so a phone must be bound first.
					ToastUtil.showToast(a, StringResources.bindPhoneTip);
					a.startActivity(otherIntent(a, OtherActivity.TYPE_CERTIFICATION_PHONE));
				} else {
					// Opens the set-pay-password screen when there is no coin password yet, and
					// the change screen otherwise.
					a.startActivity(otherIntent(a, OtherActivity.TYPE_CHANGE_PASSWORD)
							.putExtra(StringResources.ExtraKeys.SECURITY_TYPE,
									TextUtils.isEmpty(current.getCoinPassword()) ? SecurityCenterView.TYPE_SET_PAY_PASSWORD
											: SecurityCenterView.TYPE_CHANGE_PAY_PASSWORD));
				}
			}
		});

		// Bind or unbind is chosen from the phone read at build time. onResume rebuilds the page
		// so this choice stays current.
		if (TextUtils.isEmpty(userInfo.getPhone())) {
			addRow(list, "绑定手机", new OnClickListener() {
				@Override
				public void onClick(View v) {
					a.startActivity(otherIntent(a, OtherActivity.TYPE_CERTIFICATION_PHONE));
				}
			});
		} else {
			addRow(list, "解绑手机（" + userInfo.getPhone() + "）", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Started for a result with the unbind request code, so the host Activity
					// receives the outcome.
					a.startActivityForResult(otherIntent(a, OtherActivity.TYPE_UNBIND_PHONE), UnbindPhoneView2.REQUEST_CODE);
				}
			});
		}

		if (TextUtils.isEmpty(userInfo.getRealName())) {
			addRow(list, StringResources.Strings.realNameTitle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					a.startActivityForResult(otherIntent(a, OtherActivity.TYPE_REAL_NAME), RealNameView.REQUEST_CODE);
				}
			});
		} else {
			addRow(list, StringResources.Strings.accountInfoTitle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					a.startActivity(otherIntent(a, OtherActivity.TYPE_REAL_NAME_INFO));
				}
			});
		}

		// registerRow is set only when this row exists. updateAccount hides it after a
		// registration.
		if (userInfo.getNeedContact()) {
			registerRow = addRow(list, StringResources.registerTitle, new OnClickListener() {
				@Override
				public void onClick(View v) {
					a.startActivityForResult(otherIntent(a, OtherActivity.TYPE_CORRELATION_ACCOUNT), RegisterView.REQUEST_CODE);
				}
			});
		}

		// A row appears only when its flag is exactly "1". Any other value, null included, hides
		// it.
		addWebRow(list, p.vouchers, "代金券", StringResources.UrlConstants.VOUCHERS_URL);
		addWebRow(list, p.wangyoubi, "网游币", StringResources.UrlConstants.WANGYOUBI_URL);
		addWebRow(list, p.points, "积分", StringResources.UrlConstants.POINTS_URL);
		addWebRow(list, p.gameRecord, "游戏记录", StringResources.UrlConstants.GAME_RECORD_URL);
	}

	private void addWebRow(LinearLayout list, String flag, final String title, final String url) {
		if (!"1".equals(flag)) {
			return;
		}
		addRow(list, title, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is built at click time, so it carries the session that is current when
				// the row is tapped.
				activity.startActivity(otherIntent(activity, OtherActivity.TYPE_INSIDE_WEBVIEW)
						.putExtra(StringResources.ExtraKeys.URL, buildPageUrl(url))
						.putExtra(StringResources.ExtraKeys.showRefresh, true)
						.putExtra(StringResources.ExtraKeys.TITLE, title));
			}
		});
	}

	private static Intent otherIntent(Activity a, String type) {
		return new Intent(a, OtherActivity.class).putExtra(OtherActivity.TYPE, type);
	}

	private TextView addText(LinearLayout list, String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(12);
		tv.setTextColor(0xff343434);
		int padding = DrawableUtil.getDip(activity, 4);
		tv.setPadding(0, padding, 0, padding);
		list.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	private TextView addRow(LinearLayout list, String text, OnClickListener listener) {
		TextView row = new TextView(activity);
		row.setText(text);
		row.setTextSize(13);
		row.setTextColor(SdkThemeColors.getTextColor());
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Rows are 34dp tall with 4dp between them, on a white background with a light border.
		row.setBackgroundDrawable(DrawableUtil.createStrokedDrawable(activity, Color.WHITE, 4, 0xffdddddd, 1.0f));
		int padding = DrawableUtil.getDip(activity, 10);
		row.setPadding(padding, 0, padding, 0);
		row.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(activity, 34));
		lp.setMargins(0, DrawableUtil.getDip(activity, 4), 0, 0);
		list.addView(row, lp);
		return row;
	}
}
