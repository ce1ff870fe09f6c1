/*
 * Runs the phone-number login page: the user enters a phone number, requests an SMS code, types
 * the code and submits. The send button goes through onSendCodeClick, which checks the shared
 * countdown flag, phone validity and a 3000 ms throttle before requestSmsCode asks the backend.
 * The reply either starts the countdown, opens an image-verification dialog whose answer sends the
 * request again, or shows the error message. The phone and code fields feed getLoginPhone and
 * getVerifyCode, while the register and account-login links forward to PhoneLoginListener. All
 * views are created in initContent, so the accessors need it to have run first.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PhoneInputView;

/**
 * 手机号快捷登录页面
 */
public class PhoneLoginDialog extends BaseLoginDialog implements View.OnClickListener {

    /**
     * Time in ms of the last send that passed the throttle. Because it starts at 0, the first tap
     * is never throttled, and it only moves when a request is actually sent.
     */
    private long lastTime;

    private PhoneInputView phoneInput;
    private CountdownButton countdownButton;
    private TextView registerView;
    private TextView accountLoginView;
    private EditText codeInput;
    private Button submitButton;

    private Activity activity;
    private PhoneLoginListener listener;

    /**
     * The Activity is kept apart from context because the image-verification dialog is built from
     * it.
     */
    public PhoneLoginDialog(Context context, Activity activity, PhoneLoginListener listener) {
        super(context);
        this.activity = activity;
        this.listener = listener;
        setupTitleBar();
    }

    private void setupTitleBar() {
        setTitle("手机登录");
        setTitleSize(20);
        setBackIconVisible(true);
    }

    /**
     * 点击发送验证码
     */
    private void onSendCodeClick() {
        // isCountingDown is a static field, so one value is shared by every CountdownButton; while
        // it is set, the tap is dropped without any message.
        if (CountdownButton.isCountingDown) {
            return;
        }
        String phone = getLoginPhone();
        //先检测手机号合法性
        if (!ValidatorUtils.isPhoneNumber(phone)) {
            // An invalid number only shows a toast and leaves lastTime unchanged, so a corrected
            // number can be sent at once.
            ToastUtil.showToast(context, StringResources.invalidPhoneTip);
        }
        // 调用发送验证码接口
        else {
            long currentTime = System.currentTimeMillis();
            // Example: a send at 10000 ms sets lastTime to 10000; a tap at 11500 ms is 1500 ms
            // later and is dropped silently, while one at 13100 ms passes and becomes the new
            // lastTime.
            if (currentTime - lastTime < 3000) {
                return;
            } else {
                lastTime = currentTime;
                // The first request carries an empty image code; a non-empty one is passed only on
                // the retry from the verification dialog.
                requestSmsCode("");
            }
        }
    }

