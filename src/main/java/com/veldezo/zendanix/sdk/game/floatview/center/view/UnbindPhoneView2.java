/*
 * Builds, entirely in code, a floating dialog where the player types an SMS verification code to
 * unbind the phone number from their account. init lays out a transparent backdrop and a centred
 * card sized for landscape or portrait, then initViews adds the title bar with back and close
 * icons, and initData adds the code field and submit button. Submit sends the code, with the
 * stored user's core user and session id, through CmdUnbundingPhone. A result code of "0" shows a
 * tips view whose OK button clears the stored phone, sets RESULT_OK on the host Activity and calls
 * the FinishListener.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdUnbundingPhone;

/**
 * 解绑手机号
 */
public class UnbindPhoneView2 extends BaseFloatView implements View.OnClickListener {

    public static final int REQUEST_CODE = 1213;
    /**
     * Given to the two-argument constructor and attached to the back icon in initViews, so a back
     * click goes to this listener and not to this view's onClick.
     */
    private OnClickListener backClickListener;
    private RelativeLayout dialogLayout;
    private ImageView ivClose;

    /**
     * Saved by init and used later by onClick and the request callbacks for toasts, preferences
     * and the Activity cast. The success path therefore needs this to be an Activity.
     */
    private Context context;
    private ImageView backButton;
    private EditText codeInput;
    private OrangeButton submitButton;
    private FinishListener callback;

    /**
     * This constructor does not call init, so no child views are built and every view field stays
     * null.
     */
    public UnbindPhoneView2(Context context) {
        super(context);
    }

    public UnbindPhoneView2(Context context, OnClickListener backClickListener) {
        super(context);
        // The listener must be stored before init runs, because initViews attaches it to the back
        // icon during init.
        this.backClickListener = backClickListener;
        init(context);
    }

    /**
     * Returns the field built in initData, so it is null unless the two-argument constructor ran
     * init.
     */
    public EditText getCodeInput() {
        return codeInput;
    }

    /**
     * onClick and the success OK handler call callback.onFinish() directly, so this must be set
     * before the user can tap close or confirm an unbind.
     */
    public void setCallback(FinishListener callback) {
        this.callback = callback;
    }

