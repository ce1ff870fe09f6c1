/*
 * Shows a form that binds a phone number to the logged-in account. The form has an account label,
 * a phone field with a countdown send-code button, a code field and a submit button. Tapping the
 * code button validates the number, allows at most one request every 3000 ms and calls
 * requestSmsCode, which may go through an image-code dialog and call itself again. Submitting
 * sends a CmdBindingPhone request; on success the number is masked, saved into the cached
 * UserInfo, and the host activity is finished with RESULT_OK. Both flows share the phoneNumber
 * field, which each tap overwrites.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdBindingPhone;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;

public class BindPhoneView extends TitleBarView {
    private Button submitButton;
    /**
     * Starts its countdown only after the server accepts an SMS request; while
     * CountdownButton.isCountingDown is true, onClick ignores taps on it.
     */
    private CountdownButton codeButton;
    private VerifyCodeRow phoneInput;
    private VerifyCodeRow codeInput;
    private UserInfo userInfo;
    /**
     * The activity of the two-argument constructor.
     */
    private Activity activity;

    /**
     * Last number read from phoneInput. requestSmsCode sends this value, including on image-code
     * retries, and the bind success path replaces it with its masked form.
     */
    private String phoneNumber = "";
    /**
     * Time in ms of the last SMS request sent from a tap. Starting at 0 lets the first tap
     * through, since any current time minus 0 is far above 3000.
     */
    private long lastTime = 0;

    /**
     * Only calls the superclass constructor; the two-argument constructor is the one that supplies
     * the activity and builds the form.
     */
    public BindPhoneView(Context context) {
        super(context);
    }

    public BindPhoneView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        // Runs after activity is assigned, because init begins by changing that activity's window
        // soft-input mode.
        init(getContext());
    }

    /**
     * Puts a back button in titleBar and a scroll view in contentContainer holding one vertical
     * column: account label, phone row with send-code button, code row, then submit button. Must
     * run after userInfo is loaded, since the account label reads it.
     */
    private void initView() {
        this.setTitle(StringResources.Strings.bindPhoneTitle);

        Button backBtn = new Button(getContext());
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // pixel and defaultPix are both 5 dp in pixels, so the back button gets a 10 dp left
        // margin and 5 dp padding on each side.
        int pixel = DrawableUtil.getDip(getContext(), 5f);
        backBtnParams.setMargins(pixel * 2, 0, 0, 0);
        backBtn.setLayoutParams(backBtnParams);
        // Clicks reach this view's onClick, which hands every click to super.onClick before
        // checking for codeButton or submitButton.
        backBtn.setOnClickListener(this);

        backBtn.setPadding(pixel, pixel, pixel, pixel);
        titleBar.addView(backBtn);

        int defaultPix = DrawableUtil.getDip(getContext(), 5f);

        int defaultPix2 = DrawableUtil.getDip(getContext(), 3f);
        ScrollView scrollView = new ScrollView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        scrollView.setPadding(defaultPix * 2, defaultPix * 2, defaultPix * 2, defaultPix * 2);
        scrollView.setLayoutParams(layoutParams);

        contentContainer.addView(scrollView);

        LinearLayout main = new LinearLayout(getContext());
        main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(main);

        TextView text = new TextView(getContext());
        text.setText(StringResources.Strings.accountLabel + this.userInfo.getLoginAccount());
        text.setTextColor(Color.BLACK);
        text.setTextSize(16);
        text.setGravity(Gravity.LEFT);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        text.setPadding(0, defaultPix, 0, defaultPix * 2);
        text.setLayoutParams(textParams);
        main.addView(text);

        // 第二行
        LinearLayout phoneLinear = new LinearLayout(getContext());
        phoneLinear.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        phoneLinear.setOrientation(LinearLayout.HORIZONTAL);
        phoneLinear.setGravity(Gravity.CENTER_VERTICAL);
        main.addView(phoneLinear);

        // 小图标
        Drawable phoneIcon = DrawableUtil.loadResourceDrawable("zendanix_phone_icon.png");
        phoneIcon.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18f), DrawableUtil.getDip(getContext(), 18f));
        phoneInput = new VerifyCodeRow(getContext());
        phoneInput.getVerifyIcon().setBackgroundDrawable(phoneIcon);
        phoneInput.getEditText().setHint(StringResources.Strings.phoneHint);
        // Phone input type brings up a dial-pad style keyboard; the code field below uses a
        // numeric one.
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        phoneLinear.addView(phoneInput);

        codeButton = new CountdownButton(getContext(), StringResources.Strings.sendCodeText);
        // The send-code button is a fixed 120 by 45 dp beside the phone field, with 3 dp above and
        // below.
        LinearLayout.LayoutParams codeButtonParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 120f),
                DrawableUtil.getDip(getContext(), 45f));
        codeButtonParams.setMargins(defaultPix, defaultPix2, 0, defaultPix2);
        codeButton.setLayoutParams(codeButtonParams);
        codeButton.setTextColor(Color.WHITE);
        codeButton.setPadding(0, 0, 0, 0);
        codeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        codeButton.setOnClickListener(this);
        phoneLinear.addView(codeButton);

        // 第三行
        LinearLayout codeLinear = new LinearLayout(getContext());
        RelativeLayout.LayoutParams codeRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        codeRowParams.setMargins(0, defaultPix * 2, 0, defaultPix * 2);
        codeLinear.setLayoutParams(codeRowParams);
        codeLinear.setOrientation(LinearLayout.HORIZONTAL);
        codeLinear.setGravity(Gravity.CENTER_VERTICAL);
        main.addView(codeLinear);

        codeInput = new VerifyCodeRow(getContext());
        Drawable codeIcon = DrawableUtil.loadResourceDrawable("zendanix_verification.png");
        codeIcon.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18f), DrawableUtil.getDip(getContext(), 18f));
        codeInput.getVerifyIcon().setBackgroundDrawable(codeIcon);
        codeInput.getEditText().setHint(StringResources.Strings.codeHint);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeLinear.addView(codeInput);

        submitButton = new Button(getContext());
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(getContext(), 45f));
        submitParams.setMargins(0, defaultPix2, 0, defaultPix2);
        submitButton.setLayoutParams(submitParams);
        submitButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(),
                SdkThemeColors.getViewBgColor(), 5));

        submitButton.setText(StringResources.Strings.submitText);
        submitButton.setPadding(0, 0, 0, 0);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(16);
        submitButton.setOnClickListener(this);
        main.addView(submitButton);
    }

    /**
     * Requests an SMS code for phoneNumber, re-reading login account, core user and session id
     * from UserInfoManager on each call; verifyImageCode is empty on the first try. Code "0" means
     * sent: show a toast, start the countdown and, if data is present, put its times value into
     * the code hint. If data.service is "0" instead, an image-code dialog opens and its answer
     * triggers another request. Any other result is shown as a toast.
     */
    private void requestSmsCode(String verifyImageCode) {
        ChannelHelper.sendSmsCode(activity, 0,
                0, UserInfoManager.getUserInfo(getContext()).getLoginAccount(),
                UserInfoManager.getUserInfo(getContext()).getCoreUser(),
                UserInfoManager.getUserInfo(getContext()).getSessionId(), phoneNumber, verifyImageCode,
                new RequestCallback() {
                    // Not an override; onSuccess calls it after casting the payload.
                    public void handleResult(CmdSmsResult.Results result, String alyResult) {
                        if ("0".equals(result.code)) {
                            ToastUtil.showToast(getContext(), result.message);
                            codeButton.start();
                            if (result.data != null) {
                                codeInput.getEditText().setHint(
                                        String.format(StringResources.Strings.codeCountdownFormat,
                                                result.data.times));
                            }
                        } else if (result.data != null && "0".equals(result.data.service)) {
                            final ImageVerifyCodeDialog dialog = new ImageVerifyCodeDialog(activity, phoneNumber, "0");
                            dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                                @Override
                                public void verify(String verifyImageCode) {
                                    // The dialog is closed before the retry, so a further image
                                    // challenge from that retry opens a new dialog instead of
                                    // stacking on this one.
                                    dialog.dismiss();
                                    requestSmsCode(verifyImageCode);
                                }
                            });
                            dialog.show();
                        } else {
                            ToastUtil.showToast(activity, result.message);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String error, String alyResult) {
                        ToastUtil.showToast(activity, error);
                    }

                    @Override
                    public void onSuccess(Object result, String alyResult) {
                        // Casts the untyped payload to CmdSmsResult.Results; any other payload
                        // type would throw ClassCastException.
                        handleResult((CmdSmsResult.Results) result, alyResult);
                    }

                }, "");
    }

    public void init(Context context) {
        // Keeps the soft keyboard hidden at start and lets the window resize when it appears.
        // Requires a non-null activity.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Loaded before initView, which reads the login account for the label.
        userInfo = UserInfoManager.getUserInfo(context);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == codeButton) {
            // While a countdown runs, the tap does nothing and shows no message.
            if (!CountdownButton.isCountingDown) {
                phoneNumber = phoneInput.getEditText().getText().toString();
                if (!ValidatorUtils.isPhoneNumber(phoneNumber)) {
                    ToastUtil.showToast(getContext(), StringResources.Strings.phoneInvalidTip);
                } else {
                    long currentT = System.currentTimeMillis();
                    // With lastTime 10000 and a tap at 12500, the gap is 2500 ms and the tap is
                    // dropped. A tap at 13000 passes and moves lastTime to 13000. lastTime changes
                    // only when a request is actually sent.
                    if (currentT - lastTime >= 3000) {
                        lastTime = currentT;
                        requestSmsCode("");
                    }
                }
            }
        } else if (v == submitButton) {
            // The number is read again here, so the bound number is whatever the field holds now,
            // even if it was edited after the code was sent.
            phoneNumber = phoneInput.getEditText().getText().toString();
            String codeValue = codeInput.getEditText().getText().toString();

            if (!ValidatorUtils.isPhoneNumber(phoneNumber)) {
                ToastUtil.showToast(getContext(), StringResources.Strings.phoneInvalidTip);
            } else if (codeValue.trim().equals("")) {
                ToastUtil.showToast(getContext(), StringResources.Strings.codeEmptyTip);
            } else {
                // The dialog is handed to the command through setProgressView, with cancelling
                // turned off.
                final NewLoadingProgressDialog progress = NewLoadingProgressDialog.getInstance(activity);
                progress.setContent("加载中...");
                progress.setShowCancel(false);

                CmdBindingPhone.Params params = new CmdBindingPhone.Params();
                // Common request fields are filled from CommonParams first; coreUser and sessionId
                // are then read fresh from UserInfoManager.
                ValidatorUtils.fillCommonParams(CommonParams.create(getContext()), params);
                params.coreUser = UserInfoManager.getUserInfo(getContext()).getCoreUser();
                params.sessionId = UserInfoManager.getUserInfo(getContext()).getSessionId();

                params.verifyCode = codeValue;
                params.phone = phoneNumber;

                BaseCommand<CmdBindingPhone.Params, CmdBindingPhone.Results> sender = new CmdBindingPhone();

                sender.setProgressView(progress);
                sender.execute(getContext(), params, new RequestCallback() {
                    public void handleResult(CmdBindingPhone.Results result, String alyResult) {
                        if ("0".equals(result.code)) {
                            ToastUtil.showToast(getContext(), StringResources.Strings.bindSuccessTip);

                            // Masks the characters at indices 5 to 7, so "13812345678" becomes
                            // "13812***678". Numbers shorter than 8 characters are stored as
                            // typed.
                            if (phoneNumber.length() >= 8) {
                                StringBuilder sb = new StringBuilder(phoneNumber);
                                phoneNumber = sb.replace(5, 8, "***").toString();
                            }

                            // The masked number is written into the cached UserInfo before the
                            // activity finishes with RESULT_OK.
                            UserInfo ui = UserInfoManager.getUserInfo(getContext());
                            ui.setPhone(phoneNumber);
                            UserInfoManager.setUserInfo(getContext(), ui);
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {// 返回非零code的情况
                            ToastUtil.showToast(getContext(), result.message);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String error, String alyResult) {
                        ToastUtil.showToast(getContext(), error);
                    }

                    @Override
                    public void onSuccess(Object result, String alyResult) {
                        handleResult((CmdBindingPhone.Results) result, alyResult);
                    }
                });
            }
        }
    }
}
