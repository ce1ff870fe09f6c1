/*
 * Builds a password-reset dialog in code, with rows for phone number, an optional image code, an
 * SMS code and a new password, above a submit button. Three text watchers share the phoneValid,
 * codeValid and passwordValid flags and restyle the submit button whenever any field changes. One
 * onClick handles both buttons, each throttled to one accepted click per 3000 ms. Submit runs
 * ordered checks and passes the values to PasswordSubmitListener. The send button calls
 * ChannelHelper.sendSmsCode, and the reply starts the countdown, reveals the image-code row, or
 * shows the server message.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.c.StringResources.ExtraKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources.Strings;
import com.veldezo.zendanix.sdk.base.c.StringResources.UrlConstants;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeBaseView;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeEntryView;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;

/**
 * 找回密码弹出框
 */
public class RetrievePasswordDialog extends DialogCommonLayout implements OnClickListener {

	/**
	 * View IDs used only as anchors for RelativeLayout BELOW/ABOVE rules. They must stay distinct
	 * from one another within the same layout, or the rules would attach to the wrong view.
	 */
	private static final int TITLE_BAR_ID = 17;
	private static final int PHONE_EDITTEXT_ID = 21;
	private static final int CODE_EDITTEXT_ID = 22;
	private static final int PASSWORD_EDITTEXT_ID = 32;
	private static final int SUBMIT_BUTTON_LAYOUT_ID = 18;
	private static final int SUBMIT_BUTTON_ID = 20;

	/**
	 * Created while initContent builds the layout and null before then. The watchers and onClick
	 * read them directly.
	 */
	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private Button submitButton;
	private CountdownButton countdownButton;
	private ImageVerifyCodeBaseView imageVerifyCodeLayout;

	private PasswordSubmitListener listener;

	/**
	 * Snapshot of the three inputs, taken on each accepted submit click before validation runs.
	 */
	private String phoneNumber = "";
	private String verifyCode = "";
	private String newPassword = "";

	/**
	 * Each flag is written by its field's watcher; the password watcher also recomputes
	 * phoneValid. The submit button gets the pressed style and setClickable(true) only while all
	 * three are true.
	 */
	private boolean phoneValid = false;
	private boolean codeValid = false;
	private boolean passwordValid = false;

	/**
	 * Time in ms of the last accepted send-code click. A rejected click leaves it unchanged, so
	 * with an accepted click at 10000 a click at 12500 is refused (2500 < 3000) and one at 13000
	 * is accepted.
	 */
	private long lastCodeRequestTime = 0;

	/**
	 * Same throttle as the code request but kept separately for the submit button, so clicks on
	 * one do not delay the other.
	 */
	private long lastSubmitTime = 0;

	/**
	 * Passed to sendSmsCode, and compared as the string "3" against result.data.service to decide
	 * whether the server is asking for an image code.
	 */
	private int service = 3;

	/**
	 * super(context) must run first because initTitle uses the context and titleBar inherited from
	 * DialogCommonLayout.
	 */
	public RetrievePasswordDialog(Context context) {
		super(context);
		initTitle();
	}

	/**
	 * Icon sits at the left while the EditText spans the full row; its 40dp left padding starts
	 * the text past the 18dp icon. Input is numeric and capped at 20 characters.
	 */
	private void addPhoneRow(final Context context, LinearLayout parent) {
		RelativeLayout row = new RelativeLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(
				context, 30));
		lp.weight = 1;
		row.setGravity(Gravity.CENTER_VERTICAL);
		parent.addView(row, lp);

		TextView icon = new TextView(context);
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		icon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		icon.setGravity(Gravity.CENTER_VERTICAL);
		Drawable iconDrawable = DrawableUtil.loadResourceDrawable("zendanix_phone.png");
		iconDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
		icon.setCompoundDrawables(iconDrawable, null, null, null);
		row.addView(icon, iconLp);

