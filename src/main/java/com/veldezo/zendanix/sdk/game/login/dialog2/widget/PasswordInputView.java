/*
 * Builds a password field from an icon and a full-size masked EditText, with the text padded left
 * by the icon size so it starts to the right of the icon. Text is capped at 20 characters and
 * returned untrimmed. When the keyboard reports done or go, the optional listener is notified.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * Password field with a lock icon on the left. The keyboard's done/go action is passed to the
 * listener.
 */
public class PasswordInputView extends RelativeLayout {

    public interface OnPasswordActionListener {
        void onPasswordAction();
    }

    private EditText editText;
    private OnPasswordActionListener actionListener;

    public PasswordInputView(Context context, Drawable background) {
        super(context);
        // A null background keeps the layout's default.
        if (background != null) {
            setBackgroundDrawable(background);
        }
        int iconSize = DrawableUtil.getDip(context, 35);

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(DrawableUtil.loadResourceDrawable("zendanix_password.png"));
        int pad = DrawableUtil.getDip(context, 9);
        iconView.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(iconView, iconParams);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setTextSize(14);
        editText.setTextColor(0xFF646464);
        editText.setHintTextColor(0xFFBFBFBF);
        editText.setHint("请输入密码");
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(iconSize, 0, 0, 0);
        // Returning true for done and go marks the action as handled, so the keyboard's default
        // handling is skipped even when no listener is set. Any other action returns false and
        // goes to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The field asks for done, but go is accepted too, for keyboards that send it.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (actionListener != null) {
                        actionListener.onPasswordAction();
                    }
                    return true;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editParams.addRule(CENTER_VERTICAL);
        addView(editText, editParams);
    }

    public String getPassword() {
        // Unlike the account field, this is not trimmed, so spaces are part of the password.
        return editText.getText().toString();
    }

    public void setPassword(String password) {
        editText.setText(password);
    }

    /**
     * Only one listener is kept; null removes it, and the action is then consumed with no effect.
     */
    public void setOnPasswordActionListener(OnPasswordActionListener listener) {
        this.actionListener = listener;
    }
}
