/*
 * Collects a name and an ID number, checks them locally, and submits them through
 * CmdVerifyRealName as service "7", with a signature over the core user and the entered values.
 * Constructors build nothing; initView creates every child view, so it must run before setTipText
 * or any tap, and setListener must also be called first because a successful result calls the
 * listener without a null check. A result code of "0" writes masked copies of the name and ID into
 * the saved UserInfo and then notifies the listener. A reply whose data names service "7" opens an
 * image-code dialog that re-sends the same request with the typed code; anything else shows the
 * server message.
 */
package com.veldezo.zendanix.sdk.prevent.realname;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.ResourceKeys;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ChineseInputView;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.cmd.CmdVerifyRealName;

public class RealNameView extends RelativeLayout {
    /**
     * These four views are created in initView and remain null until it has run.
     */
    private TextView tipView;
    private ChineseInputView nameInput;
    private EditText idInput;
    private Button verifyButton;
    private RealNameListener listener;

    /**
     * Receives the single callback fired after the server accepts the name and ID and the masked
     * copies have been stored.
     */
    public interface RealNameListener {
        void onVerifySuccess();
    }

    public RealNameView(Context context) {
        super(context);
    }

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on each tap of the verify button and stops at the first failed check: an empty name,
     * then a name rejected by isValidRealName (both with a toast), then the ID check, which gets
     * the EditText itself and shows nothing from here when it fails. Only when all pass does the
     * request go out, with an empty image code for a first attempt.
     */
    private void validateAndVerify() {
        if (TextUtils.isEmpty(this.nameInput.getText().toString())) {
            ToastUtil.showToast(getContext(), "\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u4e0a\u7684\u59d3\u540d");
            return;
        }
        if (!ValidatorUtils.isValidRealName(this.nameInput.getText().toString())) {
            ToastUtil.showToast(getContext(), "\u8bf7\u8f93\u5165\u60a8\u7684\u771f\u5b9e\u59d3\u540d");
            return;
        }
        if (ValidatorUtils.checkIdNumber(this.idInput)) {
            verifyRealName(getContext(), "");
        }
    }

