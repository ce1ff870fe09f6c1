/*
 * Lays out the SMS login form in a RelativeLayout and plugs it into BaseLoginDialog. The login
 * button goes to onSubmitClick, while the send button runs its own checks and then calls
 * requestSmsCode. A send may loop through an image-code dialog and call requestSmsCode again with
 * the typed image code, until the server accepts or returns some other error. The phone field is
 * prefilled from the saved "phone" preference. The code field accepts at most four digits, in line
 * with the base class's four-digit check.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.CountdownButton;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PhoneInputView;

/**
 * Phone login panel of the default theme: phone, send-code button, code and the login button.
 */
public class ChoicePanel extends BaseLoginDialog implements View.OnClickListener {

    /**
     * View ids used only for RelativeLayout rules: the code field sits below PHONE_ROW_ID and the
     * login button below CODE_ROW_ID.
     */
    private static final int PHONE_ROW_ID = 0x4301;
    private static final int CODE_ROW_ID = 0x4302;

    private PhoneInputView phoneInput;
    /**
     * Its countdown blocks new sends. The check reads the class-wide
     * CountdownButton.isCountingDown, so a countdown running in any CountdownButton blocks this
     * one too.
     */
    private CountdownButton countdownButton;
    private EditText codeInput;
    private Button loginButton;

    /**
     * Time of the last accepted send in ms; sends within 3000 ms of it are dropped.
     */
    private long lastSendTime;

    public ChoicePanel(Context context) {
        super(context);
        setTitle("手机登录");
        setBackIconVisible(true);
    }

    @Override
    protected View initContent() {
        RelativeLayout content = new RelativeLayout(context);
        // 30 dip of padding on both sides, 8 dip on top, none below.
        int side = DrawableUtil.getDip(context, 30);
        content.setPadding(side, DrawableUtil.getDip(context, 8), side, 0);

        RelativeLayout phoneRow = new RelativeLayout(context);
        phoneRow.setId(PHONE_ROW_ID);
        content.addView(phoneRow, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40)));

        countdownButton = new CountdownButton(context, "发送", 60);
        // The literal 0x4303 must equal the LEFT_OF anchor given to the phone field below. If the
        // two differ, the rule finds no anchor and the phone field stretches across the whole row.
        countdownButton.setId(0x4303);
        countdownButton.setTextColor(Color.WHITE);
        countdownButton.setTextSize(14);
        countdownButton.setPadding(0, 0, 0, 0);
        countdownButton.setOnClickListener(this);
        RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 70), RelativeLayout.LayoutParams.MATCH_PARENT);
        sendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        phoneRow.addView(countdownButton, sendParams);

        phoneInput = new PhoneInputView(context, DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
        phoneInput.setLeftPadding(DrawableUtil.getDip(context, 30));
        Drawable phoneIcon = DrawableUtil.loadResourceDrawable("zendanix_phone.png");
        // Explicit bounds of 14 by 18 dip give the icon its drawn size.
        phoneIcon.setBounds(0, 0, DrawableUtil.getDip(context, 14), DrawableUtil.getDip(context, 18));
        phoneInput.setIcon(phoneIcon, DrawableUtil.getDip(context, 7));
        // Only a non-empty saved phone is written into the field; otherwise the field keeps
        // whatever PhoneInputView starts with.
        String savedPhone = PrefUtils.getPrefs(context).get("phone");
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneInput.setPhone(savedPhone);
        }
        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        phoneParams.addRule(RelativeLayout.LEFT_OF, 0x4303);
        phoneParams.setMargins(0, 0, DrawableUtil.getDip(context, 8), 0);
        phoneRow.addView(phoneInput, phoneParams);

        codeInput = new EditText(context);
        codeInput.setId(CODE_ROW_ID);
        codeInput.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
        codeInput.setSingleLine(true);
        // Digits only and at most 4 characters, so the field never holds a code the base class
        // rejects for bad characters or excess length. A shorter code still reaches the length
        // toast.
        codeInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setHint("输入4位数字的短信验证码");
        codeInput.setHintTextColor(Color.argb(255, 207, 207, 207));
        codeInput.setTextSize(14);
        codeInput.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        codeParams.addRule(RelativeLayout.BELOW, PHONE_ROW_ID);
        codeParams.setMargins(0, DrawableUtil.getDip(context, 12), 0, 0);
        content.addView(codeInput, codeParams);

        loginButton = new OrangeButton(context);
        loginButton.setText("登录");
        loginButton.setPadding(0, 0, 0, 0);
        loginButton.setOnClickListener(this);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        buttonParams.addRule(RelativeLayout.BELOW, CODE_ROW_ID);
        buttonParams.setMargins(0, DrawableUtil.getDip(context, 16), 0, 0);
        content.addView(loginButton, buttonParams);
        codeInput.setGravity(Gravity.CENTER_VERTICAL);
        return content;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            onSubmitClick();
        } else if (v == countdownButton) {
            // A running countdown ends the click silently, before the phone is validated, so no
            // toast appears.
            if (CountdownButton.isCountingDown) {
                return;
            }
            String phone = getLoginPhone();
            if (!ValidatorUtils.isPhoneNumber(phone)) {
                ToastUtil.showToast(context, StringResources.invalidPhoneTip);
                return;
            }
            // The 3000 ms window runs from the last send that passed the checks, not from the
            // reply. A second tap 1500 ms later does nothing even if the first request failed.
            long now = System.currentTimeMillis();
            if (now - lastSendTime >= 3000) {
                lastSendTime = now;
                requestSmsCode(phone, "");
            }
        }
    }

    /**
     * Service 6 is the SMS login code. A reply whose data.service is "6" asks for an image code
     * first; the send is repeated with it.
     */
    private void requestSmsCode(final String phone, String imageCode) {
        // Sends 0 and service 6 with empty account, core-user and session arguments, unlike
        // CodeInputView, which passes the stored user's. The phone and the image code complete the
        // request; the image code is empty on the first try.
        ChannelHelper.sendSmsCode(context, 0, 6, "", "", "", phone, imageCode, new RequestCallback<CmdSmsResult.Results>() {
            @Override
            public void onSuccess(CmdSmsResult.Results result, String token) {
                // Only code "0" starts the 60 s countdown. The hint then shows the server's times
                // value through codeHintFormat; when data is null the field keeps its old hint.
                if ("0".equals(result.code)) {
                    countdownButton.start();
                    if (result.data != null) {
                        codeInput.setHint(String.format(StringResources.Strings.codeHintFormat, result.data.times));
                    }
                    ToastUtil.showToast(context, result.message);
                } else if (result.data != null && "6".equals(result.data.service)) {
                    final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(context, phone, "6");
                    verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                        @Override
                        public void verify(String verifyImageCode) {
                            verifyDialog.dismiss();
                            requestSmsCode(phone, verifyImageCode);
                        }
                    });
                    verifyDialog.show();
                } else {
                    ToastUtil.showToast(context, result.message);
                }
            }

            @Override
            public void onFailure(int code, String message, String token) {
                // Failures only toast and leave the button ready, but the 3000 ms window set in
                // onClick still applies.
                ToastUtil.showToast(context, message);
            }
        }, "");
    }

    @Override
    public void setLoginPhone(String phone) {
        phoneInput.setPhone(phone);
    }

    @Override
    public String getLoginPhone() {
        return phoneInput.getPhone();
    }

    @Override
    public String getVerifyCode() {
        return codeInput.getText().toString();
    }
}
