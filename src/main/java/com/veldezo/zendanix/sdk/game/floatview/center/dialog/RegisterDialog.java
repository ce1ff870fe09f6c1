/*
 * Shows a modal form for registering an account name and password, and reports the new account
 * name through a RegisterView.AccountCallback. initView builds the card with the title, close
 * icon, tips and register button, then addAccountRow and addPasswordRow add the two input rows,
 * which are placed by the view ids 102 and 103. onClick handles the close, clear and register
 * taps. Registering checks the input locally, sends a RegisterRequest with the stored session, and
 * on a success response updates UserInfoManager, saves the credentials through LoginHelper,
 * reports the result's doubtable id, calls the callback and dismisses. The password row keeps a
 * mask or plain text state in passwordHidden and shows a matching icon.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.channel.DeviceUtil;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RegisterView;
import com.veldezo.zendanix.sdk.game.login.cmd.RegisterRequest;
import com.veldezo.zendanix.sdk.game.login.cmd.UserInfoResult;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

/**
 * 注册
 */
public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * This is the context passed to the constructor. It builds the views and is used by every
     * helper and request call.
     */
    private Context context;
    /**
     * The callback is called without a null check after a successful registration, so setCallback
     * must be called before the user can submit.
     */
    private RegisterView.AccountCallback callback;


    /**
     * The card that holds the title, the close icon and the content area.
     */
    private RelativeLayout relativeLayoutMain;
    private ImageView closeView;//关闭按钮
    private EditText accountInput;//账号输入框
    private EditText passwordInput;//密码输入框
    private OrangeButton registerButton;//注册按钮
    private ImageView accountClearButton;//清空账号按钮
    private ImageView passwordToggle;//切换明文暗文密码
    private boolean passwordHidden = true;//密码是否隐藏中
    /**
     * This holds the drawable that matches passwordHidden. It is reloaded each time the mask state
     * flips.
     */
    private Drawable passwordIcon;

    public RegisterDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Adds the account input row and its underline to the content container. It also sets
     * accountInput and accountClearButton, which onClick reads later.
     */
    private void addAccountRow(RelativeLayout container, Context context) {

        //用户名
        FrameLayout usernameWrapper = new FrameLayout(context);
        // Id 102 lets the account separator and the password row position themselves BELOW this
        // wrapper inside the RelativeLayout.
        usernameWrapper.setId(102);
        // The row is 240x30 dip, centered, with 40 dip above it. That space clears the tips text
        // at the top of the content area.
        RelativeLayout.LayoutParams usernameLayoutParam = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 30));
        usernameLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        usernameLayoutParam.setMargins(
                0,
                DrawableUtil.getDip(context, 40), 0, 0);
        container.addView(usernameWrapper, usernameLayoutParam);

        TextView usernameIcon = new TextView(context);
        LinearLayout.LayoutParams usernameIconParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        usernameIcon.setLayoutParams(usernameIconParam);
        usernameIcon.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        usernameIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable usernameDrawable = DrawableUtil.loadResourceDrawable("zendanix_user_account.png");
        // setCompoundDrawables uses the drawable's own bounds, so the icon is given an explicit
        // 18x18 dip size before it is attached.
        usernameDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
        usernameIcon.setCompoundDrawables(usernameDrawable, null, null, null);
        usernameWrapper.addView(usernameIcon);

        accountInput = new EditText(context);
        LinearLayout.LayoutParams usernameInputParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        accountInput.setLayoutParams(usernameInputParam);

        // A 40 dip left padding keeps the typed text clear of the icon: 10 dip of icon padding
        // plus 18 dip of icon is 28 dip, which leaves a 12 dip gap.
        accountInput.setPadding(DrawableUtil.getDip(context, 40), 0, 0, 0);
        // A transparent background removes the default EditText underline. The separator drawn
        // below the row takes its place.
        accountInput.setBackgroundColor(0);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // IME_ACTION_NEXT lets the keyboard move focus on to the password field.
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.setHint("6-20位字母、数字,首位为字母");
        accountInput.setHintTextColor(0xffBFBFBF);
        accountInput.setTextColor(0xff646464);
        accountInput.setTextSize(12);

        usernameWrapper.addView(accountInput);

        accountClearButton = new ImageView(context);
        FrameLayout.LayoutParams clearButtonParam = new FrameLayout.LayoutParams(
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        clearButtonParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        accountClearButton.setLayoutParams(clearButtonParam);
        accountClearButton.setPadding(
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8));
        accountClearButton.setImageDrawable(DrawableUtil
                .loadResourceDrawable("shoumeg_close_dele.png"));
        accountClearButton.setOnClickListener(this);
        // The clear button is shown only while the account field has text. It starts hidden, and
        // the watcher below keeps it in step with edits.
        accountClearButton.setVisibility(View.GONE);
        if (!accountInput.getText().toString().equals("")) {
            accountClearButton.setVisibility(View.VISIBLE);
        }
        usernameWrapper.addView(accountClearButton);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") in onClick, so emptying the
                // field by any route hides the clear button again.
                if (TextUtils
                        .isEmpty(s.toString())) {
                    accountClearButton.setVisibility(View.GONE);
                } else {
                    accountClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView separator = new TextView(context);
        RelativeLayout.LayoutParams separatorParam = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 1));
        separatorParam.addRule(RelativeLayout.BELOW, 102);
        separatorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The -1 dip top margin pulls the line up by one dip so it overlaps the bottom edge of the
        // input row.
        separatorParam.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
        separator.setBackgroundColor(0xffC1C1C1);
        container.addView(separator, separatorParam);

    }

    /**
     * Adds the password row below the account row and sets passwordInput and passwordToggle. Both
     * the masking state and the toggle icon are driven by passwordHidden.
     */
    private void addPasswordRow(RelativeLayout container, Context context) {

        //密码
        FrameLayout passwordWrapper = new FrameLayout(context);
        // Id 103 anchors this row's own underline.
        passwordWrapper.setId(103);
        RelativeLayout.LayoutParams passwordLayoutParam = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 30));
        // The row sits 22 dip below the account wrapper (id 102), using the same 240x30 dip size
        // and centering.
        passwordLayoutParam.addRule(RelativeLayout.BELOW, 102);
        passwordLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        passwordLayoutParam.setMargins(0, DrawableUtil.getDip(context, 22), 0, 0);
        container.addView(passwordWrapper, passwordLayoutParam);

        TextView passwordIconView = new TextView(context);
        LinearLayout.LayoutParams passwordIconParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        passwordIconView.setLayoutParams(passwordIconParam);
        passwordIconView.setPadding(DrawableUtil.getDip(context, 10), 0, 0, 0);
        passwordIconView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable passwordDrawable = DrawableUtil.loadResourceDrawable("zendanix_password.png");
        passwordDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18), DrawableUtil.getDip(getContext(), 18));
        passwordIconView.setCompoundDrawables(passwordDrawable, null, null, null);
        passwordWrapper.addView(passwordIconView);

        passwordInput = new EditText(context);
        LinearLayout.LayoutParams passwordInputParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        passwordInput.setLayoutParams(passwordInputParam);

        // The 30 dip right padding keeps typed characters from running under the 30 dip toggle
        // icon at the right edge.
        passwordInput.setPadding(DrawableUtil.getDip(context, 40), 0, DrawableUtil.getDip(context, 30), 0);
        passwordInput.setBackgroundColor(0);
        // The input type starts as a password type, but the transformation method set just below
        // decides whether characters are actually masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setHint("6-20位的密码");
        passwordInput.setHintTextColor(0xffBFBFBF);
        passwordInput.setTextColor(0xff646464);
        passwordInput.setTextSize(12);

        passwordWrapper.addView(passwordInput);

        passwordToggle = new ImageView(context);
        FrameLayout.LayoutParams passwordToggleParam = new FrameLayout.LayoutParams(
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        passwordToggleParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        passwordToggle.setPadding(DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10),
                DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10));
        passwordToggle.setLayoutParams(passwordToggleParam);
        // This 8 dip padding is set last, so it is the one in effect: it leaves a 14 dip icon in
        // the 30 dip box.
        passwordToggle.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8));
        // The initial masking and icon are taken from passwordHidden, which is true on
        // construction, so the field starts masked.
        if (passwordHidden) {
            passwordIcon = DrawableUtil
                    .loadResourceDrawable("zendanix_ycmm.png");
            passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else {
            passwordIcon = DrawableUtil
                    .loadResourceDrawable("zendanix_xsmm.png");
            passwordInput
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        }
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips passwordHidden and swaps the transformation method and the icon
                // together, so the icon always matches the current masking.
                if (passwordHidden) {
                    passwordHidden = false;
                    passwordInput
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    passwordIcon = DrawableUtil
                            .loadResourceDrawable("zendanix_xsmm.png");
                    setPasswordIcon(passwordIcon);
                } else {
                    passwordHidden = true;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordIcon = DrawableUtil.loadResourceDrawable("zendanix_ycmm.png");
                    setPasswordIcon(passwordIcon);
                }
            }
        });
        // The toggle starts hidden and is shown by the watcher below only while the password field
        // holds text.
        passwordToggle.setVisibility(View.GONE);
        // This must run after passwordToggle is created above, because setPasswordIcon writes
        // straight into it.
        setPasswordIcon(passwordIcon);

        passwordWrapper.addView(passwordToggle);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    passwordToggle.setVisibility(View.GONE);
                } else {
                    passwordToggle.setVisibility(View.VISIBLE);
                }
            }
        });


        TextView separator = new TextView(context);
        RelativeLayout.LayoutParams separatorParam = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 1));
        separatorParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        separatorParam.addRule(RelativeLayout.BELOW, 103);
        // This is the same -1 dip overlap as the account underline, here anchored below the
        // password wrapper (id 103).
        separatorParam.setMargins(0, DrawableUtil.getDip(context, -1), 0, 0);
        separator.setBackgroundColor(0xffC1C1C1);
        container.addView(separator, separatorParam);
    }

    /**
     * passwordToggle only exists after initView has run addPasswordRow, so calling this earlier
     * throws a NullPointerException.
     */
    public void setPasswordIcon(Drawable drawable) {
        passwordToggle.setImageDrawable(drawable);
    }

    public void setCallback(RegisterView.AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initView() {
        // The root is a 300x250 dip container with a translucent light background, sized to match
        // the card inside it.
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setBackgroundColor(0x44EFEFEF);
        LayoutParams layoutParams = new LayoutParams(
                DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        // 主界面
        relativeLayoutMain = new RelativeLayout(context);
        // The nine-patch background stretches to the card's 300x250 dip size.
        Drawable mainBackground = DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png");
        relativeLayoutMain.setBackgroundDrawable(mainBackground);
        LayoutParams mainParam = new LayoutParams(
                DrawableUtil.getDip(context, 300),
                DrawableUtil.getDip(context, 250));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(mainParam);
        rootLayout.addView(relativeLayoutMain);
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The title gets 18 dip of top padding and is centered across the card width.
        titleView.setPadding(0, DrawableUtil.getDip(context, 18), 0, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(StringResources.registerTitle);
        titleView.setTextSize(18);
        titleView.setTextColor(0xff333333);
        relativeLayoutMain.addView(titleView, titleParam);

        closeView = new ImageView(context);
        Drawable closeDrawable = DrawableUtil.loadResourceDrawable("close_3.png");
        closeView.setImageDrawable(closeDrawable);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        // The close icon is pinned to the top right with a 10 dip inset; its 8 dip padding leaves
        // a 14 dip image.
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParam.setMargins(0, DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10), 0);
        closeView.setPadding(
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8));

        closeView.setOnClickListener(this);
        relativeLayoutMain.addView(closeView, closeParam);

        RelativeLayout relativeLayoutContent = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content area starts 38 dip below the top of the card, under the title. Its 26 dip
        // top and 30 dip bottom padding frame the tips text, the two input rows and the register
        // button.
        layoutParamsContent.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
        relativeLayoutContent.setPadding(0, DrawableUtil.getDip(context, 26), 0, DrawableUtil.getDip(context, 30));
        relativeLayoutMain.addView(relativeLayoutContent, layoutParamsContent);

        TextView tips = new TextView(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tips.setText(StringResources.registerTips);
        // Theme values 1 and 2 color the tips with the theme background color; every other value
        // uses a fixed orange.
        if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
            tips.setTextColor(0xffED741E);
        } else {
            tips.setTextColor(SdkThemeColors.getViewBgColor());
        }
        tips.setTextSize(12);
        relativeLayoutContent.addView(tips, param);

        registerButton = new OrangeButton(context);
        RelativeLayout.LayoutParams registerButtonParam = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 26));
        // The same theme test picks the button background. Values 1 and 2 get a rounded drawable
        // in the theme color with the padding cleared, and all others use the orange nine-patch.
        if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
            registerButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        } else {
            registerButton.setPadding(0, 0, 0, 0);
            registerButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));
        }

        // The button sits at the bottom of the content area, 30 dip above its lower edge because
        // of the container's bottom padding.
        registerButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        registerButtonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        registerButton.setText(StringResources.registerButtonText);
        registerButton.setTextSize(12);
        registerButton.setTextColor(Color.WHITE);
        registerButton.setOnClickListener(this);
        relativeLayoutContent.addView(registerButton, registerButtonParam);

        // The rows are built last, after the tips and the register button. Both take their
        // positions from id 102 and fixed margins, not from the order in which they are added.
        addAccountRow(relativeLayoutContent, context);
        addPasswordRow(relativeLayoutContent, context);
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses. No callback is called and no request is made.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // This one listener serves the close icon, the register button and the account clear
        // button, and tells them apart by comparing the clicked view with each field.
        if (v == closeView) {//点击关闭按钮
            dismiss();
        } else if (v == registerButton) {//点击注册按钮
            final String account = accountInput.getText().toString();
            final String password = passwordInput.getText().toString();
            // The checks run in order and stop at the first failure, showing one toast. For
            // example, "ab12" fails the 6 to 20 length check, so later checks are never reached.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getContext(), StringResources.accountEmptyTips);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(getContext(), StringResources.passwordEmptyTips);
            } else if (account.length() < 6 || account.length() > 20) {
                ToastUtil.showToast(getContext(), StringResources.accountLengthTips);
            } else if (!ValidatorUtils.isValidAccount(account)) {
                ToastUtil.showToast(getContext(), StringResources.accountFormatTips);
            } else if (!password.matches("[A-Za-z0-9]+") || !account.matches("[A-Za-z0-9]+")) {
                ToastUtil.showToast(getContext(), StringResources.invalidCharsTips);
            } else {
                try {
                    // The loading view is set up and handed to the request. Cancel is turned off,
                    // so the user cannot cancel while registration is in progress.
                    NewLoadingProgressDialog loading = NewLoadingProgressDialog.getInstance(context);
                    loading.setContent("注册中...");
                    loading.setShowCancel(false);
                    final RegisterRequest request = new RegisterRequest();
                    request.setProgressView(loading);
                    // The session id and core user come from the currently stored UserInfo and are
                    // sent with the new credentials.
                    final String session = UserInfoManager.getUserInfo(context).getSessionId();
                    String coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
                    String url = request.buildParams(context, "5", null, session, coreUser, account, "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile", password, null);
                    request.execute(context, url, new RequestCallback<UserInfoResult>() {

                        @Override
                        public void onSuccess(UserInfoResult result, String url) {
                            // A registration only counts as successful when the code is "0" and
                            // data is present. Any other response shows the server message and
                            // leaves the dialog open for another try.
                            if ("0".equals(result.code) && result.data != null) {
                                UserInfo userInfo = UserInfoManager.getUserInfo(context);
                                userInfo.setLoginAccount(account);
                                userInfo.setNeedContact(result.data.needContact);
                                // The updated UserInfo is written back before the credentials are
                                // saved and the callback runs, so the callback sees the new login
                                // account.
                                UserInfoManager.setUserInfo(context, userInfo);
                                LoginHelper.saveAccount(context, account, password);
                                DeviceUtil.reportDoubtable(context, result.data.doubtableId);
                                // The callback gets the account name as typed. The dialog closes
                                // only after the callback returns.
                                callback.onAccountReady(account);
                                dismiss();
                            } else {
                                ToastUtil.showToast(context, result.message);
                            }

                        }

                        @Override
                        public void onFailure(int errorCode, String error, String url) {
                            // Transport or request failures show the error text and keep the
                            // dialog open.
                            ToastUtil.showToast(context, error);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions while building or sending the request are only printed. The user
                    // gets no toast, and the dialog stays open.
                    e.printStackTrace();
                }
            }
        } else if (v == accountClearButton) {
            // The clear button empties both fields, not just the account. The account watcher
            // would hide the button anyway; it is also hidden here directly.
            accountInput.setText("");
            passwordInput.setText("");
            accountClearButton.setVisibility(View.GONE);
        }

    }
}