		phoneInput = new EditText(context);
		phoneInput.setId(PHONE_EDITTEXT_ID);
		RelativeLayout.LayoutParams phoneInputLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 30));
		phoneInputLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		phoneInputLp.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneInput.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
		phoneInput.setBackgroundColor(Color.TRANSPARENT);
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneInput.setHint("输入手机号");
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		phoneInput.setHintTextColor(Color.rgb(0xbf, 0xbf, 0xbf));
		phoneInput.setTextColor(Color.rgb(0x64, 0x64, 0x64));
		phoneInput.setTextSize(12);
		phoneInput.setSingleLine();

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only phoneValid is recomputed here; the other two flags keep their last values
				// from their own watchers.
				String text = s.toString();
				phoneValid = ValidatorUtils.isPhoneNumber(text);
				if (codeValid && phoneValid && passwordValid) {
					submitButton.setClickable(true);
					submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
							"zendanix_orange_press.9.png"));
				} else {
					submitButton.setClickable(false);
					submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
							"zendanix_orange_unpress.9.png"));
				}
			}
		});
		// The watcher is attached before this setText, so a stored number runs afterTextChanged,
		// sets phoneValid and touches submitButton. That works only because initContent builds the
		// submit button before the form.
		if (!TextUtils.isEmpty(PrefUtils.getPrefs(context).get("phone"))) {
			phoneInput.setText(PrefUtils.getPrefs(context).get("phone"));
		}
		row.addView(phoneInput, phoneInputLp);

		TextView divider = new TextView(context);
		RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 1));
		// The divider is placed under the EditText by its ID, which is why PHONE_EDITTEXT_ID is
		// set above.
		dividerLp.addRule(RelativeLayout.BELOW, PHONE_EDITTEXT_ID);
		divider.setBackgroundColor(Color.rgb(0xc1, 0xc1, 0xc1));
		row.addView(divider, dividerLp);
	}

	/**
	 * Starts GONE so it takes no space among the weighted rows. handleResult makes it visible when
	 * the server asks for an image code, and onClick then requires its code.
	 */
	private void addImageVerifyRow(final Context context, LinearLayout parent) {
		imageVerifyCodeLayout = new ImageVerifyCodeEntryView(context, (Drawable) null);
		imageVerifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		imageVerifyCodeLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(
				context, 30));
		lp.weight = 1;
		parent.addView(imageVerifyCodeLayout, lp);
	}

	/**
	 * The code field has 50dp of right padding so typed digits do not run under the 50dp-wide send
	 * button aligned to the row's right edge.
	 */
	private void addCodeRow(final Context context, LinearLayout parent) {
		RelativeLayout row = new RelativeLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(
				context, 30));
		lp.weight = 1;
		row.setGravity(Gravity.CENTER_VERTICAL);
		parent.addView(row, lp);

		TextView icon = new TextView(context);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		icon.setLayoutParams(iconLp);
		icon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		icon.setGravity(Gravity.CENTER_VERTICAL);
		Drawable iconDrawable = DrawableUtil.loadResourceDrawable("yzm.png");
		iconDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
		icon.setCompoundDrawables(iconDrawable, null, null, null);
		row.addView(icon);

		codeInput = new EditText(context);
		codeInput.setId(CODE_EDITTEXT_ID);
		RelativeLayout.LayoutParams codeInputLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 30));
		codeInputLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		codeInputLp.addRule(RelativeLayout.CENTER_VERTICAL);
		codeInput.setPadding(DrawableUtil.getDip(context, 40), 0, DrawableUtil.getDip(context, 50), 0);
		codeInput.setBackgroundColor(Color.TRANSPARENT);
		codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.setHint("输入验证码");
		// The length filter of 4 and the digits-only key listener together mean codeValid below is
		// true only for exactly four digits, such as "0427".
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		codeInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		codeInput.setTextSize(12);
		codeInput.setSingleLine();
		codeInput.setHintTextColor(Color.rgb(0xbf, 0xbf, 0xbf));
		codeInput.setTextColor(Color.rgb(0x64, 0x64, 0x64));
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Any length other than 4, including empty, keeps submit disabled.
				codeValid = text.length() == 4;
				if (codeValid && phoneValid && passwordValid) {
					submitButton.setClickable(true);
					submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
							"zendanix_orange_press.9.png"));
				} else {
					submitButton.setClickable(false);
					submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
							"zendanix_orange_unpress.9.png"));
				}
			}
		});
		row.addView(codeInput, codeInputLp);

		// Clicks come back to this class's onClick, which tells it apart from submit by reference.
		countdownButton = new CountdownButton(getContext(), "发送", 60);
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 50),
				DrawableUtil.getDip(context, 20));
		btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnLp.addRule(RelativeLayout.CENTER_VERTICAL);
		countdownButton.setGravity(Gravity.CENTER);
		countdownButton.setTextColor(Color.WHITE);
		countdownButton.setTextSize(10);
		countdownButton.setOnClickListener(this);
		row.addView(countdownButton, btnLp);

		TextView divider = new TextView(context);
		RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 1));
		dividerLp.addRule(RelativeLayout.BELOW, CODE_EDITTEXT_ID);
		divider.setBackgroundColor(Color.rgb(0xc1, 0xc1, 0xc1));
		row.addView(divider, dividerLp);
	}

	/**
	 * Same row layout as the phone row. This field only has to be non-empty to enable submit;
	 * length and allowed characters are checked when submit is clicked.
	 */
	private void addPasswordRow(final Context context, LinearLayout parent) {
		RelativeLayout row = new RelativeLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(
				context, 30));
		lp.weight = 1;
		row.setGravity(Gravity.CENTER_VERTICAL);
		parent.addView(row, lp);

		TextView icon = new TextView(context);
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		icon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
		icon.setGravity(Gravity.CENTER_VERTICAL);
		Drawable iconDrawable = DrawableUtil.loadResourceDrawable("zendanix_password.png");
		iconDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
		icon.setCompoundDrawables(iconDrawable, null, null, null);
		row.addView(icon, iconLp);

		passwordInput = new EditText(context);
		passwordInput.setId(PASSWORD_EDITTEXT_ID);
		RelativeLayout.LayoutParams passwordInputLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 30));
		passwordInputLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		passwordInputLp.addRule(RelativeLayout.CENTER_VERTICAL);
		passwordInput.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
		passwordInput.setBackgroundColor(Color.TRANSPARENT);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordInput.setHint(Strings.NEW_PASSWORD_HINT);
		// Typing is capped at 20 characters, the same upper bound the submit check applies.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		passwordInput.setHintTextColor(Color.rgb(0xbf, 0xbf, 0xbf));
		passwordInput.setTextColor(Color.rgb(0x64, 0x64, 0x64));
		passwordInput.setTextSize(12);
		passwordInput.setSingleLine();
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Rechecks the phone text as well, so editing the password also refreshes
				// phoneValid before the three-flag test.
				phoneValid = ValidatorUtils.isPhoneNumber(phoneInput.getText().toString());
				passwordValid = !TextUtils.isEmpty(text);
				if (codeValid && phoneValid && passwordValid) {
					submitButton.setClickable(true);
					submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
							"zendanix_orange_press.9.png"));
				} else {
					submitButton.setClickable(false);
					submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
							"zendanix_orange_unpress.9.png"));
				}
			}
		});
		row.addView(passwordInput, passwordInputLp);

		TextView divider = new TextView(context);
		RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 1));
		dividerLp.addRule(RelativeLayout.BELOW, PASSWORD_EDITTEXT_ID);
		divider.setBackgroundColor(Color.rgb(0xc1, 0xc1, 0xc1));
		row.addView(divider, dividerLp);
	}

	/**
	 * The wrapper is pinned to the parent's bottom and given SUBMIT_BUTTON_LAYOUT_ID so the form
	 * container can be laid out ABOVE it. The button starts with the unpressed background.
	 */
	private void addSubmitButton(final Context context, RelativeLayout parent) {
		RelativeLayout buttonLayout = new RelativeLayout(context);
		buttonLayout.setId(SUBMIT_BUTTON_LAYOUT_ID);
		RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 40));
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutLp.setMargins(DrawableUtil.getDip(context, 30), 0, DrawableUtil.getDip(context, 30), 0);
		layoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parent.addView(buttonLayout, layoutLp);

		submitButton = new Button(context);
		submitButton.setId(SUBMIT_BUTTON_ID);
		RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 30));
		submitLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		submitButton.setText(Strings.SUBMIT_RETRIEVE);
		submitButton.setTextSize(12);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_unpress.9.png"));
		buttonLayout.addView(submitButton, submitLp);
	}

	/**
	 * The form fills the space between the title bar ID and the submit wrapper. Rows are added in
	 * the order phone, image code, SMS code, password, and each has weight 1.
	 */
	private void addFormLayout(final Context context, RelativeLayout parent) {

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutLp.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		layoutLp.addRule(RelativeLayout.ABOVE, SUBMIT_BUTTON_LAYOUT_ID);
		layoutLp.setMargins(DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 8),
				DrawableUtil.getDip(context, 30), 0);
		layout.setGravity(Gravity.CENTER);
		parent.addView(layout, layoutLp);

		LinearLayout container = new LinearLayout(context);
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		containerLp.addRule(RelativeLayout.ABOVE, SUBMIT_BUTTON_ID);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(0, 0, 0, DrawableUtil.getDip(context, 10));
		layout.addView(container, containerLp);

		addPhoneRow(context, container);
		addImageVerifyRow(context, container);
		addCodeRow(context, container);
		addPasswordRow(context, container);
	}

	/**
	 * May stay null; a submit that passes every check then does nothing further.
	 */
	public void setListener(PasswordSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * addSubmitButton must run before addFormLayout. The form's ABOVE rule and the phone watcher
	 * fired by the stored number both rely on the submit views already existing.
	 */
	@Override
	protected View initContent() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(lp);

		RelativeLayout contentLayout = new RelativeLayout(context);
		layout.addView(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		addSubmitButton(context, contentLayout);
		addFormLayout(context, contentLayout);
		return layout;
	}

	/**
	 * Returning a DialogTitleBar is what lets initTitle attach the subtitle click listener.
	 */
	@Override
	protected TitleBar initTitleBar() {
		return new DialogTitleBar(context);
	}

	/**
	 * Dispatches by view identity, so only submitButton and countdownButton do anything. Each
	 * branch has its own 3-second throttle.
	 */
	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			long timestamp = System.currentTimeMillis();
			// A refused click only shows a toast and leaves lastSubmitTime alone, so repeated fast
			// taps stay refused until 3000 ms after the last accepted one.
			if (timestamp - lastSubmitTime < 3000) {
				ToastUtil.showToast(context, Strings.CLICK_TOO_FAST);
			} else {
				lastSubmitTime = timestamp;
				phoneNumber = phoneInput.getText().toString();
				verifyCode = codeInput.getText().toString();
				newPassword = passwordInput.getText().toString();
				// Checks run in this order and stop at the first failure: empty code, empty
				// password, length outside 6..20, then any character other than ASCII letters and
				// digits. Each failure reports event 13 with the phone and code in the message,
				// then shows a toast.
				if (TextUtils.isEmpty(verifyCode)) {
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, String.valueOf(timestamp),
							TjUtils.getTjCount(context), false, Strings.VERIFY_CODE_EMPTY + "(" + phoneNumber + ","
									+ verifyCode + ")");
					ToastUtil.showToast(context, Strings.VERIFY_CODE_EMPTY);
					return;
				}

				if (TextUtils.isEmpty(newPassword)) {
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, String.valueOf(timestamp),
							TjUtils.getTjCount(context), false, Strings.PASSWORD_EMPTY + "(" + phoneNumber + ","
									+ verifyCode + ")");
					ToastUtil.showToast(context, Strings.PASSWORD_EMPTY);
					return;
				}

				// Example: "abc12" has length 5 and stops here. "abc_123" has length 7 and passes,
				// but fails the next check because of the underscore.
				if (newPassword.length() < 6 || newPassword.length() > 20) {
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, String.valueOf(timestamp),
							TjUtils.getTjCount(context), false, Strings.PASSWORD_LENGTH_INVALID + "(" + phoneNumber
									+ "," + verifyCode + ")");

					ToastUtil.showToast(context, Strings.PASSWORD_LENGTH_INVALID);
					return;
				}
				if (!newPassword.matches("[A-Za-z0-9]+")) {
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, String.valueOf(timestamp),
							TjUtils.getTjCount(context), false, Strings.PASSWORD_INVALID_CHARS + "(" + phoneNumber
									+ "," + verifyCode + ")");

					ToastUtil.showToast(context, Strings.PASSWORD_INVALID_CHARS);
					return;
				}
				// The listener takes the arguments in the order phone, password, code, plus the
				// click timestamp, which differs from the order the fields are read.
				if (listener != null) {
					listener.onSubmit(phoneNumber, newPassword, verifyCode, timestamp);
				}
			}
		} else if (v == countdownButton) {
			// 正在倒计时，点击没效果
			if (CountdownButton.isCountingDown)
				return;
			// Reached only when no countdown is running. CountdownButton.isCountingDown is read
			// through the class, not this instance.
			long timestamp = System.currentTimeMillis();
			if (timestamp - lastCodeRequestTime < 3000) {
				ToastUtil.showToast(context, Strings.CLICK_TOO_FAST);
			} else {
				lastCodeRequestTime = timestamp;
				String mobileNumber = phoneInput.getText().toString();
				String imageCode = imageVerifyCodeLayout.getCode();
				// Here the phone must be exactly 11 characters, a separate test from the
				// ValidatorUtils check that gates the submit button.
				if (mobileNumber.length() != 11) {
					ToastUtil.showToast(context, Strings.PHONE_INVALID);
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 12, String.valueOf(timestamp),
							TjUtils.getTjCount(context), false, Strings.PHONE_INVALID_LOG);
				} else if (imageVerifyCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCode)) {
					ToastUtil.showToast(context, Strings.INPUT_IMAGE_CODE);
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 12, String.valueOf(timestamp),
							TjUtils.getTjCount(context), false, Strings.IMAGE_CODE_EMPTY_LOG);
				} else {
					// Only a click that passes both checks reaches the network. The throttle time
					// was already updated above, so a failed check still starts the 3-second wait.
					requestSmsCode(mobileNumber, imageCode, timestamp);
				}
			}
		}
	}

	/**
	 * Sends the phone, the image code and service to ChannelHelper.sendSmsCode, with a fixed 0 and
	 * three empty strings as the other arguments. Results arrive through the callback below.
	 */
	private void requestSmsCode(final String mobileNumber, final String imageCode, final long timestamp) {

		// The last argument is the analytics string made from the click time. It comes back as
		// token, is split on commas, and element 0 is used as text while element 1 is parsed as
		// an int.
		ChannelHelper.sendSmsCode(context, 0, service, mobileNumber, "", "", "", imageCode, new RequestCallback<CmdSmsResult.Results>() {

			@Override
			public void onSuccess(CmdSmsResult.Results result, String token) {
				handleResult(result, token);
			}

			// Reports event 12 as failed using the split token, then shows the server's error
			// message as a toast.
			@Override
			public void onFailure(int errorCode, String errorMessage, String token) {
				String[] tokenParts = null;
				if (!TextUtils.isEmpty(token)) {
					tokenParts = token.split(",");
				}
				// 处理失败
				TjUtils.clickEventAndResult(context, "retrieve_password_page", 12, tokenParts[0],
						Integer.parseInt(tokenParts[1]), false, errorMessage);
				ToastUtil.showToast(context, errorMessage);
			}

			// Picks one of three outcomes: code "0" is success; otherwise a reply whose
			// data.service equals this dialog's service means an image code is needed; anything
			// else is a plain failure. Each outcome reports event 12 with the token parts.
			public void handleResult(CmdSmsResult.Results result, String token) {
				String[] tokenParts = null;
				if (!TextUtils.isEmpty(token)) {
					tokenParts = token.split(",");
				}
				// 处理结果
				if ("0".equals(result.code)) { // 处理请求成功
					// The countdown starts only on success, so a failed request lets the user try
					// again after the 3-second throttle.
					countdownButton.start();
					if (result.data != null) {
						// The hint is replaced only when data is present, filled through
						// SMS_TIMES_HINT_FORMAT with result.data.times.
						codeInput.setHint(String.format(Strings.SMS_TIMES_HINT_FORMAT, result.data.times));
					}
					ToastUtil.showToast(getContext(), result.message);
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 12, tokenParts[0],
							Integer.parseInt(tokenParts[1]), true, result.message);
				} else if (result.data != null && String.valueOf(service).equals(result.data.service)) {
					// The image row is shown if hidden and its image is reset for this phone
					// number and the service from the reply. The next send-code click must then
					// include a typed image code.
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 12, tokenParts[0],
							Integer.parseInt(tokenParts[1]), false, Strings.INPUT_IMAGE_CODE);
					// 显示验证码输入框
					if (imageVerifyCodeLayout.getVisibility() != View.VISIBLE) {
						imageVerifyCodeLayout.setVisibility(View.VISIBLE);
					}
					// 刷新验证码
					imageVerifyCodeLayout.resetImageVerifyCode(mobileNumber, result.data.service);
					ToastUtil.showToast(getContext(), result.message);
				} else {
					TjUtils.clickEventAndResult(context, "retrieve_password_page", 12, tokenParts[0],
							Integer.parseInt(tokenParts[1]), false, result.message);
					ToastUtil.showToast(context, result.message);
				}
			}
		}, TjUtils.combinationString(context, timestamp));
	}

	/**
	 * Sets the title, its size and an HTML subtitle whose middle part is wrapped in an orange font
	 * tag. The subtitle listener is attached only when titleBar is a DialogTitleBar.
	 */
	private void initTitle() {
		setTitle("找回密码");
		setTitleSize(18);
		setSubTitle(Html.fromHtml(Strings.RETRIEVE_SUBTITLE_PREFIX + "<font color=\"#ED741E\"> "
				+ Strings.RETRIEVE_SUBTITLE_LINK + "</font>" + Strings.RETRIEVE_SUBTITLE_SUFFIX));
		setBackIconVisible(true);
		if (titleBar instanceof DialogTitleBar) {
			((DialogTitleBar) titleBar).setOnSubTitleClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports event 11 and opens OtherActivity with extras for the customer
					// service center. The URL has "?hadTab=false" appended.
					TjUtils.clickEvent(context, "retrieve_password_page", 11);
					Intent intent = new Intent(context, OtherActivity.class);
					intent.putExtra("type", "customer_service_center");
					intent.putExtra(ExtraKeys.TITLE, Strings.SERVICE_CENTER);
					intent.putExtra(ExtraKeys.URL, UrlConstants.SERVICE_CENTER_URL + "?hadTab=false");
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Receives the values from a submit click only after every local check has passed; server-side
	 * verification is left to the implementer.
	 */
	public interface PasswordSubmitListener {
		void onSubmit(String phoneNumber, String newPassword, String verifyCode, long timestamp);
	}
}
