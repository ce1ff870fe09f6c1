/*
 * A single-row code input built on a RelativeLayout: a left icon, a transparent EditText of at
 * most 4 characters and the code image on the right. Tapping the image fetches a new code with the
 * phone and service stored last. A non-null background drawable is applied to the whole row; with
 * null, a 1dp grey underline is drawn under the text field instead.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;

public class ImageVerifyCodeEntryView extends ImageVerifyCodeBaseView {

    private ImageView ivCode;
    private EditText etImgVerifyCode;

    public ImageVerifyCodeEntryView(Context context, Drawable bg) {
        super(context);
        init(context, bg);
    }

    private void init(Context context, Drawable bg) {
        TextView tvCodeIcon = new TextView(context);
        tvCodeIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tvCodeIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        tvCodeIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable leftDrawable = DrawableUtil.loadResourceDrawable("mm.png");
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first,
        // here to 18dp square.
        leftDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
        tvCodeIcon.setCompoundDrawables(leftDrawable, null, null, null);
        this.addView(tvCodeIcon);

        etImgVerifyCode = new EditText(context);
        // The fixed id lets the underline anchor itself BELOW this field.
        etImgVerifyCode.setId(19);
        // 40dp left padding clears the icon and 50dp right padding clears the 50dp code image, so
        // typed text never runs under either.
        etImgVerifyCode.setPadding(DrawableUtil.getDip(context, 40), 0, DrawableUtil.getDip(context, 50), 0);
        etImgVerifyCode.setBackgroundColor(Color.TRANSPARENT);
        etImgVerifyCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etImgVerifyCode.setHint(StringResources.Strings.IMAGE_CODE_HINT);
        etImgVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etImgVerifyCode.setTextSize(12);
        etImgVerifyCode.setSingleLine();
        etImgVerifyCode.setHintTextColor(0xffbfbfbf);
        etImgVerifyCode.setTextColor(0xff646464);
        RelativeLayout.LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(etImgVerifyCode, relativeLayoutParams);

        ivCode = new ImageView(context);
        ivCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // phone and service are null until resetImageVerifyCode has been called once;
                // after that each tap reuses them.
                resetImageVerifyCode(phone, service);
            }
        });

        RelativeLayout.LayoutParams ivCodeLayoutParam = new LayoutParams(DrawableUtil.getDip(context, 50), DrawableUtil.getDip(context, 20));
        ivCodeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivCodeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(ivCode, ivCodeLayoutParam);

        // When a background is given, no underline is added.
        if (bg != null) {
            this.setBackgroundDrawable(bg);
        } else {
            TextView tv = new TextView(context);

            RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 1));
            layoutParams.addRule(RelativeLayout.BELOW, 19);
            tv.setBackgroundColor(0xffc1c1c1);
            this.addView(tv, layoutParams);
        }

    }

    @Override
    protected ImageView getImageView() {
        return ivCode;
    }

    @Override
    public String getCode() {
        // Returns the raw text with no trimming, and it can be empty.
        return etImgVerifyCode.getText().toString();
    }
}
