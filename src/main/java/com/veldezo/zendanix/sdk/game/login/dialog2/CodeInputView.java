/*
 * Takes the number typed in an earlier step through setPhoneNumber, shows it partly masked, and
 * binds it to the logged-in user once a code is typed. The resend button calls requestSmsCode,
 * which, like ChoicePanel's, may pass through an image-code dialog and call itself again. The
 * confirm button calls bindPhone, which runs CmdBindingPhone with a progress dialog. Both requests
 * send phoneNumber and read the core user and session id from UserInfoManager, so setPhoneNumber
 * comes before either button is used. A successful bind writes a masked number back to the stored
 * user and fires the same close callback the back icon uses.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdBindingPhone;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;

/**
 * Second step of binding a newly typed phone: the SMS code sent to it, a resend button and the
 * confirm button that binds the phone (CmdBindingPhone).
 */
public class CodeInputView extends DialogCommonLayout implements View.OnClickListener {

    private TextView tipText;
    private EditText codeInput;
    private CountdownButton sendButton;
    private Button confirmButton;
    private String phoneNumber;
    /**
     * Fired from the back icon and after a successful bind; the owner decides what closing leads
     * to.
     */
    private ViewCloseCallback viewCloseCallback;

    /**
     * Time of the last accepted resend in ms; resends within 3000 ms of it are dropped.
     */
    private long lastSendTime;