    /**
     * 请求后台发送验证码
     *
     * @param imageCode 图形验证码
     */
    private void requestSmsCode(final String imageCode) {
        // The phone is read again on every call, retries included, and this value is the one
        // handed to the verification dialog.
        final String phone = getLoginPhone();
        // Only phone and imageCode vary between calls; the other arguments are fixed literals.
        ChannelHelper.sendSmsCode(context, 0, 6, "", "", "",
                phone, imageCode, new RequestCallback<CmdSmsResult.Results>() {
                    @Override
                    public void onFailure(int httpCode, String errorMessage, String token) {
                        // A failure only shows the message; lastTime has already advanced, so the
                        // next attempt still has to wait out the 3000 ms gap.
                        ToastUtil.showToast(context, errorMessage);
                    }

                    @Override
                    public void onSuccess(CmdSmsResult.Results result, String token) {
                        handleSmsResult(result, token);
                    }

                    // The branches are checked in order: a failed result with null data falls
                    // through to the error toast, and a successful result with null data keeps the
                    // current hint.
                    protected void handleSmsResult(CmdSmsResult.Results result, String token) {
                        // 如果成功，启动倒计时
                        if ("0".equals(result.code)) {
                            countdownButton.start();
                            if (result.data != null) {
                                // Rebuilds the code hint from the format string and
                                // result.data.times, replacing the hint set in initContent.
                                codeInput.setHint(String.format(StringResources.Strings.codeHintFormat, result.data.times));
                            }
                            ToastUtil.showToast(context, result.message);
                        }
                        // 需要输入图形验证码
                        else if (result.data != null
                                && "6".equals(result.data.service)) {
                            // Built from the Activity, with the phone read when this request
                            // started and the same "6" value that selected this branch.
                            final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(activity, phone, "6");
                            verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                                @Override
                                public void verify(String verifyImageCode) {
                                    // Dismissed before the retry, so the dialog is gone whatever
                                    // the second reply brings.
                                    verifyDialog.dismiss();
                                    // The retry calls requestSmsCode directly, skipping the
                                    // isCountingDown flag and the 3000 ms throttle in onSendCodeClick.
                                    requestSmsCode(verifyImageCode);
                                }
                            });
                            verifyDialog.show();
                        }
                        // 不成功
                        else {
                            ToastUtil.showToast(context, result.message);
                        }
                    }
                }, "");
    }

    @Override
    public void setLoginPhone(String phone) {
        // Relies on phoneInput, which is assigned only in initContent; called earlier it throws
        // NullPointerException.
        phoneInput.setPhone(phone);
    }

    @Override
    public String getLoginPhone() {
        // Same precondition as setLoginPhone: phoneInput must already exist.
        return phoneInput.getPhone();
    }

    @Override
    protected View initContent() {
        // 背景
        RelativeLayout pagePhoneLogin = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pagePhoneLogin.setGravity(Gravity.CENTER);
        pagePhoneLogin.setLayoutParams(layoutParams);
        // 内容
        RelativeLayout rlPhoneNumberInfo = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_rlPhoneNumberInfo = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 280), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_rlPhoneNumberInfo.addRule(RelativeLayout.ABOVE, 16);
        layoutParams_rlPhoneNumberInfo.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pagePhoneLogin.addView(rlPhoneNumberInfo, layoutParams_rlPhoneNumberInfo);

        // 手机号
        int padding = DrawableUtil.getDip(context, 5);
        FrameLayout phoneNumberBack = new FrameLayout(context);
        RelativeLayout.LayoutParams layoutParams_phoneNumberBack = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 180), DrawableUtil.getDip(context, 44));
        layoutParams_phoneNumberBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams_phoneNumberBack.setMargins(0, padding, 0, padding);
        rlPhoneNumberInfo.addView(phoneNumberBack, layoutParams_phoneNumberBack);

        phoneInput = new PhoneInputView(context,
                DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        phoneInput.setLeftPadding(DrawableUtil.getDip(context, 35));
        Drawable userDrawable = DrawableUtil.loadResourceDrawable("skin_phone.png");
        userDrawable.setBounds(0, 0,
                DrawableUtil.getDip(getContext(), 14), DrawableUtil.getDip(getContext(), 18));
        phoneInput.setIcon(userDrawable, DrawableUtil.getDip(context, 7));
        LinearLayout.LayoutParams layoutParams_etPhoneNumber = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        phoneNumberBack.addView(phoneInput, layoutParams_etPhoneNumber);
        // Prefills the phone with the value saved under "phone" in PrefUtils, but only when that
        // value is non-empty.
        if (!TextUtils.isEmpty(PrefUtils.getPrefs(context).get("phone"))) {
            phoneInput.setPhone(PrefUtils.getPrefs(context).get("phone"));
        }
        countdownButton = new CountdownButton(getContext(), "发送", 60);
        RelativeLayout.LayoutParams layoutParams_btnSendPh = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 80), DrawableUtil.getDip(context, 44));
        // The phone field (180dp, left) and the send button (80dp, right) share the 280dp-wide
        // parent and the same margins, so they sit on one row with a 20dp gap between them.
        layoutParams_btnSendPh.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_btnSendPh.setMargins(0, padding, 0, padding);
        countdownButton.setGravity(Gravity.CENTER);
        countdownButton.setTextColor(Color.WHITE);
        countdownButton.setTextSize(18);
        countdownButton.setPadding(0, 0, 0, 0);
        countdownButton.setOnClickListener(this);

        rlPhoneNumberInfo.addView(countdownButton, layoutParams_btnSendPh);

        // 验证码
        FrameLayout verifyBack = new FrameLayout(context);
        verifyBack.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
        RelativeLayout.LayoutParams layoutParams_verifyBack = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 280), DrawableUtil.getDip(context, 44));
        // Rows are stacked by top margins in the same parent rather than by BELOW rules. The phone
        // row ends at 5 + 44 = 49dp, the code field spans 60 to 104dp, the login button starts at
        // 120dp and ends at 164dp, and the link row starts at 175dp, so moving one row means
        // adjusting the others.
        layoutParams_verifyBack.setMargins(0, DrawableUtil.getDip(context, 60), 0, padding);
        layoutParams_verifyBack.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlPhoneNumberInfo.addView(verifyBack, layoutParams_verifyBack);

        TextView verifyNumberIcon = new TextView(context);
        verifyNumberIcon.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        verifyNumberIcon.setPadding(DrawableUtil.getDip(context, 5), 0, 0, 0);
        verifyNumberIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable iconDrawable = DrawableUtil.loadResourceDrawable("skin_verify.png");
        iconDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
        verifyNumberIcon.setCompoundDrawables(iconDrawable, null, null, null);
        verifyBack.addView(verifyNumberIcon);

        codeInput = new EditText(context);
        codeInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        codeInput.setPadding(DrawableUtil.getDip(context, 35), 0, 0, 0);
        codeInput.setBackgroundColor(Color.TRANSPARENT);
        // DONE only sets the keyboard's action key; no editor-action listener is set here, so
        // pressing it does not submit.
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setHint("输入4位数字的短信验证码");
        codeInput.setHintTextColor(Color.argb(255, 207, 207, 207));
        verifyBack.addView(codeInput);

        submitButton = new Button(context);
        // Always uses the theme's rounded background, with no branch on the theme type.
        submitButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
        RelativeLayout.LayoutParams layoutParams_submitButton = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 280), DrawableUtil.getDip(context, 44));
        layoutParams_submitButton.setMargins(0, DrawableUtil.getDip(context, 120), 0, padding);
        layoutParams_submitButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        submitButton.setLayoutParams(layoutParams_submitButton);
        submitButton.setText("登录");
        submitButton.setTextSize(18);
        submitButton.setPadding(0, 0, 0, 0);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setOnClickListener(this);
        rlPhoneNumberInfo.addView(submitButton);

        // 注册与账号登录入口
        RelativeLayout rlRegisterButton = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams_rlRegisterButton = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 280), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_rlRegisterButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams_rlRegisterButton.setMargins(0, DrawableUtil.getDip(context, 175), 0, 0);
        rlPhoneNumberInfo.addView(rlRegisterButton, layoutParams_rlRegisterButton);

        // 新用户注册
        String register = LoginManager.getInstance(context).getLoginParam(context).register;
        // The register link is created only when the login parameter register equals "1";
        // otherwise registerView stays null and onClick's identity check against it never matches
        // a real view.
        if ("1".equals(register)) {
            registerView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams_tvRegister = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams_tvRegister.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            registerView.setText("账号注册");
            registerView.setTextColor(Color.BLACK);
            registerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            registerView.setOnClickListener(this);

            rlRegisterButton.addView(registerView, layoutParams_tvRegister);
        }

        // 账号登录
        accountLoginView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams_tvAccountLogin = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_tvAccountLogin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        accountLoginView.setText("账号登录");
        accountLoginView.setTextColor(Color.BLACK);
        accountLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        accountLoginView.setOnClickListener(this);
        rlRegisterButton.addView(accountLoginView, layoutParams_tvAccountLogin);
        return pagePhoneLogin;
    }

    @Override
    protected TitleBar initTitleBar() {
        return new DialogTitleBar(context);
    }

    @Override
    public String getVerifyCode() {
        // Returns the raw text, without trimming or validation.
        return codeInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the stored views: submit goes to onSubmitClick, the send
        // button to onSendCodeClick, and the two links to the optional listener.
        if (v == submitButton) {
            onSubmitClick();
        } else if (v == countdownButton) {
            onSendCodeClick();
        } else if (v == registerView) {
            if (listener != null) {
                listener.onRegisterClick();
            }
        } else if (v == accountLoginView) {
            if (listener != null) {
                listener.onAccountLoginClick();
            }
        }
    }

    /**
     * The listener given to the constructor receives only these two navigation taps; sending codes
     * and submitting are handled inside the dialog.
     */
    public interface PhoneLoginListener {
        /**
         * 账号注册被点击
         */
        void onRegisterClick();

        /**
         * 账号登录被点击
         */
        void onAccountLoginClick();
    }
}