    @Override
    protected void init(final Context context) {
        this.context = context;
        final LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        // The transparent layer is added first, so it sits beneath everything added afterwards.
        addView(linearLayout, layoutParams);

        dialogLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams dialogParams;
        // Card size depends on orientation: 490 by 270 dp in landscape and 320 by 470 dp in
        // portrait, converted to pixels by DrawableUtil.getDip and centred in this view.
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            dialogParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 490), DrawableUtil
                    .getDip
                            (context, 270));
        } else {
            dialogParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320), DrawableUtil.getDip
                    (context, 470));
        }
        dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(dialogLayout, dialogParams);

        LinearLayout llContent = new LinearLayout(context);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The background panel starts 20dp down, while the 38dp title bar added later sits at the
        // very top of dialogLayout, so the title overlaps the panel's upper edge.
        llParams.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            llContent.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "float_big_bg.9.png"));
        } else {
            llContent.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
                    "portrait_float_big_bg.9.png"));
        }
        dialogLayout.addView(llContent, llParams);
        // The order of steps sets the stacking: RelativeLayout draws later children on top, so the
        // title from initViews and the form from initData draw over the background panel added
        // just above.
        initViews(context);
        // initListeners has an empty body; the click listeners are set inside initViews and
        // initData instead.
        initListeners(context);
        initData(context);
    }

    @Override
    protected void initViews(Context context) {
        RelativeLayout title = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 38));
        title.setGravity(Gravity.CENTER_VERTICAL);
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            title.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "title_orange_bg.9.png"));
        } else {
            title.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "portrait_title_bg.9.png"));
        }
        dialogLayout.addView(title, titleParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams titleRowParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleRowParams.setMargins(DrawableUtil.getDip(context, 24), DrawableUtil.getDip(context, 2), 0,
                0);
        title.addView(linearLayout, titleRowParams);
        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        // The title row starts 24dp from the left and the text ends 34dp before the right edge.
        // The centred text's middle therefore falls at (24 + W - 34) / 2, which is 5dp left of the
        // bar's centre for a bar of width W.
        titleTextParams.setMargins(0, 0, DrawableUtil.getDip(context, 34), 0);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(StringResources.StringRes.unbindPhoneTitle);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.WHITE);
        linearLayout.addView(titleText, titleTextParams);
        ivClose = new ImageView(context);
        ivClose.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
        // The icon is 30 by 30 dp with 8dp padding on each side, leaving 14dp for the image while
        // keeping a larger tap area. It is pinned to the right with a 10dp gap, and its clicks
        // reach onClick.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
        ivClose.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8), DrawableUtil.getDip
                (context, 8), DrawableUtil.getDip(context, 8));
        ivClose.setOnClickListener(this);
        title.addView(ivClose, params);
        backButton = new ImageView(context);
        backButton.setImageDrawable(DrawableUtil.loadResourceDrawable("go_back2.png"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
        backButton.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8), DrawableUtil
                        .getDip(context, 8),
                DrawableUtil.getDip
                        (context, 8));
        // Unlike the close icon, this click does not go to onClick but to the listener passed to
        // the constructor, which may be null.
        backButton.setOnClickListener(backClickListener);
        title.addView(backButton, backParams);
    }

    @Override
    protected void initData(Context context) {
        RelativeLayout formLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams formLayoutParams;
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            formLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .MATCH_PARENT);
        } else {
            // In portrait the form is 202dp tall; in landscape it fills the card. In both cases
            // the 38dp top margin below starts it right under the 38dp title bar.
            formLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil
                    .getDip(context, 202));
        }
        formLayoutParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
        formLayout.setGravity(Gravity.CENTER);
        dialogLayout.addView(formLayout, formLayoutParams);

        final RelativeLayout inputRow = new RelativeLayout(context);
        inputRow.setId(105);
        RelativeLayout.LayoutParams params = new LayoutParams(DrawableUtil.getDip(context, 240), DrawableUtil.getDip
                (context, 30));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative margin shifts the input row 14dp above where the form's centring would
        // otherwise place the row and button.
        params.setMargins(0, DrawableUtil.getDip(context, -14), 0, 0);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        formLayout.addView(inputRow, params);

        TextView codeIcon = new TextView(context);
        RelativeLayout.LayoutParams codeIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .MATCH_PARENT);
        codeIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        codeIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        codeIcon.setGravity(Gravity.CENTER_VERTICAL);

        Drawable drawableLeft = DrawableUtil.loadResourceDrawable("password.png");
        // setCompoundDrawables draws the drawable at the bounds it already has, so the bounds must
        // be set first; here they are 18 by 18 dp.
        drawableLeft.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
        codeIcon.setCompoundDrawables(drawableLeft, null, null, null);
        inputRow.addView(codeIcon, codeIconParams);

        codeInput = new EditText(context);
        RelativeLayout.LayoutParams codeInputParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip
                (context,
                        30));
        codeInputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        codeInputParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 40dp left padding leaves room for the lock icon drawn by codeIcon: 10dp padding
        // plus an 18dp icon, about 28dp, with a small gap before the text.
        codeInput.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
        codeInput.setBackgroundColor(Color.TRANSPARENT);
        // A numeric keyboard with a Done action. Because the field has no background, the grey
        // line added below serves as its underline.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setHint("输入4位数字的短信验证码");
        // The length filter caps typed input at 6 characters; any shorter non-empty string is
        // still submitted as typed.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeInput.setHintTextColor(0xFFbfbfbf);
        codeInput.setTextColor(0xFF646464);
        codeInput.setTextSize(12);
        codeInput.setSingleLine();
        inputRow.addView(codeInput, codeInputParams);

        TextView line = new TextView(context);
        RelativeLayout.LayoutParams lineParams = new LayoutParams(DrawableUtil.getDip(context, 240), DrawableUtil
                .getDip(context, 1));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        line.setBackgroundColor(0xFFc1c1c1);
        // A 1dp grey rule, 240dp wide to match the row, pinned to the row's bottom edge.
        inputRow.addView(line, lineParams);

        submitButton = new OrangeButton(context);
        RelativeLayout.LayoutParams submitParams = new LayoutParams(DrawableUtil.getDip(context, 240), DrawableUtil
                .getDip(context, 26));
        // Refers to inputRow's id 105 set above. Without a matching id the button loses its
        // place under the input row.
        submitParams.addRule(RelativeLayout.BELOW, 105);
        submitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 240 by 26 dp submit button sits 22dp below the input row, through the id-105 BELOW
        // rule above.
        submitParams.setMargins(0, DrawableUtil.getDip(context, 22), 0, 0);
        submitButton.setText(StringResources.StringRes.unbindButtonText);
        submitButton.setTextSize(12);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setOnClickListener(this);
        formLayout.addView(submitButton, submitParams);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view's identity against the three stored fields;
        // any other view does nothing.
        if (v == backButton) {
            callback.onFinish();
        } else if (v == ivClose) {
            callback.onFinish();
        } else if (v == submitButton) {
            // 提交表单给服务器处理
            final String inputCode = codeInput.getText().toString();
            // The only local check is for empty input. Any non-empty code goes straight to the
            // server, which decides whether it is valid.
            if (TextUtils.isEmpty(inputCode)) {
                ToastUtil.showToast(context, StringResources.StringRes.verifyCodeEmptyTip);
            } else {
                // The loading dialog is handed to the command through setProgressView, with its
                // cancel option turned off.
                final NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
                progressDialog.setContent("加载中...");
                progressDialog.setShowCancel(false);

                final CmdUnbundingPhone.Params cmdParams = new CmdUnbundingPhone.Params();
                // Common request parameters are filled first. Then the account fields are taken
                // from the stored UserInfo, and the typed code is added last.
                ValidatorUtils.fillCommonParams(CommonParams.create(context), cmdParams);
                cmdParams.coreUser = UserInfoManager.getUserInfo
                        (context).getCoreUser();
                cmdParams.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
                cmdParams.verifyCode = inputCode;
                BaseCommand<CmdUnbundingPhone.Params, CmdUnbundingPhone.Results> cmd = new CmdUnbundingPhone();
                cmd.setProgressView(progressDialog);
                cmd.execute(context, cmdParams, new RequestCallback<CmdUnbundingPhone.Results>() {
                    @Override
                    public void onSuccess(CmdUnbundingPhone.Results results, String desc) {
                        handleResult(results, desc);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, String desc) {
                        // On failure the server's message is shown and the view stays open, so the
                        // user can edit the code and submit again.
                        ToastUtil.showToast(context, errorMsg);
                    }

                    private void handleResult(CmdUnbundingPhone.Results results, String desc) {
                        // Only a code of exactly "0" counts as success. A response with any other
                        // code shows results.message, and nothing is cleared.
                        if ("0".equals(results.code)) {
                            InputMethodManager inputMethodManager = (InputMethodManager) context
                                    .getSystemService
                                            (Context
                                                    .INPUT_METHOD_SERVICE);
                            // 隐藏软键盘
                            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                            BigTipsView bigTipsView = new BigTipsView(context, StringResources.StringRes.unbindSuccessTitle,
                                    StringResources.StringRes.unbindSuccessMessage);
                            bigTipsView.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {

                                @Override
                                public void onOkButtonClicked() {
                                    // Success clears the phone in the stored UserInfo and writes
                                    // the object back, so later reads of the user see no bound
                                    // phone.
                                    final UserInfo userInfo = UserInfoManager.getUserInfo(context);
                                    userInfo.setPhone("");
                                    UserInfoManager.setUserInfo(context, userInfo);
                                    // When the PHONE preference holds a value, that value is
                                    // passed to putPref together with an empty string.
                                    String prefPhone = PrefUtils.getPrefs(context).get
                                            (StringResources.PrefKeys.PHONE);
                                    if (!TextUtils.isEmpty(prefPhone)) {
                                        PrefUtils.putPref(context, prefPhone, "");
                                    }

                                    String devicePhone = PrefUtils.getDevicePrefs(context,
                                            FloatBoxManager.getParam
                                                    (context)
                                                    .deviceId).get
                                            (StringResources.DeviceKeys.PHONE);
                                    String key = PrefUtils.getDevicePrefs(context,
                                            FloatBoxManager.getParam
                                                    (context).deviceId).get
                                            (StringResources.DeviceKeys.KEY);
                                    // The device record is saved again only when its phone is
                                    // non-empty and not "none". It keeps the same phone and key
                                    // and passes "false" as the third value.
                                    if (!TextUtils.isEmpty(devicePhone) && !"none".equals(devicePhone)) {
                                        PrefUtils.saveDeviceInfo(context, FloatBoxManager.getParam(context)
                                                        .deviceId, devicePhone, "false",
                                                key);
                                    }
                                    // An empty Intent is set as RESULT_OK on the host. The cast
                                    // throws ClassCastException if context is not an Activity, and
                                    // in that case onFinish is never reached.
                                    Intent intent = new Intent();
                                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                    callback.onFinish();
                                }
                            });
                            // The tips view is added last to dialogLayout, so it draws over the
                            // form. It stays until its OK button ends the view through
                            // callback.onFinish().
                            dialogLayout.addView(bigTipsView);
                        } else {
                            ToastUtil.showToast(context, results.message);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initListeners(Context context) {

    }
}
