/*
 * Builds a floating registration panel entirely in code: a title banner with back and close
 * buttons, account and password input rows with clear and show/hide controls, a hint line and a
 * register button. The constructor calls init, which creates the centred panel sized by the
 * landscape flag from FloatBoxManager and then runs initViews, initListeners and initData in that
 * order. onClick checks the inputs step by step and, if they pass, sends a RegisterRequest behind
 * a loading dialog. On a successful reply it stores the account and notifies the AccountCallback.
 * setListener and setAccountCallback must be called before the user taps back, close or register,
 * because onClick calls both without a null check.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.channel.DeviceUtil;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources.Strings;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.login.cmd.RegisterRequest;
import com.veldezo.zendanix.sdk.game.login.cmd.UserInfoResult;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

public class RegisterView extends BaseFloatView implements View.OnClickListener {

	public static final int REQUEST_CODE = 1211;
	private EditText accountInput;
	private EditText passwordInput;
	private Context context;
	private ImageView backView;
	private ImageView closeView;
	private RelativeLayout panel;
	private OrangeButton registerButton;
	private AccountCallback accountCallback;
	private FinishListener listener;
	private ImageView clearAccountView;
	private ImageView passwordToggleView;
	/**
	 * Read once while the password row is built, to choose the starting mask and icon. After that
	 * it is flipped by each tap on the toggle.
	 */
	private boolean passwordHidden = true;
	/**
	 * Holds the toggle icon currently shown. It is reloaded from resources every time the toggle
	 * changes state.
	 */
	private Drawable passwordToggleIcon;

	public RegisterView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the 240x30 dp account row as a FrameLayout, so its icon, input and clear button
	 * overlap. The row gets id 102, and both its divider and the password row use
	 * RelativeLayout.BELOW on that id, so the id must stay unique within the parent.
	 */
	private void addAccountRow(RelativeLayout parent, Context context) {
		FrameLayout accountRow = new FrameLayout(context);
		accountRow.setId(102);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 30));
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param.setMargins(0, DrawableUtil.getDip(context, 40), 0, 0);
		parent.addView(accountRow, param);

		// The icon is a TextView that carries the image as a left compound drawable. It adds no
		// text, only 10 dp of left padding before the image.
		TextView accountIcon = new TextView(context);
		accountIcon.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		accountIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		accountIcon.setGravity(Gravity.CENTER_VERTICAL);
		Drawable userDrawable = DrawableUtil
				.loadResourceDrawable("zendanix_user_account.png");
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
		// here to an 18 dp square.
		userDrawable.setBounds(0, 0,
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		accountIcon.setCompoundDrawables(userDrawable, null, null, null);
		accountRow.addView(accountIcon);

		accountInput = new EditText(context);
		accountInput.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The 40 dp left padding keeps typed text clear of the icon, which sits in the same
		// FrameLayout at the left edge.
		accountInput.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
		accountInput.setBackgroundColor(Color.TRANSPARENT);
		accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
		accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		accountInput.setHint("6-20位字母、数字,首位为字母");
		accountInput.setHintTextColor(0xFFBFBFBF);
		accountInput.setTextColor(0xFF646464);
		accountInput.setTextSize(12);
		accountRow.addView(accountInput);
		// The 30 dp clear button is pinned to the right end of the row, on top of the input. Its 8
		// dp padding leaves a 14 dp image inside a larger tap area.
		clearAccountView = new ImageView(context);
		FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(
				DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		clearParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		clearAccountView.setLayoutParams(clearParams);
		clearAccountView.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		clearAccountView.setImageDrawable(DrawableUtil
				.loadResourceDrawable("shoumeg_close_dele.png"));
		clearAccountView.setOnClickListener(this);
		// The input was created just above and is still empty, so the button starts GONE. From
		// here on the watcher below controls it.
		clearAccountView.setVisibility(View.GONE);
		if (!accountInput.getText().toString().equals("")) {
			clearAccountView.setVisibility(View.VISIBLE);
		}
		accountRow.addView(clearAccountView);
		// Shows the clear button only while the account text is non-empty, checked after every
		// edit.
		accountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					clearAccountView.setVisibility(View.GONE);
				} else {
					clearAccountView.setVisibility(View.VISIBLE);
				}
			}
		});

		// A 1 dp grey divider under row 102. The -1 dp top margin pulls it up so it overlaps the
		// bottom edge of the row.
		TextView accountLine = new TextView(context);
		RelativeLayout.LayoutParams accountLineParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 1));
		accountLineParams.addRule(RelativeLayout.BELOW, 102);
		accountLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		accountLineParams.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
		accountLine.setBackgroundColor(0xFFC1C1C1);
		parent.addView(accountLine, accountLineParams);
	}

	/**
	 * Builds the password row (id 103) 22 dp below the account row, with the same icon and input
	 * layout plus a show/hide toggle in place of the clear button.
	 */
	private void addPasswordRow(RelativeLayout parent, Context context) {
		FrameLayout passwordRow = new FrameLayout(context);
		passwordRow.setId(103);
		RelativeLayout.LayoutParams passwordRowParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 30));
		passwordRowParams.addRule(RelativeLayout.BELOW, 102);
		passwordRowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		passwordRowParams.setMargins(0, DrawableUtil.getDip(context, 22), 0, 0);
		parent.addView(passwordRow, passwordRowParams);

		TextView passwordIcon = new TextView(context);
		passwordIcon.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		passwordIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		passwordIcon.setGravity(Gravity.CENTER_VERTICAL);
		Drawable passwordDrawable = DrawableUtil
				.loadResourceDrawable("zendanix_password.png");

		passwordDrawable.setBounds(0, 0,
				DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		passwordIcon.setCompoundDrawables(passwordDrawable, null, null, null);
		passwordRow.addView(passwordIcon);

		passwordInput = new EditText(context);
		passwordInput.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The 30 dp right padding keeps text from running under the 30 dp toggle button at the
		// right end.
		passwordInput.setPadding(DrawableUtil.getDip(context, 40), 0,
				DrawableUtil.getDip(context, 30), 0);
		passwordInput.setBackgroundColor(Color.TRANSPARENT);
		// The password input type is set here, but what the user actually sees is governed by the
		// transformation method chosen below and changed on each toggle.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordInput.setHint("6-20位的密码");
		passwordInput.setHintTextColor(0xFFBFBFBF);
		passwordInput.setTextColor(0xFF646464);
		passwordInput.setTextSize(12);
		passwordRow.addView(passwordInput);

		passwordToggleView = new ImageView(context);
		FrameLayout.LayoutParams toggleParams = new FrameLayout.LayoutParams(
				DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		toggleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		passwordToggleView.setPadding(DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10),
				DrawableUtil.getDip(context, 10));
		passwordToggleView.setLayoutParams(toggleParams);

		// This 8 dp padding replaces the 10 dp padding set a few lines above, so 8 dp is what
		// takes effect.
		passwordToggleView.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		// The row is built during construction, so this branch sees the field initializer value,
		// true. The password therefore starts masked with the ycmm icon.
		if (passwordHidden) {
			passwordToggleIcon = DrawableUtil
					.loadResourceDrawable("zendanix_ycmm.png");
			passwordInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			passwordToggleIcon = DrawableUtil
					.loadResourceDrawable("zendanix_xsmm.png");
			passwordInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		// Each tap flips passwordHidden, then swaps between PasswordTransformationMethod (masked)
		// and HideReturnsTransformationMethod (plain). It reloads the matching icon and applies
		// it.
		passwordToggleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (passwordHidden) {
					passwordHidden = false;
					passwordInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					passwordToggleIcon = DrawableUtil
							.loadResourceDrawable("zendanix_xsmm.png");
					setPasswordToggleIcon(passwordToggleIcon);
				} else {
					passwordHidden = true;
					passwordInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					passwordToggleIcon = DrawableUtil
							.loadResourceDrawable("zendanix_ycmm.png");
					setPasswordToggleIcon(passwordToggleIcon);
				}
			}
		});
		// The toggle stays hidden until the password field has text. The icon is still applied
		// now, so it is ready when the watcher shows the toggle.
		passwordToggleView.setVisibility(View.GONE);
		setPasswordToggleIcon(passwordToggleIcon);
		passwordRow.addView(passwordToggleView);

		// Shows the toggle only while the password text is non-empty, in the same way as the
		// account row's clear button.
		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s.toString())) {
					passwordToggleView.setVisibility(View.GONE);
				} else {
					passwordToggleView.setVisibility(View.VISIBLE);
				}
			}
		});
		// A 1 dp divider under row 103, pulled up 1 dp to overlap the row's bottom edge.
		TextView passwordLine = new TextView(context);
		RelativeLayout.LayoutParams passwordLineParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 1));
		passwordLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		passwordLineParams.addRule(RelativeLayout.BELOW, 103);
		passwordLineParams.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
		passwordLine.setBackgroundColor(0xFFC1C1C1);
		parent.addView(passwordLine, passwordLineParams);
	}

	/**
	 * Only swaps the image. It does not change the mask state or the passwordHidden flag.
	 */
	public void setPasswordToggleIcon(Drawable drawable) {
		passwordToggleView.setImageDrawable(drawable);
	}

	/**
	 * The listener's onFinish is what both the back and close buttons call.
	 */
	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the account name after a registration the server accepts.
	 */
	public void setAccountCallback(AccountCallback accountCallback) {
		this.accountCallback = accountCallback;
	}

	/**
	 * The constructor has already built the password row, so calling this afterwards does not
	 * change the current mask. It only changes which branch the next toggle tap takes.
	 */
	public void setPasswordHidden(boolean passwordHidden) {
		this.passwordHidden = passwordHidden;
	}

	/**
	 * Runs from the constructor. It fills the view with a transparent layer and centres a panel of
	 * 490x270 dp in landscape or 320x470 dp in portrait. The panel's background layout starts 20
	 * dp down, and the banner added later sits at the panel's top.
	 */
	@Override
	protected void init(Context context) {
		// Kept in a field so the request callbacks in onClick can use it for toasts, user info and
		// saving the account.
		this.context = context;
		LinearLayout outer = new LinearLayout(context);
		RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		outer.setBackgroundColor(Color.TRANSPARENT);
		addView(outer, outerParams);
		panel = new RelativeLayout(context);
		RelativeLayout.LayoutParams panelPar;
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			panelPar = new RelativeLayout.LayoutParams(
					DrawableUtil.getDip(context, 490),
					DrawableUtil.getDip(context, 270));
		} else {
			panelPar = new RelativeLayout.LayoutParams(
					DrawableUtil.getDip(context, 320),
					DrawableUtil.getDip(context, 470));
		}
		panelPar.addRule(RelativeLayout.CENTER_IN_PARENT);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);

		addView(panel, panelPar);
		LinearLayout layout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams
				.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			layout.setBackgroundDrawable(DrawableUtil
					.loadNinePatchDrawable(context
							, "float_big_bg.9.png"));
		} else {
			layout.setBackgroundDrawable(DrawableUtil
					.loadNinePatchDrawable(context
							, "portrait_float_big_bg.9.png"));
		}
		panel.addView(layout, layoutParams);
		// The order matters: initViews needs the panel created above. initData adds the centre
		// area after the banner, so it sits above the banner in drawing order.
		initViews(context);
		initListeners(context);
		initData(context);
	}

	/**
	 * Adds a 38 dp banner to the panel, with a centred title, a close button aligned right and a
	 * back button aligned left. Both buttons use this class as their click listener.
	 */
	@Override
	protected void initViews(Context context) {
		RelativeLayout banner = new RelativeLayout(context);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 38));
		banner.setGravity(Gravity.CENTER_VERTICAL);
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			banner.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
					"title_orange_bg.9.png"));
		} else {
			banner.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
					"portrait_title_bg.9.png"));
		}
		panel.addView(banner, bannerParams);

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity and a 2 dp top margin set where the title text sits inside the banner.
		titleRow.setGravity(Gravity.BOTTOM);
		RelativeLayout.LayoutParams titleRowParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleRowParams.setMargins(DrawableUtil.getDip(context, 24),
				DrawableUtil.getDip(context, 2), 0, 0);
		banner.addView(titleRow, titleRowParams);

		TextView titleView = new TextView(context);
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 34 dp right margin on a full-width, centre-gravity title moves its centre left,
		// balancing the 24 dp left margin of the title row.
		titleViewParams.setMargins(0, 0, DrawableUtil.getDip(context, 34), 0);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(Strings.title);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFFFFFFFF);
		titleRow.addView(titleView, titleViewParams);

		closeView = new ImageView(context);
		closeView.setImageDrawable(DrawableUtil
				.loadResourceDrawable("close_4.png"));
		RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeViewParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
		closeView.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		closeView.setOnClickListener(this);
		banner.addView(closeView, closeViewParams);

		backView = new ImageView(context);
		backView.setImageDrawable(DrawableUtil
				.loadResourceDrawable("go_back2.png"));
		RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		backViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backViewParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
		backView.setPadding(DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 8));
		backView.setOnClickListener(this);
		banner.addView(backView, backViewParams);
	}

	/**
	 * Nothing is attached here. Every click and text listener is registered where its view is
	 * created.
	 */
	@Override
	protected void initListeners(Context context) {

	}

	/**
	 * Adds the form area 38 dp from the panel top, just below the 38 dp banner. It fills the panel
	 * in landscape but is 202 dp tall in portrait, with 26 dp top and 30 dp bottom padding. It
	 * holds the hint at the top, the register button aligned to the bottom, and the two input rows
	 * placed by margins.
	 */
	@Override
	protected void initData(Context context) {
		RelativeLayout centerLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams centerParam;
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			centerParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			centerParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					DrawableUtil.getDip(context, 202));
		}

		centerParam.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
		centerLayout.setPadding(0, DrawableUtil.getDip(context, 26), 0,
				DrawableUtil.getDip(context, 30));
		panel.addView(centerLayout, centerParam);

		TextView tipTV = new TextView(context);
		RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		tipTV.setGravity(Gravity.CENTER);
		tipTV.setText(Strings.tip);
		tipTV.setTextColor(0xFFED741E);
		tipTV.setTextSize(12);
		centerLayout.addView(tipTV, tipParam);

		registerButton = new OrangeButton(context);
		RelativeLayout.LayoutParams registerParam = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 26));
		// Theme types 1 and 2 get a rounded background in the theme's view colour with radius 4
		// and no padding. Any other value uses the orange nine-patch image.
		if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
			registerButton.setPadding(0, 0, 0, 0);
			registerButton.setBackgroundDrawable(DrawableUtil
					.createRoundedDrawable(
							getContext(),
							SdkThemeColors
									.getViewBgColor(),
							4));

		} else {
			registerButton
					.setBackgroundDrawable(DrawableUtil
							.loadNinePatchDrawable(context
									, "zendanix_orange_press.9.png"));
		}
		registerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		registerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		registerButton
				.setText(Strings.registerText);
		registerButton.setTextSize(12);
		registerButton.setTextColor(0xFFFFFFFF);
		registerButton.setOnClickListener(this);
		centerLayout.addView(registerButton, registerParam);
		// The rows are added after the button. Their BELOW rules only point at ids 102 and 103
		// inside this same centre layout.
		addAccountRow(centerLayout, context);
		addPasswordRow(centerLayout, context);
	}

	/**
	 * Dispatches on the identity of the tapped view. Only back, close, register and the clear
	 * button are wired to this listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == backView) {
			listener.onFinish();
		} else if (v == closeView) {
			listener.onFinish();
		} else if (v == registerButton) {
			// Checks run in a fixed order, and only the first failure is shown: empty account,
			// empty password, account length 6–20, ValidatorUtils format, password length 6–20,
			// then both strings alphanumeric. For example, account "abc12" stops at the length
			// check, and account "player1" with password "pass_word" reaches the last check and
			// shows passwordFormatMsg.
			final String account = accountInput.getText().toString();
			final String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(account)) {
				ToastUtil.showToast(getContext(),
						Strings.accountEmptyMsg);
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(getContext(),
						Strings.passwordEmptyMsg);
			} else if (account.length() < 6 || account.length() > 20) {
				ToastUtil.showToast(getContext(),
						Strings.accountLengthMsg);
			} else if (!ValidatorUtils.isValidAccount(account)) {
				ToastUtil.showToast(getContext(),
						Strings.accountFormatMsg);
			} else if (password.length() < 6 || password.length() > 20) {
				ToastUtil.showToast(getContext(),
						Strings.invalidPasswordLengthMsg);
			} else if (password.matches("[A-Za-z0-9]+")
					&& account.matches("[A-Za-z0-9]+")) {
				// Any exception thrown while building or sending the request is only printed. No
				// toast is shown and the dialog is not touched here.
				try {
					// The dialog comes from getInstance and has its cancel option turned off. It
					// is handed to the request through setProgressView rather than shown here.
					NewLoadingProgressDialog dialog = NewLoadingProgressDialog.getInstance(context);
					dialog.setContent("注册中...");
					dialog.setShowCancel(false);

					RegisterRequest registerRequest = new RegisterRequest();
					registerRequest.setProgressView(dialog);
					// The session id and core user are read from the stored user info before
					// registration and sent with the new account.
					String sessionId = UserInfoManager.getUserInfo(context)
							.getSessionId();
					String coreUser = UserInfoManager.getUserInfo(context)
							.getCoreUser();
					// The "5" argument and the comma-separated field list are passed to
					// buildParams unchanged. The two null arguments fill optional slots of its
					// signature.
					String paramUrl = registerRequest.buildParams(context, "5",
							null, sessionId, coreUser, account,
							"qq,email,birth,phone,coin,id_num,user_real_name," +
									"is_verified,coin_pwd,mobile", password, null);
					registerRequest.execute(context, paramUrl, new RequestCallback() {
						@Override
						public void onSuccess(Object o, String requestKey) {
							// Casts the result to UserInfoResult, so this request must always
							// deliver that type on success.
							handleSuccess((UserInfoResult) o, requestKey);
						}

						@Override
						public void onFailure(int code, String result, String requestKey) {
							// On failure the raw result string from the request is shown as a
							// toast.
							ToastUtil.showToast(context, result);
						}

						public void handleSuccess(UserInfoResult result, String requestKey) {
							// A reply counts as success only when code equals "0" and data is
							// present. Any other reply shows the server's message and stores
							// nothing.
							if ("0".equals(result.code) && result.data != null) {
								// Updates the stored user with the new login account and the
								// needContact flag, then writes it back. Only after that are the
								// credentials saved and the callback told the account is ready.
								UserInfo userInfo = UserInfoManager
										.getUserInfo(context);
								userInfo.setLoginAccount(account);
								userInfo.setNeedContact(result.data.needContact);
								UserInfoManager.setUserInfo(context, userInfo);
								LoginHelper.saveAccount(context,account,password);
								accountCallback.onAccountReady(account);

								// Passes the doubtableId from the reply to DeviceUtil once
								// registration has been handled.
								DeviceUtil.reportDoubtable(context, result.data.doubtableId);

							} else {
								ToastUtil.showToast(context, result.message);
							}
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(getContext(),
						Strings.passwordFormatMsg);
			}

		} else if (v == clearAccountView) {
			// Clears both fields, not only the account. The watchers then hide the clear button
			// and the toggle, and the clear button is also hidden here directly.
			accountInput.setText("");
			passwordInput.setText("");
			clearAccountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Implemented by the caller that opened this view, to learn which account name was just
	 * registered.
	 */
	public static interface AccountCallback {
		public void onAccountReady(String account);
	}
}
