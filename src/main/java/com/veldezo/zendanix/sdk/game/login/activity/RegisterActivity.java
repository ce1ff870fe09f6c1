/*
 * Registration screen that pre-fills a random account and password, submits them through
 * LoginManager, and acts as its own LoginResultCallback. SdkThemeColors.typeThemeColors picks the
 * layout: 1 or 2 gives the landscape RegisterLayout, and any other value gives the portrait
 * RegisterAccountLayout with a hidden user-agreement view beside it. On success the credentials
 * are saved and an account record is written. The activity then finishes and
 * LoginManager.finishLogin runs, which in portrait waits for a PermissionDialog. Both the back key
 * and the back button reopen LoginActivity.
 */
package com.veldezo.zendanix.sdk.game.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultCallback;
import com.veldezo.zendanix.sdk.game.login.dialog.PermissionDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.AbstractRegisterLayout;
import com.veldezo.zendanix.sdk.game.login.dialog2.RegisterAccountLayout;
import com.veldezo.zendanix.sdk.game.login.dialog2.RegisterLayout;
import com.veldezo.zendanix.sdk.game.login.dialog2.UserAgreementLayout;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.zendanix.sdk.util.RandomGenerator;

public class RegisterActivity extends BaseActivity implements LoginResultCallback {

	/**
	 * Application context set in onCreate and used for storage, statistics and toasts; the dialog
	 * uses the activity itself.
	 */
	private Context context;

	private AbstractRegisterLayout registerView;

	private UserAgreementLayout agreementView;

	/**
	 * Credentials of the latest submission, kept so onSuccess can save them; only register sets
	 * them, not the random pre-fill.
	 */
	private String loginAccount;

	private String password;

	private LoginManager loginManager;

	/**
	 * Callback from the latest submission; onFailure uses it to ask the layout for an image code.
	 */
	private AbstractRegisterLayout.ImageCodeCallback imageCodeCallback;