    /**
     * With autoStartCountdown true, the 60 s countdown starts at construction and resends stay
     * blocked until it ends. With false, the first send comes from a tap.
     */
    public CodeInputView(Context context, boolean autoStartCountdown) {
        super(context);
        setTitle("输入验证码");
        setTitleSize(18);
        setBackIconVisible(true);
        // The back icon does nothing on its own: without a callback set, tapping it leaves the
        // view in place.
        setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCloseCallback != null) {
                    viewCloseCallback.onClose();
                }
            }
        });
        if (autoStartCountdown) {
            sendButton.start();
        }
    }

    /**
     * The phone the code was sent to; characters 3 to 7 are masked in the tip.
     */
    public void setPhoneNumber(String phone) {
        this.phoneNumber = phone;
        String shown = phone;
        // "13812345678" shows as "138*****678"; a five-character "13812" shows as "138*****",
        // since the five stars replace whatever remains up to index 8. Numbers of three characters
        // or fewer are shown as they are. This mask differs from the four-star one stored after
        // binding.
        if (phone != null && phone.length() > 3) {
            shown = new StringBuilder(phone).replace(3, Math.min(8, phone.length()), "*****").toString();
        }
        tipText.setText("短信验证码已发送至" + shown);
    }

    public EditText getInputView() {
        return codeInput;
    }

    public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
        this.viewCloseCallback = viewCloseCallback;
    }

    @Override
    protected View initContent() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int side = DrawableUtil.getDip(context, 30);
        column.setPadding(side, DrawableUtil.getDip(context, 10), side, 0);

        tipText = new TextView(context);
        tipText.setTextSize(12);
        tipText.setGravity(Gravity.CENTER);
        // Themes 1 and 2 take the theme's view colour; every other theme uses the fixed ARGB
        // value.
        tipText.setTextColor(SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2
                ? SdkThemeColors.getViewBgColor() : 0xFFED741E);
        column.addView(tipText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RelativeLayout codeRow = new RelativeLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 36));
        rowParams.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
        column.addView(codeRow, rowParams);

        sendButton = new CountdownButton(context, "发送", 60);
        // 0x4401 is the anchor of the LEFT_OF rule on the code field below; the two must stay
        // equal.
        sendButton.setId(0x4401);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(10);
        sendButton.setPadding(0, 0, 0, 0);
        sendButton.setOnClickListener(this);
        RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 50), DrawableUtil.getDip(context, 22));
        sendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sendParams.addRule(RelativeLayout.CENTER_VERTICAL);
        codeRow.addView(sendButton, sendParams);

        codeInput = new EditText(context);
        codeInput.setBackgroundColor(Color.TRANSPARENT);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Numbers only, up to six characters; unlike the login form, no fixed length is checked,
        // since only emptiness is tested before the code is sent.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeInput.setSingleLine();
        codeInput.setHint(StringResources.verifyCodeHint);
        codeInput.setHintTextColor(0xFFBFBFBF);
        codeInput.setTextColor(0xFF646464);
        codeInput.setTextSize(12);
        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        codeParams.addRule(RelativeLayout.LEFT_OF, 0x4401);
        codeRow.addView(codeInput, codeParams);

        // One-dip divider under the code row; the field itself is transparent, so this line marks
        // it.
        View line = new View(context);
        line.setBackgroundColor(0xFFC1C1C1);
        column.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 1)));

        confirmButton = new OrangeButton(context);
        confirmButton.setText("绑定手机");
        confirmButton.setTextSize(12);
        confirmButton.setPadding(0, 0, 0, 0);
        // Only for themes 1 and 2 does a rounded theme-coloured background replace OrangeButton's
        // own.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            confirmButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(context, SdkThemeColors.getViewBgColor(), 4));
        }
        confirmButton.setOnClickListener(this);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
        confirmParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, 0);
        column.addView(confirmButton, confirmParams);
        return column;
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            long now = System.currentTimeMillis();
            // Both gates must pass: no countdown running in any CountdownButton, and at least 3000
            // ms since the last accepted tap. lastSendTime is set before the request, so a failed
            // send still blocks taps for 3000 ms.
            if (!CountdownButton.isCountingDown && now - lastSendTime >= 3000) {
                lastSendTime = now;
                requestSmsCode("");
            }
        } else if (v == confirmButton) {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                // The hint text doubles as the empty-code message.
                ToastUtil.showToast(context, StringResources.verifyCodeHint);
            } else {
                bindPhone(code);
            }
        }
    }

    private void bindPhone(String code) {
        NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
        progressDialog.setContent("验证中...");
        // Cancel is off on the shared progress dialog, so it offers no way to abandon the bind
        // while it is showing.
        progressDialog.setShowCancel(false);
        CmdBindingPhone.Params params = new CmdBindingPhone.Params();
        // Common device parameters are filled first and the user, session, phone and code fields
        // after, so the command carries both.
        ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
        params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
        params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
        params.phone = phoneNumber;
        params.verifyCode = code;
        BaseCommand<CmdBindingPhone.Params, CmdBindingPhone.Results> command = new CmdBindingPhone();
        command.setProgressView(progressDialog);
        command.execute(context, params, new RequestCallback<CmdBindingPhone.Results>() {
            @Override
            public void onSuccess(CmdBindingPhone.Results results, String token) {
                // Only result code "0" counts as bound. Any other code toasts the server message
                // and leaves the view open for another attempt.
                if ("0".equals(results.code)) {
                    // The keyboard is hidden through this view's window token before the view is
                    // closed.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                    // Stored masked, as the server shows it: "13812345678" -> "138****5678".
                    String masked = phoneNumber;
                    if (phoneNumber != null && phoneNumber.length() >= 7) {
                        masked = new StringBuilder(phoneNumber).replace(3, 7, "****").toString();
                    }
                    // The stored user is fetched again, changed in both phone and mobile, and
                    // written back through setUserInfo, so later readers of UserInfoManager see
                    // the bound number.
                    UserInfo info = UserInfoManager.getUserInfo(context);
                    info.setPhone(masked);
                    info.setMobile(masked);
                    UserInfoManager.setUserInfo(context, info);
                    ToastUtil.showToast(context, StringResources.bindPhoneSuccess);
                    if (viewCloseCallback != null) {
                        viewCloseCallback.onClose();
                    }
                } else {
                    ToastUtil.showToast(context, results.message);
                }
            }

            @Override
            public void onFailure(int code, String message, String token) {
                ToastUtil.showToast(context, message);
            }
        });
    }

    private void requestSmsCode(String imageCode) {
        // Sends service 0 with the stored account, core user and session, where ChoicePanel sends
        // service 6 without a user. A reply whose data.service is "0" asks for an image code
        // first.
        ChannelHelper.sendSmsCode(context, 0, 0, UserInfoManager.getUserInfo(context).getLoginAccount(),
                UserInfoManager.getUserInfo(context).getCoreUser(),
                UserInfoManager.getUserInfo(context).getSessionId(), phoneNumber, imageCode,
                new RequestCallback<CmdSmsResult.Results>() {
                    @Override
                    public void onSuccess(CmdSmsResult.Results results, String token) {
                        if ("0".equals(results.code)) {
                            sendButton.start();
                            if (results.data != null) {
                                codeInput.setHint(String.format(StringResources.Strings.codeHintFormat, results.data.times));
                            }
                            ToastUtil.showToast(context, results.message);
                        } else if (results.data != null && "0".equals(results.data.service)) {
                            final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(context, phoneNumber, "0");
                            verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                                @Override
                                public void verify(String verifyImageCode) {
                                    verifyDialog.dismiss();
                                    requestSmsCode(verifyImageCode);
                                }
                            });
                            verifyDialog.show();
                        } else {
                            ToastUtil.showToast(context, results.message);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String token) {
                        // Transport failures only toast; the 3000 ms gate set in onClick still
                        // applies to the next tap.
                        ToastUtil.showToast(context, message);
                    }
                }, "");
    }
}
