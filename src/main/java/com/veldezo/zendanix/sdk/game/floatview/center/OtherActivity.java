/*
 * Hosts one of several account-center screens, chosen in onCreate by the "type" intent extra, with
 * sizing and orientation taken from FloatBoxManager's landscape flag. Views that later callbacks
 * need are kept in fields. onActivityResult forwards results to their web chrome clients, and
 * onPause and onResume reach the float-box detail views. Child views report completion through the
 * FinishListener callback, which goes through onBackPressed. An OK result for
 * RegisterView.REQUEST_CODE that carries an account is handed to whichever detail view exists.
 */
package com.veldezo.zendanix.sdk.game.floatview.center;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.center.view.AccountInfoView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.BindPhoneView2;
import com.veldezo.zendanix.sdk.game.floatview.center.view.CertificationView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.FloatBoxLandscapeView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.FloatBoxPortraitView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.InsideWebView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.PhoneVerifyView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RealNameView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RegisterView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.SecurityCenterView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.UnbindPhoneView2;
import com.veldezo.zendanix.sdk.game.floatview.center.view.WebPageView;

public class OtherActivity extends BaseActivity implements FinishListener {
	/**
	 * TYPE is the intent extra key, and the string constants below are its possible values,
	 * compared in onCreate. A missing or unmatched value sets no content view at all.
	 */
	public static final String TYPE = "type";

	public static final String TYPE_UNBIND_PHONE = "unbunding_phone";
	public static final String TYPE_CERTIFICATION_PHONE = "certification_phone";
	public static final String TYPE_INSIDE_WEBVIEW = "inside_webview";
	public static final String TYPE_CHANGE_PASSWORD = "change_password";
	public static final String TYPE_CORRELATION_ACCOUNT = "correlation_account";
	public static final String TYPE_REAL_NAME = "real_name";
	public static final String TYPE_REAL_NAME_INFO = "real_name_info";
	public static final String TYPE_CUSTOMER_SERVICE = "customer_service_center";
	public static final String TYPE_FLOATBOX_DETAIL = "floatbox_detail";

	/**
	 * These fields hold only the views that later lifecycle, result or back-button code must
	 * reach. Other screens live in locals inside onCreate.
	 */
	private InsideWebView webView;
	private CertificationView certificationView;
	/**
	 * Kept in a field so the back listener built in the countdown callback can restore this same
	 * instance.
	 */
	private PhoneVerifyView unbindPhoneView;
	private WebPageView customerServiceView;
	private UnbindPhoneView2 unbindVerifyView;
	private FloatBoxLandscapeView floatBoxLandscapeView;
	private FloatBoxPortraitView floatBoxPortraitView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// onCreate builds a single screen, so at most one of these four forwarding chains finds a
		// non-null chrome client. Every link is null-checked because any level may be unset.
		if (webView != null && webView.getWebView() != null && webView.getWebView().getMyWebChromeClient() != null) {
			webView.getWebView().getMyWebChromeClient().handleActivityResult(requestCode, resultCode, data);
		}

		if (customerServiceView != null && customerServiceView.getWebView() != null
				&& customerServiceView.getWebView().getWebView() != null
				&& customerServiceView.getWebView().getWebView().getMyWebChromeClient() != null) {
			customerServiceView.getWebView().getWebView().getMyWebChromeClient()
					.handleActivityResult(requestCode, resultCode, data);
		}

		if (floatBoxLandscapeView != null && floatBoxLandscapeView.getWebPage() != null
				&& floatBoxLandscapeView.getWebPage().getWebView() != null
				&& floatBoxLandscapeView.getWebPage().getWebView().getMyWebChromeClient() != null) {
			floatBoxLandscapeView.getWebPage().getWebView().getMyWebChromeClient()
					.handleActivityResult(requestCode, resultCode, data);
		}

		if (floatBoxPortraitView != null && floatBoxPortraitView.getWebPage() != null
				&& floatBoxPortraitView.getWebPage().getWebView() != null
				&& floatBoxPortraitView.getWebPage().getWebView().getMyWebChromeClient() != null) {
			floatBoxPortraitView.getWebPage().getWebView().getMyWebChromeClient()
					.handleActivityResult(requestCode, resultCode, data);
		}