	/**
	 * 构建横屏的UI
	 * 
	 * @param container
	 *            容器
	 */
	private void addLandscapeView(RelativeLayout container) {
		// Landscape: a white rounded card of a fixed 320x270 dp with 5 dp padding, centred in the
		// container.
		registerView = new RegisterLayout(context);
		registerView.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
				context, Color.WHITE, 8));
		int padding = DrawableUtil.getDip(context, 5);
		registerView.setPadding(padding, padding, padding, padding);

		LayoutParams params = new LayoutParams(
				DrawableUtil.getDip(context, 320),
				DrawableUtil.getDip(context, 270));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(registerView, params);
	}

	/** 输出本次注册提示信息 */
	private void showRegisterHint() {
		Intent intent = getIntent();
		// Without extras, nothing is logged.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		// A missing key yields 5, which matches no case, so nothing is logged; cases 2 and 6 share
		// one message.
		int status = intent.getExtras().getInt(
				StringResources.ExtraKeys.EXTRA_REG_STATUS, 5);
		switch (status) {
		case 1: /* 直接注册 */
			LogUtil.log("直接注册");
			break;
		case 2: // 发送短信失败,随机生成账号
		case 6:
			LogUtil.log("发送短信失败,随机生成帐号");
			break;
		case 3: // 手机号已注册,随机生成帐号
			LogUtil.log("手机号已注册，随机生成帐号");
			break;
		case 4: // 轮询检查失败
			LogUtil.log("轮询检查失败");
			break;
		}
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {

		RelativeLayout container = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentView(container, params);

		if (SdkThemeColors.typeThemeColors == 1
				|| SdkThemeColors.typeThemeColors == 2) {
			addLandscapeView(container);
		} else {
			addPortraitView(container);
		}

		// 随机生成登录账号和密码用于注册
		String randomNumber = RandomGenerator.getRandomNumber(9);
		// The same nine-digit random string is both the password and the suffix after
		// ACCOUNT_PREFIX. These locals shadow the fields, which stay null until register is
		// called.
		String loginAccount = StringResources.ACCOUNT_PREFIX + randomNumber;
		String password = randomNumber;
		registerView.setLoginAccount(loginAccount);
		registerView.setPassword(password);
		// An agreement click hides the form and loads the agreement; a submit passes all of its
		// inputs unchanged to register.
		registerView.setListener(new AbstractRegisterLayout.RegisterListener() {
			@Override
			public void onAgreementClick() {
				registerView.setVisibility(View.GONE);
				agreementView.setVisibility(View.VISIBLE);
				agreementView.loadAgreementUrl();
			}

			@Override
			public void submitRegister(String loginAccount, String password,
					String code, String token, AbstractRegisterLayout.ImageCodeCallback callback) {
				register(loginAccount, password, code, token, callback);
			}
		});
		registerView.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Records the back click as event 4 on reg_page before returning to login.
				TjUtils.clickEvent(context, "reg_page", 4);

				backToLogin();
			}
		});
	}

	/**
	 * 构建PORTRAIT屏幕UI
	 * 
	 * @param container
	 *            容器
	 */
	private void addPortraitView(RelativeLayout container) {
		// Portrait: the form and the agreement share the same centred 300x250 dp slot, and only
		// one is visible at a time; the agreement's back button shows the form again.
		registerView = new RegisterAccountLayout(context);
		registerView.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
				context, "login_bg.9.png"));
		registerView.setGravity(Gravity.CENTER);
		agreementView = new UserAgreementLayout(context);
		agreementView.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
				context, "login_bg.9.png"));
		agreementView.setGravity(Gravity.CENTER);
		agreementView.setVisibility(View.GONE);
		agreementView.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerView.setVisibility(View.VISIBLE);
				agreementView.setVisibility(View.GONE);
			}
		});

		LayoutParams params = new LayoutParams(
				DrawableUtil.getDip(context, 300),
				DrawableUtil.getDip(context, 250));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		container.addView(registerView, params);
		container.addView(agreementView, params);
	}

	/**
	 * 提交注册请求
	 * 
	 * @param loginAccount
	 *            登录账号
	 * @param password
	 *            密码
	 * @param code
	 *            图形验证码
	 * @param token
	 *            统计用的请求标记
	 * @param callback
	 *            需要图形验证码时的回调
	 */
	public void register(String loginAccount, String password, String code,
			String token, AbstractRegisterLayout.ImageCodeCallback callback) {
		// Stores the callback and credentials before the request so the result handlers see this
		// submission's values; a later submit overwrites them.
		this.imageCodeCallback = callback;
		this.loginAccount = loginAccount;
		this.password = password;

		// This activity is both the host and the result callback, so the outcome arrives in
		// onSuccess or onFailure.
		LoginManager.getInstance(context).registerAccount(this, loginAccount, password, code,
				this, token);
	}

	/**
	 * 返回登录界面
	 */
	public void backToLogin() {
		// Starts a new LoginActivity and finishes this one, rather than returning to an earlier
		// screen.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onSuccess(final UserInfo userInfo, String tag) {

		// The tag is read as "id,number". For example, "abc,3" reports id abc with value 3; an
		// empty tag, or one without a comma, skips the report.
		String[] tagParts = null;
		if (!TextUtils.isEmpty(tag)) {
			tagParts = tag.split(",");
		}

		if (tagParts != null && tagParts.length > 1)
			TjUtils.clickEventAndResult(context, "reg_page", 2, tagParts[0],
					Integer.parseInt(tagParts[1]), true,
					StringResources.Strings.REG_SUCCESS_MSG);

		// 自动登录保存账号密码
		LoginHelper.saveAccount(context, loginAccount, password);
		// Stores the text "false" under loginFlagKey.
		LocalStorageMain.getInstance(context).putString(
				StringResources.PrefKeys.loginFlagKey, String.valueOf(false));

		TjUtils.thirdRegister(context, userInfo.getLoginAccount());
		TjUtils.thirdLogin(context, userInfo.getLoginAccount());

		// Theme 1 or 2: saves a record of title, account and timestamp, without the password,
		// right away and finishes login without a dialog.
		if (SdkThemeColors.typeThemeColors == 1
				|| SdkThemeColors.typeThemeColors == 2) { // 直接跳转
			List<String> infoItems = new ArrayList<String>();
			infoItems.add(StringResources.Strings.INFO_TITLE);
			infoItems.add(StringResources.Strings.INFO_ACCOUNT_LABEL+ userInfo.getLoginAccount());
			infoItems.add(StringResources.Strings.INFO_TIME_LABEL+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()));
			ImageUtil.saveAccountInfo(infoItems); // 保存到文件夹
			finish();
			loginManager.finishLogin(userInfo);
		} else {
			// Otherwise a PermissionDialog decides. Closing it finishes login without saving,
			// while granting first draws title, time, account and password onto a background image
			// and saves that. Both paths call finish before finishLogin.
			PermissionDialog dialog = new PermissionDialog(this);
			dialog.setViewCloseCallback(new ViewCloseCallback() {
				@Override
				public void onClose() {
					finish();
					loginManager.finishLogin(userInfo);
				}
			});
			dialog.setGrantedListener(new PermissionDialog.GrantedListener() {
				@Override
				public void onGranted() {
					List<String> infoItems = new ArrayList<String>();
					infoItems.add(StringResources.Strings.INFO_TITLE);
					infoItems.add(StringResources.Strings.INFO_TIME_LABEL+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()));
					infoItems.add(StringResources.Strings.INFO_ACCOUNT_LABEL+ loginAccount);
					infoItems.add(StringResources.Strings.INFO_PASSWORD_LABEL+ password);
					Drawable drawable = DrawableUtil
							.loadResourceDrawable("register_account_info_bg.png");
					// The cast requires the resource to load as a BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					ImageUtil.saveAccountInfoImage(context, bitmap, infoItems); // 保存到文件夹
					finish();
					loginManager.finishLogin(userInfo);
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		backToLogin();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context is stored, so the field does not hold on to this activity.
		context = this.getApplicationContext();

		try {
			SDKLoginParam loginParam = LoginManager.getInstance(context).getLoginParam(context);
			if (loginParam.isLandscapeMode) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		TjUtils.clickEvent(context, "reg_page", 45); // 视图事件 45 注册

		// Fetched with the activity; onSuccess relies on this field to finish login.
		loginManager = LoginManager.getInstance(this);

		// initViews must run first, since it creates registerView; showRegisterHint only writes to
		// the log.
		initViews();
		showRegisterHint();

		ToastUtil.showToast(this, StringResources.Strings.MSG_REGISTER_HINT);
	}

	@Override
	public void onFailure(int errorCode, String msg, String tag) {

		// Reads the tag as "id,number" and msg as "text-detail". For example, msg "Name taken-101"
		// reports "Name taken101" and shows the toast "Name taken".
		String[] tagParts = tag.split(",");
		String[] messageParts = msg.split("-");

		TjUtils.clickEventAndResult(context, "reg_page", 2, tagParts[0],
				Integer.parseInt(tagParts[1]), false, messageParts[0] + messageParts[1]);

		ToastUtil.showToast(context, messageParts[0]);

		// Only error code -2 with a stored callback reaches the layout, and the unsplit message is
		// passed on.
		if (errorCode == -2 && imageCodeCallback != null) {
			// 需要提交图像验证码
			imageCodeCallback.onImageCodeRequired(msg);
		}
	}
}
