/*
 * Shows the second screen of a password reset: a line naming where the verification code was sent,
 * a four-digit code field, a new-password field and a submit button. The owner sets the listener
 * and the account, can reach or clear the fields, and receives the entered code and password
 * through onSubmit when the button is tapped. Both values are passed untrimmed, together with a
 * string built from the context and the click time.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;

/**
 * Second step of the password reset (themes 1/2): the code that was sent and the new password.
 * The owner checks them; submit hands them on as type 2.
 */
public class PhoneLoginPanel extends DialogCommonLayout implements View.OnClickListener {

    /**
     * unique is produced fresh on each tap by TjUtils.combinationString from the context and
     * System.currentTimeMillis().
     */
    public interface PhonePanelListener {
        void onSubmit(int type, String code, String password, String unique);
    }

    private TextView tipText;
    private EditText codeInput;
    private EditText passwordInput;
    private Button submitButton;
    private PhonePanelListener listener;

    public PhoneLoginPanel(Context context) {
        super(context);
        setTitle("重置密码");
        setTitleSize(20);
        setBackIconVisible(true);
    }

    public void setListener(PhonePanelListener listener) {
        this.listener = listener;
    }

    /**
     * tipText is created in initContent, so this method and the other field accessors need the
     * content to have been built first.
     */
    public void setAccount(String account) {
        tipText.setText("验证码已发送至" + account);
    }

    /**
     * Returns the live field rather than its text, so changes made through it are what submit
     * later reads.
     */
    public EditText getCodeInput() {
        return codeInput;
    }

    /**
     * Empties both fields but leaves the tip line and the listener as they are.
     */
    public void clearInput() {
        codeInput.setText("");
        passwordInput.setText("");
    }

    @Override
    protected View initContent() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int side = DrawableUtil.getDip(context, 25);
        column.setPadding(side, 0, side, 0);

        tipText = new TextView(context);
        tipText.setTextSize(12);
        tipText.setTextColor(SdkThemeColors.getTextColor());
        tipText.setGravity(Gravity.CENTER);
        column.addView(tipText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 24)));

        codeInput = createInput("输入4位验证码");
        // Only digits can be typed and the filter caps the field at 4 characters, but a shorter
        // code is still submitted as is.
        codeInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        codeParams.setMargins(0, DrawableUtil.getDip(context, 6), 0, 0);
        column.addView(codeInput, codeParams);

        passwordInput = createInput("6-20位字母或数字的新密码");
        // Masked text capped at 20 characters; the 6-character minimum and the letters-or-digits
        // rule from the hint are not enforced in this class.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        passwordParams.setMargins(0, DrawableUtil.getDip(context, 12), 0, 0);
        column.addView(passwordInput, passwordParams);

        submitButton = new Button(context);
        submitButton.setText("重置并登录");
        submitButton.setTextSize(16);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setPadding(0, 0, 0, 0);
        submitButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(context, SdkThemeColors.getViewBgColor(), 4));
        submitButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 44));
        buttonParams.setMargins(0, DrawableUtil.getDip(context, 14), 0, 0);
        column.addView(submitButton, buttonParams);
        return column;
    }

    /**
     * Shared look for both fields: a nine-patch background, a single line, a done action on the
     * keyboard and 10dp of left text padding.
     */
    private EditText createInput(String hint) {
        EditText input = new EditText(context);
        input.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint(hint);
        input.setHintTextColor(0xFFBFBFBF);
        input.setTextSize(14);
        input.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        return input;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled, and a tap with no listener set does nothing.
        if (v == submitButton && listener != null) {
            listener.onSubmit(2, codeInput.getText().toString(), passwordInput.getText().toString(),
                    TjUtils.combinationString(context, System.currentTimeMillis()));
        }
    }
}