		// handle result for correlation account
		if (resultCode == RESULT_OK && requestCode == RegisterView.REQUEST_CODE
				&& !TextUtils.isEmpty(data.getStringExtra(StringResources.ExtraKeys.ACCOUNT))) {

			// Only one of the two detail views exists, depending on the orientation flag read in
			// onCreate, so both are checked.
			if (floatBoxLandscapeView != null) {
				floatBoxLandscapeView.updateAccount(data.getStringExtra(StringResources.ExtraKeys.ACCOUNT));
			}
			if (floatBoxPortraitView != null) {
				floatBoxPortraitView.updateAccount(data.getStringExtra(StringResources.ExtraKeys.ACCOUNT));
			}
		}

	}

	@Override
	public void onBackPressed() {
		// When the customer-service page is shown, back steps through its page history through
		// goBackPage instead of closing. Its close button calls finish directly.
		if (customerServiceView == null) {
			finish();
		} else {
			customerServiceView.goBackPage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// params is read only by the TYPE_REAL_NAME_INFO branch. Its sizes pass through
		// DrawableUtil.getDip: 490 by 270 in landscape and 320 by 470 in portrait.
		RelativeLayout.LayoutParams params = null;
		try {
			// If getParam throws, the exception is only printed, so neither the orientation nor
			// params is set.
			if (FloatBoxManager.getParam(OtherActivity.this).isLandscapeMode) {
				params = new RelativeLayout.LayoutParams(DrawableUtil.getDip(
						this, 490), DrawableUtil.getDip(this, 270));
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			} else {
				params = new RelativeLayout.LayoutParams(DrawableUtil.getDip(
						this, 320), DrawableUtil.getDip(this, 470));
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The landscape flag is read again to pick the detail view variant. Both variants get the
		// single DETAIL_PAGE extra and the DETAIL_PAGES list, and the chosen one is stored so
		// result and lifecycle calls can reach it.
		if (TYPE_FLOATBOX_DETAIL.equals(getIntent().getStringExtra(TYPE))) {
			if (FloatBoxManager.getParam(OtherActivity.this).isLandscapeMode) {
				floatBoxLandscapeView = new FloatBoxLandscapeView(this,
						getIntent().getStringExtra(StringResources.ExtraKeys.DETAIL_PAGE),
						getIntent().getStringArrayListExtra(StringResources.ExtraKeys.DETAIL_PAGES));
				floatBoxLandscapeView.setFinishListener(this);
				setContentView(floatBoxLandscapeView);
			} else {
				floatBoxPortraitView = new FloatBoxPortraitView(this,
						getIntent().getStringExtra(StringResources.ExtraKeys.DETAIL_PAGE),
						getIntent().getStringArrayListExtra(StringResources.ExtraKeys.DETAIL_PAGES));
				floatBoxPortraitView.setFinishListener(this);
				setContentView(floatBoxPortraitView);
			}

		} else if (TYPE_CERTIFICATION_PHONE.equals(getIntent().getStringExtra(
				TYPE))) {
			// In the certification flow, onCertify swaps the content to a new BindPhoneView2 for
			// the given phone number. That view's back listener puts the same certificationView
			// instance back as content.
			certificationView = new CertificationView(this);
			certificationView.setFinishListener(this);
			certificationView
					.setCertificationListener(new CertificationView.CertificationListener() {

						@Override
						public void onCertify(String tel, int len) {
							View.OnClickListener back = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setContentView(certificationView);
								}
							};
							BindPhoneView2 bindPhoneView2 = new BindPhoneView2(
									OtherActivity.this, tel, back);
							bindPhoneView2
									.setListener(OtherActivity.this);
							setContentView(bindPhoneView2);
							// The hint is set after the view is attached and shows the send's
							// sequence number len from the certification step.
							bindPhoneView2.getEditText().setHint(
									String.format(StringResources.Strings.codeHintFormat, len));
						}

					});
			setContentView(certificationView);
		} else if (TYPE_CHANGE_PASSWORD.equals(getIntent().getStringExtra(TYPE))) {
			// When the SECURITY_TYPE extra is absent, the security center falls back to
			// TYPE_CHANGE_LOGIN_PASSWORD.
			SecurityCenterView securityCenterView = new SecurityCenterView(
					this, getIntent().getIntExtra(StringResources.ExtraKeys.SECURITY_TYPE, SecurityCenterView.TYPE_CHANGE_LOGIN_PASSWORD));
			securityCenterView.setCloseListener(this);
			setContentView(securityCenterView);
		} else if (TYPE_CORRELATION_ACCOUNT
				.equals(getIntent().getStringExtra(TYPE))) {
			// Once RegisterView reports a ready account, the activity returns it as an OK result
			// and finishes. The caller's onActivityResult, such as the one above, then sees
			// RegisterView.REQUEST_CODE with the account extra.
			RegisterView view = new RegisterView(this);
			view.setAccountCallback(new RegisterView.AccountCallback() {
				@Override
				public void onAccountReady(String account) {
					Intent data = new Intent();
					data.putExtra(StringResources.ExtraKeys.ACCOUNT, account);
					// Hands the account back to the caller; onActivityResult reads it from
					// StringResources.ExtraKeys.ACCOUNT.
					setResult(RESULT_OK, data);
					finish();
				}
			});
			view.setListener(this);
			setContentView(view);
		} else if (TYPE_REAL_NAME.equals(getIntent().getStringExtra(TYPE))) {
			RealNameView realNameView = new RealNameView(this);
			realNameView.setFinishListener(this);
			setContentView(realNameView);
		} else if (TYPE_REAL_NAME_INFO.equals(getIntent().getStringExtra(TYPE))) {
			// The account info card is added to a full-screen, centered RelativeLayout using
			// params. The card therefore keeps the fixed orientation-based size while the
			// surrounding layout fills the screen.
			RelativeLayout layout = new RelativeLayout(this);
			layout.setGravity(Gravity.CENTER);
			setContentView(layout, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			AccountInfoView accountInfoView = new AccountInfoView(this);
			accountInfoView.setListener(this);
			layout.addView(accountInfoView, params);
		} else if (TYPE_UNBIND_PHONE.equals(getIntent().getStringExtra(TYPE))) {
			// The unbind flow works like certification. Each setCountdown call builds a fresh
			// UnbindPhoneView2, stores it in unbindVerifyView, and shows it with a back listener
			// that restores unbindPhoneView.
			unbindPhoneView = new PhoneVerifyView(this);
			unbindPhoneView
					.setCountdownCallback(new PhoneVerifyView.CountdownCallback() {
						@Override
						public void setCountdown(int len) {
							View.OnClickListener back = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setContentView(unbindPhoneView);
								}
							};
							unbindVerifyView = new UnbindPhoneView2(
									OtherActivity.this, back);
							unbindVerifyView.setCallback(OtherActivity.this);
							setContentView(unbindVerifyView);
							unbindVerifyView.getCodeInput().setHint(
									String.format(StringResources.Strings.codeHintFormat, len));
						}
					});
			unbindPhoneView.setListener(this);
			setContentView(unbindPhoneView);
		} else if (TYPE_INSIDE_WEBVIEW.equals(getIntent()
				.getStringExtra(TYPE))) {
			// InsideWebView takes the URL and TITLE extras, plus showRefresh, which defaults to
			// false when absent. It is stored so onActivityResult can forward results to its
			// chrome client.
			webView = new InsideWebView(this,
					getIntent().getStringExtra(StringResources.ExtraKeys.URL), getIntent()
							.getBooleanExtra(StringResources.ExtraKeys.showRefresh, false), getIntent()
							.getStringExtra(StringResources.ExtraKeys.TITLE));
			webView.setFinishListener(this);
			setContentView(webView);
		} else if (TYPE_CUSTOMER_SERVICE.equals(getIntent().getStringExtra(
				TYPE))) {
			// The close listener passed here finishes the activity right away, while the back
			// button goes through onBackPressed and steps back a page.
			customerServiceView = new WebPageView(this, getIntent()
					.getStringExtra(StringResources.ExtraKeys.TITLE), getIntent().getStringExtra(
					StringResources.ExtraKeys.URL), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			setContentView(customerServiceView);
		}
	}

	@Override
	public void onFinish() {
		onBackPressed();
	}

	@Override
	protected void onPause() {
		// The superclass runs first, then the pause is passed to whichever detail view was built.
		super.onPause();
		if (floatBoxLandscapeView != null) {
			floatBoxLandscapeView.onPause();
		}

		if (floatBoxPortraitView != null) {
			floatBoxPortraitView.onPause();
		}

	}

	@Override
	protected void onResume() {
		// Same order as onPause: superclass first, then the stored detail view.
		super.onResume();
		if (floatBoxLandscapeView != null) {
			floatBoxLandscapeView.onResume();
		}
		if (floatBoxPortraitView != null) {
			floatBoxPortraitView.onResume();
		}
	}

}
