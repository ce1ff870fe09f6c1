/*
 * Shows the second step of phone binding: a centred card where the user types the SMS verification
 * code for a phone number passed in by the caller. The three-argument constructor stores the phone
 * number and back handler, then calls init. init lays out a dim backdrop and the card, after which
 * initViews adds the title bar and initData adds the code field and submit button. Submitting
 * sends a CmdBindingPhone request with the session's core user, session id, code and phone. On
 * result code "0", the keyboard is hidden, a masked phone number is saved to the cached UserInfo
 * and a success tip is overlaid; other results and request failures only show a toast.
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
import com.veldezo.zendanix.sdk.base.c.StringResources.Strings;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdBindingPhone;

/**
 * 手机绑定验证码输入页面
 */
public class BindPhoneView2 extends BaseFloatView {

    /**
     * Called by the close button and by the success tip's OK button without a null check, so it
     * must be set before either can be tapped.
     */
    private FinishListener listener;
    /**
     * The card that holds the background, the title bar, the form and, after a successful bind,
     * the success tip. Children added later draw over earlier ones.
     */
    private RelativeLayout container;
    /**
     * Arrives unmasked through the constructor and is sent in that form. After a successful bind
     * it is overwritten with the masked form that gets cached.
     */
    private String phoneNumber;
    private EditText editText;
    /**
     * Copied from the field on each submit tap, before the empty check, and then placed in the
     * request.
     */
    private String verifyCode;
    /**
     * Supplied by the caller and attached to the back arrow as given; this class does not handle
     * going back itself.
     */
    private View.OnClickListener backClickListener;

    public BindPhoneView2(Context context) {
        super(context);
    }