    /**
     * Sends one verification request; verifyCode is empty on the first try and holds the typed
     * image code on a retry. Each call reads the field text again, so edits made while the image
     * dialog is open go into the retry.
     */
    private void verifyRealName(final Context context, String verifyCode) {
        // The loading dialog has its cancel control turned off and is handed to the command
        // through setProgressView rather than shown here.
        NewLoadingProgressDialog progressView = NewLoadingProgressDialog.getInstance(context);
        progressView.setContent("\u52a0\u8f7d\u4e2d...");
        progressView.setShowCancel(false);
        BaseCommand<CmdVerifyRealName.Params, CmdVerifyRealName.Results> cmd = new CmdVerifyRealName();
        CmdVerifyRealName.Params params = new CmdVerifyRealName.Params();
        ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
        params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
        params.idNum = this.idInput.getText().toString();
        params.userRealName = this.nameInput.getText().toString();
        // isVerified is copied from the shared PreventManager parameters, not from anything in
        // this view.
        params.isVerified = PreventManager.preventParams.realName;
        // The signature covers the core user, then the ID, then the name, then SIGN_SECRET, in that
        // order. Any change to the order or the fields changes the resulting sign.
        params.sign = CipherUtils.sign(new StringBuilder(String.valueOf(UserInfoManager.getUserInfo(context).getCoreUser())).append(this.idInput.getText().toString()).append(this.nameInput.getText().toString()).append(StringResources.SIGN_SECRET).toString());
        // Service "7" is the same value the result branch checks when deciding to ask for an image
        // code.
        params.service = "7";
        params.verifyImageCode = verifyCode;
        cmd.setProgressView(progressView);
        cmd.execute(context, params, new RequestCallback() {
            @Override
            public void onSuccess(Object result, String response) {
                handleResult((CmdVerifyRealName.Results) result, response);
            }

            @Override
            public void onFailure(int errorCode, String msg, String response) {
                ToastUtil.showToast(context, msg);
            }

            void handleResult(CmdVerifyRealName.Results results, String response) {
                // Only the exact string "0" counts as success; equals is called on the literal, so
                // a null code falls through to the other branches.
                if ("0".equals(results.code)) {
                    String realNameStr;
                    // Mask every character of the name except the first (and the last, for longer names)
                    StringBuilder realName = new StringBuilder(RealNameView.this.nameInput.getText().toString());
                    int numLength = realName.length();
                    // Names of one or two characters keep the first and get one star: "AB" becomes
                    // "A*", and "A" also becomes "A*". For "ABCD" the loop adds two stars (i = 1,
                    // 2) and replace(1, 3, "**") gives "A**D".
                    if (numLength < 3) {
                        realNameStr = realName.substring(0, 1) + "*";
                    } else {
                        String stars = "";
                        for (int i = 1; i < numLength - 1; i++) {
                            stars = stars + "*";
                        }
                        realNameStr = realName.replace(1, numLength - 1, stars).toString();
                    }
                    UserInfo userInfo = UserInfoManager.getUserInfo(context);
                    userInfo.setRealName(realNameStr);
                    // Indexes 4 to 13 become ten stars: an 18-character ID keeps its first four
                    // and last four, 4 + 10 + 4. StringBuilder.replace clamps an end past the
                    // length, so a 15-character ID keeps its first four and its last one.
                    userInfo.setIdentificationCard(new StringBuilder(RealNameView.this.idInput.getText().toString()).replace(4, 14, "**********").toString());
                    // The masked values are saved before the listener runs, so they are already
                    // stored when onVerifySuccess is called.
                    UserInfoManager.setUserInfo(context, userInfo);
                    RealNameView.this.listener.onVerifySuccess();
                } else if (results.data != null && "7".equals(results.data.service)) {
                    final ImageVerifyCodeDialog codeDialog = new ImageVerifyCodeDialog(context, "", "7", ResourceKeys.UiStrings.VERIFY_NOW);
                    codeDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                        @Override
                        public void verify(String verifyCode) {
                            // The dialog closes before the retry; a retry that again asks for
                            // service "7" opens a fresh dialog, so the cycle repeats until some
                            // other result arrives.
                            codeDialog.dismiss();
                            RealNameView.this.verifyRealName(RealNameView.this.getContext(), verifyCode);
                        }
                    });
                    codeDialog.show();
                } else {
                    ToastUtil.showToast(context, results.message);
                }
            }
        });
    }

    /**
     * tipView exists only after initView, so this must not be called earlier.
     */
    public void setTipText(String tip) {
        this.tipView.setText(tip);
    }

    public void setListener(RealNameListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the whole view tree; each call adds a further full set of views. Ids 96, 97 and 98
     * are anchors for the RelativeLayout rules below and must stay distinct.
     */
    public void initView(Context context) {
        this.verifyButton = new Button(context);
        this.verifyButton.setId(96);
        // Theme types 1 and 2 get a rounded background in the theme colour with no padding; any
        // other value uses a nine-patch image instead.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            this.verifyButton.setPadding(0, 0, 0, 0);
            this.verifyButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
        } else {
            this.verifyButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        }
        this.verifyButton.setTextSize(12.0f);
        this.verifyButton.setText("\u7acb\u5373\u9a8c\u8bc1");
        this.verifyButton.setTextColor(Color.WHITE);
        this.verifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameView.this.validateAndVerify();
            }
        });
        // Fixed content descriptions give the button and both fields stable labels that do not
        // depend on the displayed text.
        this.verifyButton.setContentDescription("certification-btn-sure");
        // The button is 240dp by 26dp, the same width as the input rows above it.
        LayoutParams lp = new LayoutParams(DrawableUtil.getDip(context, 240.0f), DrawableUtil.getDip(context, 26.0f));
        // ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL pin the button to the
        // bottom centre.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(this.verifyButton, lp);
        LinearLayout tipLayout = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // ABOVE makes the tip and input block fill the space over the button with id 96.
        lp.addRule(RelativeLayout.ABOVE, 96);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipLayout.setPadding(0, 0, 0, DrawableUtil.getDip(context, 10.0f));
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        tipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(tipLayout, lp);
        this.tipView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.tipView.setTextSize(12.0f);
        // The tip colour follows the same theme split as the button background: one colour for
        // types 1 and 2, another for the rest.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            this.tipView.setTextColor(-6710887);
        } else {
            this.tipView.setTextColor(-1215458);
        }
        tipLayout.addView(this.tipView, layoutParams);
        RelativeLayout realNameLayout = new RelativeLayout(context);
        // Both input rows are 240dp by 30dp with weight 1, so spare height in the vertical
        // tipLayout is split evenly between them; only the name row gets the 8dp top margin.
        LinearLayout.LayoutParams realNameParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 240.0f), DrawableUtil.getDip(context, 30.0f));
        realNameParams.weight = 1.0f;
        realNameParams.setMargins(0, DrawableUtil.getDip(context, 8.0f), 0, 0);
        realNameLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipLayout.addView(realNameLayout, realNameParams);
        TextView nameIcon = new TextView(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameIcon.setPadding(DrawableUtil.getDip(context, 10.0f), 0, 0, 0);
        nameIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable nameDrawable = DrawableUtil.loadResourceDrawable("zendanix_user_account.png");
        // setCompoundDrawables draws a drawable at its own bounds, so the 18dp square has to be
        // set first or the icon has no size.
        nameDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18.0f), DrawableUtil.getDip(getContext(), 18.0f));
        nameIcon.setCompoundDrawables(nameDrawable, null, null, null);
        realNameLayout.addView(nameIcon, layoutParams);
        this.nameInput = new ChineseInputView(context);
        this.nameInput.setId(98);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 40dp left padding keeps typed text clear of the icon, which sits in the same row
        // under the left edge of the field.
        this.nameInput.setPadding(DrawableUtil.getDip(context, 40.0f), 0, DrawableUtil.getDip(context, 50.0f), 0);
        this.nameInput.setBackgroundColor(Color.TRANSPARENT);
        this.nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.nameInput.setHint("\u8f93\u5165\u8eab\u4efd\u8bc1\u4e0a\u7684\u59d3\u540d");
        // The name is capped at 16 characters and the ID at 18, so the ID mask always works on at
        // most 18 characters.
        this.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        this.nameInput.setHintTextColor(-4210753);
        this.nameInput.setTextColor(-10197916);
        this.nameInput.setTextSize(12.0f);
        this.nameInput.setSingleLine();
        this.nameInput.setContentDescription("certification-edit-name");
        this.nameInput.setFocusable(true);
        this.nameInput.setFocusableInTouchMode(true);
        this.nameInput.setGravity(Gravity.CENTER_VERTICAL);
        realNameLayout.addView(this.nameInput, layoutParams);
        TextView nameLine = new TextView(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 1.0f));
        // BELOW places the underline directly under the view with id 98, the name field.
        layoutParams.addRule(RelativeLayout.BELOW, 98);
        nameLine.setBackgroundColor(-4079167);
        realNameLayout.addView(nameLine, layoutParams);
        RelativeLayout idLayout = new RelativeLayout(context);
        realNameParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 240.0f), DrawableUtil.getDip(context, 30.0f));
        realNameParams.weight = 1.0f;
        idLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipLayout.addView(idLayout, realNameParams);
        TextView idIcon = new TextView(context);
        idIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        idIcon.setPadding(DrawableUtil.getDip(context, 10.0f), 0, 0, 0);
        idIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable idDrawable = DrawableUtil.loadResourceDrawable("zendanix_id_number.png");
        idDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18.0f), DrawableUtil.getDip(getContext(), 18.0f));
        idIcon.setCompoundDrawables(idDrawable, null, null, null);
        idLayout.addView(idIcon);
        this.idInput = new EditText(context);
        // Id 97 is the anchor for the underline added at the end of this method.
        this.idInput.setId(97);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.idInput.setPadding(DrawableUtil.getDip(context, 40.0f), 0, 0, 0);
        this.idInput.setBackgroundColor(Color.TRANSPARENT);
        // IME_ACTION_NEXT on the name field and IME_ACTION_DONE here, so the keyboard
        // moves from name to ID and then closes.
        this.idInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.idInput.setHint("\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801");
        this.idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        this.idInput.setTextSize(12.0f);
        this.idInput.setSingleLine();
        this.idInput.setHintTextColor(-4210753);
        this.idInput.setTextColor(-10197916);
        this.idInput.setContentDescription("certification-edit-id");
        this.idInput.setFocusable(true);
        this.idInput.setFocusableInTouchMode(true);
        this.idInput.setGravity(Gravity.CENTER_VERTICAL);
        idLayout.addView(this.idInput, layoutParams);
        TextView idLine = new TextView(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 1.0f));
        layoutParams.addRule(RelativeLayout.BELOW, 97);
        idLine.setBackgroundColor(-4079167);
        idLayout.addView(idLine, layoutParams);
    }
}
