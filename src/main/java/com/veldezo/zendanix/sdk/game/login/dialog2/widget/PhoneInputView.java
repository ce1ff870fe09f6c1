/*
 * Builds a phone-number field from two children of a RelativeLayout: a TextView pinned to the left
 * that only shows the icon, and a full-width EditText added after it, so the EditText is drawn
 * over the icon. Because the text spans the whole width, callers keep it clear of the icon with
 * setLeftPadding, sized to match the icon given to setIcon. setPhone and getPhone are the only way
 * in and out for the value.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Phone number field (digits, at most 11) with an optional icon drawn at its left.
 */
public class PhoneInputView extends RelativeLayout {

    private TextView iconView;
    private EditText editText;

    public PhoneInputView(Context context, Drawable background) {
        super(context);
        // A null background keeps the layout's default background.
        if (background != null) {
            setBackgroundDrawable(background);
        }
        iconView = new TextView(context);
        iconView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        addView(iconView, iconParams);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The length filter also cuts text passed in through setPhone, so a 13-digit value keeps
        // only its first 11 digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setHint("输入手机号");
        editText.setHintTextColor(Color.argb(255, 207, 207, 207));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(editText, editParams);
    }

    /**
     * Left padding of the text, leaving room for the icon.
     */
    public void setLeftPadding(int px) {
        // Top, right and bottom padding are set to 0 as well.
        editText.setPadding(px, 0, 0, 0);
    }

    /**
     * The icon keeps the bounds the caller gave it and sits leftPx from the left edge.
     */
    public void setIcon(Drawable icon, int leftPx) {
        // setCompoundDrawables draws nothing for a drawable whose bounds were never set.
        iconView.setCompoundDrawables(icon, null, null, null);
        iconView.setPadding(leftPx, 0, 0, 0);
    }

    public void setPhone(String phone) {
        editText.setText(phone);
    }

    public String getPhone() {
        // The value is trimmed, so a value of only spaces comes back empty.
        return editText.getText().toString().trim();
    }
}