    public BindPhoneView2(Context context, String phone, View.OnClickListener backClickListener) {

        super(context);
        phoneNumber = phone;
        this.backClickListener = backClickListener;
        // init and the build steps it calls read phoneNumber and backClickListener, so both must
        // be assigned before this call.
        init(context);
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void init(Context context) {
        // 半透明遮罩
        LinearLayout shadowLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A full-screen, mostly transparent black layer behind the card.
        shadowLayout.setBackgroundColor(0x22000000);
        addView(shadowLayout, shadowLayoutParams);

        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerLayoutParams;
        // The card's size depends on orientation: 490x270dip in landscape and 320x470dip in
        // portrait. It is centred in both cases.
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            containerLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 490),
                    DrawableUtil.getDip(context, 270));
        } else {
            containerLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 320),
                    DrawableUtil.getDip(context, 470));
        }
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container, containerLayoutParams);

        LinearLayout backgroundLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 20dip top margin leaves a strip above the background; the 38dip title bar added
        // later overlaps that strip.
        backgroundLayoutParams.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            backgroundLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "float_big_bg.9.png"));
        } else {
            backgroundLayout.setBackgroundDrawable(
                    DrawableUtil.loadNinePatchDrawable(context, "portrait_float_big_bg.9.png"));
        }
        container.addView(backgroundLayout, backgroundLayoutParams);

        // Order matters here: the title bar and then the form are added to container after the
        // background, so both draw on top of it.
        initViews(context);
        initListeners(context);
        initData(context);
    }

    @Override
    protected void initViews(final Context context) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 38));
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "title_orange_bg.9.png"));
        } else {
            titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "portrait_title_bg.9.png"));
        }
        container.addView(titleLayout, layoutParams);

        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams titleContainerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleContainerLayoutParams.setMargins(DrawableUtil.getDip(context, 24), DrawableUtil.getDip(context, 2), 0, 0);
        titleLayout.addView(titleContainer, titleContainerLayoutParams);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(0, 0, DrawableUtil.getDip(context, 34), 0);
        title.setGravity(Gravity.CENTER);
        title.setText(Strings.headerTitle);
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        titleContainer.addView(title, titleLayoutParams);

        ImageView closeButton = new ImageView(context);
        Drawable closeDrawable = DrawableUtil.loadResourceDrawable("close_4.png");
        closeButton.setImageDrawable(closeDrawable);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
        // 8dip of padding on every side shrinks the 30dip close icon to about 14dip while keeping
        // the full 30dip touch area.
        closeButton.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish();
            }
        });
        titleLayout.addView(closeButton, buttonLayoutParams);

        ImageView backButton = new ImageView(context);
        Drawable backDrawable = DrawableUtil.loadResourceDrawable("go_back2.png");
        backButton.setImageDrawable(backDrawable);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
        backButton.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8));
        backButton.setOnClickListener(backClickListener);
        titleLayout.addView(backButton, backLayoutParams);
    }

    @Override
    protected void initListeners(Context context) {

    }

    @Override
    protected void initData(final Context context) {
        RelativeLayout bindPhoneContainer = new RelativeLayout(context);
        bindPhoneContainer.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams formLayoutParams = null;
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            formLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            formLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DrawableUtil.getDip(context, 202));
        }
        // The 38dip top margin equals the title bar height, so the white form starts right under
        // the bar. Portrait caps the form at 202dip, while landscape lets it fill the card.
        formLayoutParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
        bindPhoneContainer.setPadding(0, 0, 0, DrawableUtil.getDip(context, 50));
        bindPhoneContainer.setGravity(Gravity.CENTER);
        container.addView(bindPhoneContainer, formLayoutParams);

        RelativeLayout phoneLayout = new RelativeLayout(context);
        // Id 118 is what the submit button's BELOW rule refers to, so the two values must stay
        // equal.
        phoneLayout.setId(118);
        RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 30));
        phoneLayoutParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, 0);
        phoneLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        bindPhoneContainer.addView(phoneLayout, phoneLayoutParams);

        TextView phoneIcon = new TextView(context);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        phoneIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        phoneIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = DrawableUtil.loadResourceDrawable("password.png");
        // setCompoundDrawables draws the drawable using its existing bounds. The 18x18dip bounds
        // must therefore be set first, or the icon would not appear at the intended size.
        drawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
        phoneIcon.setCompoundDrawables(drawable, null, null, null);
        phoneLayout.addView(phoneIcon, iconLayoutParams);

        editText = new EditText(context);
        RelativeLayout.LayoutParams codeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(context, 30));
        codeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        codeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 40dip left padding keeps typed text clear of the icon, which takes 10dip of padding
        // plus the 18dip drawable at the left of the same row.
        editText.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint("输入4位数字的短信验证码");
        // Input is digits only, on a single line, with at most 6 characters. No editor-action
        // listener is set here, so submitting still needs the button.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setHintTextColor(0xffbfbfbf);
        editText.setTextColor(0xff646464);
        editText.setTextSize(12);
        editText.setSingleLine();
        phoneLayout.addView(editText, codeLayoutParams);

        TextView phoneUnderLine = new TextView(context);
        RelativeLayout.LayoutParams underlineLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 1));
        // A one-dip grey line along the bottom of the 30dip row serves as the field's underline.
        underlineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        underlineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneUnderLine.setBackgroundColor(0xffc1c1c1);
        phoneLayout.addView(phoneUnderLine, underlineLayoutParams);

        OrangeButton bindPhoneButton = new OrangeButton(context);
        RelativeLayout.LayoutParams submitLayoutParams = new RelativeLayout.LayoutParams(DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 26));
        submitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        submitLayoutParams.addRule(RelativeLayout.BELOW, 118);
        submitLayoutParams.setMargins(0, DrawableUtil.getDip(context, 22), 0, 0);
        bindPhoneButton.setText(Strings.submitText);
        bindPhoneButton.setTextSize(12);
        bindPhoneButton.setTextColor(Color.WHITE);
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verify = editText.getText().toString();
                verifyCode = verify;
                // An empty field only shows a toast and sends nothing. Any other input, up to the
                // filter's six digits, is sent and left for the server to judge.
                if (TextUtils.isEmpty(verify)) {
                    ToastUtil.showToast(context, Strings.emptyCodeMessage);
                    return;
                }

                // The progress dialog is handed to the command as its progress view and is not
                // shown or dismissed here. Cancelling is switched off.
                NewLoadingProgressDialog progress = NewLoadingProgressDialog.getInstance(context);
                progress.setContent("加载中...");
                progress.setShowCancel(false);

                CmdBindingPhone.Params params = new CmdBindingPhone.Params();
                // Common request fields are filled first, then the session fields from the cached
                // user info, then the two form values.
                ValidatorUtils.fillCommonParams(CommonParams.create(getContext()), params);
                params.coreUser = UserInfoManager.getUserInfo(getContext()).getCoreUser();
                params.sessionId = UserInfoManager.getUserInfo(getContext()).getSessionId();
                params.verifyCode = verifyCode;
                params.phone = phoneNumber;

                BaseCommand<CmdBindingPhone.Params, CmdBindingPhone.Results> command = new CmdBindingPhone();
                command.setProgressView(progress);
                command.execute(getContext(), params, new RequestCallback() {
                    @Override
                    public void onSuccess(Object data, String message) {
                        handleResults((CmdBindingPhone.Results) data, message);
                    }

                    public void handleResults(CmdBindingPhone.Results results, String message) {
                        String code = results.code;
                        // Only the result code "0" counts as success. Any other code shows the
                        // server's message and leaves the form as it was.
                        if ("0".equals(code)) {
                            // 验证码正确，去掉键盘
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Uses this view's window token, so the keyboard opened for the code
                            // field is dismissed.
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);

                            // 将手机号码加入缓存
                            UserInfo userInfo = UserInfoManager.getUserInfo(getContext());
                            // Masks a middle block: characters 3 through 7 become three asterisks,
                            // so "12345678901" is stored as "123***901". Numbers shorter than 8
                            // characters are stored unmasked.
                            if (phoneNumber.length() >= 8) {
                                StringBuilder builder = new StringBuilder(phoneNumber);
                                builder.replace(3, 8, "***");
                                phoneNumber = builder.toString();
                            }
                            userInfo.setPhone(phoneNumber);
                            // Writes the updated user info back, so later reads of the cached user
                            // see the bound, masked phone.
                            UserInfoManager.setUserInfo(context, userInfo);

                            // 显示绑定成功
                            BigTipsView bigTip = new BigTipsView(context, Strings.successTitle, Strings.okButtonText);
                            // The OK handler requires context to be an Activity. It casts context
                            // to set RESULT_OK with an empty Intent, then ends the flow through
                            // the listener.
                            bigTip.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {
                                @Override
                                public void onOkButtonClicked() {
                                    Intent data = new Intent();
                                    ((Activity) context).setResult(Activity.RESULT_OK, data);
                                    listener.onFinish();
                                }
                            });
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            // Added last to container, so the tip draws over the form and the
                            // title bar.
                            container.addView(bigTip, layoutParams);
                        } else {
                            ToastUtil.showToast(context, results.message);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String detailMessage) {
                        // Request failures show only the short message; the detail message is not
                        // displayed.
                        ToastUtil.showToast(getContext(), message);
                    }
                });

            }
        });
        bindPhoneContainer.addView(bindPhoneButton, submitLayoutParams);
    }

    /**
     * Gives callers the code field. It is null unless the three-argument constructor has run
     * initData.
     */
    public EditText getEditText() {
        return editText;
    }

}
