/*
 * Builds a composite account field in a RelativeLayout with a fixed user icon on the left, a
 * full-size EditText whose left padding keeps its text clear of that icon, a clear icon, and an
 * optional caller-supplied drop-down icon on the right. The clear icon is shown only while the
 * text is non-empty, and tapping it empties the text and then notifies AccountInputListener.
 * OnDropDownListener gets onToggle from drop-down taps and onDismiss from every text or focus
 * change, so the owner can keep its list in step. Both listeners are optional and are checked for
 * null on each use.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * Account field: user icon on the left, the text, a clear icon while there is text and, when
 * given, a drop-down icon on the right that opens the saved-account list.
 */
public class AccountInput extends RelativeLayout {

    /**
     * Ids used only for the LEFT_OF rules inside this layout: the clear icon sits left of the
     * drop-down icon when there is one, and the text sits left of the clear icon.
     */
    private static final int DROP_DOWN_ID = 0x4101;
    private static final int CLEAR_ID = 0x4102;

    public interface AccountInputListener {
        void onClearClick();
    }

    public interface OnDropDownListener {
        void onToggle();

        void onDismiss();
    }

    private EditText editText;
    private ImageView iconView;
    private ImageView clearView;
    private AccountInputListener listener;
    private OnDropDownListener dropDownListener;

    public AccountInput(Context context, Drawable background) {
        this(context, background, null);
    }

    public AccountInput(Context context, Drawable background, ImageView dropDownIcon) {
        super(context);
        // A null background leaves the layout's default background in place.
        if (background != null) {
            setBackgroundDrawable(background);
        }
        int iconSize = DrawableUtil.getDip(context, 35);

        iconView = new ImageView(context);
        iconView.setImageDrawable(DrawableUtil.loadResourceDrawable("zendanix_user_account.png"));
        int pad = DrawableUtil.getDip(context, 9);
        iconView.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(iconView, iconParams);

        // The caller's icon gets DROP_DOWN_ID in place of any id it had, and its click listener is
        // replaced with one that forwards to onToggle.
        if (dropDownIcon != null) {
            dropDownIcon.setId(DROP_DOWN_ID);
            RelativeLayout.LayoutParams dropParams;
            // Params of the RelativeLayout type supplied by the caller are kept. Anything else is
            // replaced by 30dp square params aligned right and centred vertically.
            if (dropDownIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                dropParams = (RelativeLayout.LayoutParams) dropDownIcon.getLayoutParams();
            } else {
                dropParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
                dropParams.addRule(ALIGN_PARENT_RIGHT);
                dropParams.addRule(CENTER_VERTICAL);
            }
            dropDownIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dropDownListener != null) {
                        dropDownListener.onToggle();
                    }
                }
            });
            addView(dropDownIcon, dropParams);
        }

        clearView = new ImageView(context);
        clearView.setId(CLEAR_ID);
        clearView.setImageDrawable(DrawableUtil.loadResourceDrawable("zendanix_close_dele2.png"));
        int clearPad = DrawableUtil.getDip(context, 8);
        clearView.setPadding(clearPad, clearPad, clearPad, clearPad);
        clearView.setVisibility(GONE);
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        // Without a drop-down icon, the clear icon takes the right edge itself.
        if (dropDownIcon != null) {
            clearParams.addRule(LEFT_OF, DROP_DOWN_ID);
        } else {
            clearParams.addRule(ALIGN_PARENT_RIGHT);
        }
        clearParams.addRule(CENTER_VERTICAL);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the text watcher below, which hides the clear icon and calls
                // onDismiss before onClearClick runs.
                editText.setText("");
                if (listener != null) {
                    listener.onClearClick();
                }
            }
        });
        addView(clearView, clearParams);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setTextSize(14);
        editText.setTextColor(0xFF646464);
        editText.setHintTextColor(0xFFBFBFBF);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // The text view fills the layout and overlaps the icon. This left padding, equal to the
        // icon size, keeps typed text to the right of the icon, and setIconSize keeps the two in
        // step.
        editText.setPadding(iconSize, 0, 0, 0);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        editParams.addRule(LEFT_OF, CLEAR_ID);
        editParams.addRule(CENTER_VERTICAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for setAccount, so filling in the account from code shows the clear
                // icon and closes the drop-down.
                clearView.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (dropDownListener != null) {
                    dropDownListener.onDismiss();
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (dropDownListener != null) {
                    dropDownListener.onDismiss();
                }
            }
        });
        addView(editText, editParams);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getAccount() {
        // Trimmed, so leading or trailing spaces never reach the caller, though the field itself
        // keeps them.
        return editText.getText().toString().trim();
    }

    public void setAccount(String account) {
        editText.setText(account);
    }

    /**
     * Width of the left icon area, which is also the text's left padding.
     */
    public void setIconSize(int px) {
        // Takes pixels, not dp. It relies on the icon already having layout params, which the
        // constructor always sets.
        iconView.getLayoutParams().width = px;
        iconView.getLayoutParams().height = px;
        iconView.requestLayout();
        editText.setPadding(px, 0, 0, 0);
    }

    public void setListener(AccountInputListener listener) {
        this.listener = listener;
    }

    public void setDropDownListener(OnDropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }
}
