/*
 * Runs the login screen, which shows one panel at a time inside a root RelativeLayout and records
 * which one is showing in currentPanel so Back can act on it. SdkThemeColors.typeThemeColors picks
 * the panel set: themes 1 and 2 get password, phone-code, forgot-password account and code-reset
 * panels, and other themes get password, choice and one-key panels plus an optional remark bar.
 * Every login attempt goes through loginByType to LoginManager, and a success goes through
 * onLoginSuccess, which saves the login record and closes the activity. The password-reset flow is
 * asynchronous: it keeps emailMode, userAccount, password, contact and verified between callbacks
 * until the final type 3 login.
 */
package com.veldezo.zendanix.sdk.game.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ThreadHelper;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultCallback;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdFindPassword;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdSendEmail;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdVerifyEmail;
import com.veldezo.zendanix.sdk.game.login.dialog.AuthorizationDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.ConfirmDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.FindPasswordDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.HelpDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.AccountInputDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.BaseLoginDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.ChoicePanel;
import com.veldezo.zendanix.sdk.game.login.dialog2.LoginPanelBase;
import com.veldezo.zendanix.sdk.game.login.dialog2.LoginView;
import com.veldezo.zendanix.sdk.game.login.dialog2.OtherLoginDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.PasswordLoginPanel;
import com.veldezo.zendanix.sdk.game.login.dialog2.PhoneLoginDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.PhoneLoginPanel;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

import java.util.Map;

/**
 * The whole view tree is built in code on a RelativeLayout, with no layout resource.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Holds a PasswordLoginPanel in themes 1/2 and a LoginView otherwise, so it is set on every
     * path through initViews.
     */
    private LoginPanelBase loginPanel;
    /**
     * Created only in themes 1/2; in other themes it stays null, so every use is null-checked.
     */
    private AccountInputDialog accountPanel;
    /**
     * Created only in themes 1/2. It takes the received code and the new password during a reset.
     */
    private PhoneLoginPanel phonePanel;
    /**
     * Created only in themes other than 1/2; showOneKeyPanel and onBackPressed check it for null.
     */
    private OtherLoginDialog oneKeyPanel;
    /**
     * Holds a PhoneLoginDialog in themes 1/2 and a ChoicePanel otherwise; set on every path
     * through initViews.
     */
    private BaseLoginDialog quickPanel;
    /**
     * Shared by every panel and centred in the parent: 330x280 dip in themes 1/2, 300x250 dip
     * otherwise.
     */
    private RelativeLayout.LayoutParams panelParams;
    /**
     * Each show method clears this layout before adding its panel, so only one panel (plus the
     * remark bar after showLoginPanel) is attached at a time.
     */
    private RelativeLayout rootLayout;
    private LoginManager loginManager;
    /**
     * Application context set in onCreate, used to build views and read storage; dialogs get
     * LoginActivity.this instead.
     */
    private Context context;
    /**
     * Class name of the panel now attached. onBackPressed compares it with each panel's class name
     * to decide whether to finish or step back.
     */
    private String currentPanel;
    /**
     * 是否采用邮箱模式（区别于手机模式）
     */
    private boolean emailMode;
    /**
     * 是否已经成功修改密码
     */
    private boolean verified = false;
    /**
     * Account whose password is being reset. It is set by handleSendCode in e-mail mode, by a
     * successful SMS request, or by the FindPasswordDialog result.
     */
    private String userAccount;
    /**
     * New password chosen during a reset. VerifyEmailCallback reads it for the follow-up login,
     * and onLoginSuccess saves it when verified is true.
     */
    private String password;
    /**
     * E-mail or phone returned by the send-e-mail call; submitPasswordReset sends it as the e-mail
     * of CmdVerifyEmail.
     */
    private String contact;
    /**
     * Built on the first help-link click and reused after that.
     */
    private HelpDialog helpDialog;
    /**
     * Time of the last SMS code request made from handleSendCode. It starts at 0, so the first
     * request always passes the 3000 ms check.
     */
    private long lastTime;
    /**
     * The four remark fields are read from the launch intent only in themes other than 1/2;
     * showLoginPanel draws the bar only when remarkLabel is not empty.
     */
    private String remarkUrl;
    private String remarkLabel;
    private String remarkText1;
    private String remarkText2;
    /**
     * Time of the last accepted one-key click. It starts at 0, so the first click always passes
     * the 3000 ms check in startAutoLogin.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so the oneKeyPanel null check guards only the last comparison.
        // loginPanel and quickPanel are never null after initViews. Back from the login, quick or
        // one-key panel closes the activity and reports a cancel. Back from the password-reset
        // panels steps back one screen instead.
        if (currentPanel.equals(loginPanel.getClass().getName())
                || currentPanel.equals(quickPanel.getClass().getName())
                || oneKeyPanel != null
                && currentPanel.equals(oneKeyPanel.getClass().getName())) {
            finish();
            loginManager.onLoginCancel();
        } else if (accountPanel != null && currentPanel.equals(accountPanel.getClass().getName())) {
            showLoginPanel();
        } else if (phonePanel != null && currentPanel.equals(phonePanel.getClass().getName())) {
            // Clears the code panel before going back, the same as that panel's own back button
            // does.
            phonePanel.clearInput();
            showAccountPanel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for views and storage so that they do not hold this
        // activity.
        context = this.getApplicationContext();

        // A failure while reading the login parameters is only printed, so the screen is still
        // built with the default orientation.
        try {
            if (LoginManager.getInstance(context).getLoginParam(context).isLandscapeMode) {
                // The sensor variants let the screen turn between the two landscape (or two
                // portrait) directions.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TjUtils.clickEvent(context, "login_page", 39);

        // Kept as a field for the result and error reports; other code calls
        // LoginManager.getInstance again where it needs the manager.
        loginManager = LoginManager.getInstance(LoginActivity.this);

        // Builds the panels and shows the first one, which depends on the saved login type.
        initViews();
    }

    /**
     * Shared by both one-key routes, the AuthorizationDialog and quickRegister. The unique tag is
     * split on commas: for "abc,12" the tracking call gets "abc" and the integer 12.
     */
    private LoginResultCallback loginCallback = new LoginResultCallback() {

        @Override
        public void onSuccess(UserInfo loginInfo, String unique) {
            // Stays null when unique is empty; otherwise it holds the comma-separated parts that
            // are read just below.
            String loginUnique[] = null;
            if (!TextUtils.isEmpty(unique)) {
                loginUnique = unique.split(",");
            }
            // 埋点日志
            if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
                TjUtils.clickEventAndResult(LoginActivity.this, "other_login_page", 63, loginUnique[0], Integer.parseInt(loginUnique[1]), true, loginInfo.getMessage());
            } else {
                TjUtils.clickEventAndResult(LoginActivity.this, "login_page", 8, loginUnique[0], Integer.parseInt(loginUnique[1]), true, loginInfo.getMessage());
            }

            // Closes the activity before the result goes to LoginManager as a one-key (SMS)
            // registration, which marks the device entry for the next quick login.
            finish();
            LoginManager.getInstance(LoginActivity.this).onLoginComplete(LoginManager.TYPE_SMS_REGISTER, loginInfo, unique);
        }

        // Same tracking split as onSuccess, but the event is marked failed and carries the error
        // text.
        @Override
        public void onFailure(int errorCode, String errorStr, String unique) {
            String loginUnique[] = null;
            if (!TextUtils.isEmpty(unique)) {
                loginUnique = unique.split(",");
            }
            // 埋点日志
            if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
                TjUtils.clickEventAndResult(LoginActivity.this, "other_login_page", 63, loginUnique[0], Integer.parseInt(loginUnique[1]), false, errorStr);
            } else {
                TjUtils.clickEventAndResult(LoginActivity.this, "login_page", 8, loginUnique[0], Integer.parseInt(loginUnique[1]), false, errorStr);
            }

            // The login screen stays open, so the user can try another way.
            LoginManager.getInstance(LoginActivity.this).handleLoginError(LoginManager.TYPE_SMS_REGISTER, errorCode, errorStr, unique);
        }

    };

    /**
     * Must run after onCreate has set context. It creates the theme's panels, wires their
     * listeners, and then shows the login or quick panel according to the saved login type.
     */
    private void initViews() {

        /* 创建一个相对布局元件 ，用于装载整个Dialog组件 */
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The root is attached first, and the show methods later swap panels inside it.
        setContentView(rootLayout, rootLayoutParams);
        // Themes 1 and 2 get the larger panel size and the two reset panels; every other theme
        // gets the one-key panel and the remark extras.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            panelParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 330),
                    DrawableUtil.getDip(context, 280));
            panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            /* 设定忘记密码输入账号面板属性 */
            accountPanel = new AccountInputDialog(context);
            accountPanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            accountPanel.setGravity(Gravity.CENTER);
            accountPanel.setPadding(0, DrawableUtil.getDip(context, 5f), 0, 0);
            // A submit from the account panel starts the send-code step, and its help link opens
            // the shared HelpDialog.
            accountPanel.setListener(new AccountInputDialog.InputListener() {

                @Override
                public void onSubmit(int type, String text) {
                    handleSendCode(type, text);
                }

                @Override
                public void onLinkClick() {
                    if (helpDialog == null) {
                        helpDialog = new HelpDialog(LoginActivity.this);
                    }
                    helpDialog.show();
                }
            });
            accountPanel.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginPanel();
                }
            });

            /* 设定验证码重置密码组件 */
            phonePanel = new PhoneLoginPanel(context);
            phonePanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            phonePanel.setGravity(Gravity.CENTER);
            phonePanel.setPadding(0, DrawableUtil.getDip(context, 5f), 0, 0);
            phonePanel.setOnBackClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    phonePanel.clearInput();
                    showAccountPanel();
                }
            });
            // The panel hands back its type, code, new password and tag, and submitPasswordReset
            // acts only when the type is 2.
            phonePanel.setListener(new PhoneLoginPanel.PhonePanelListener() {
                @Override
                public void onSubmit(int type, String code, String password,
                                     String unique) {
                    submitPasswordReset(type, code, password, unique);
                }
            });
            /* 设定账号密码登录组件属性 */
            loginPanel = new PasswordLoginPanel(context);
            loginPanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            loginPanel.setGravity(Gravity.CENTER);
            loginPanel.setPadding(0, DrawableUtil.getDip(context, 5f), 0, 0);

            /* 手机快速登录面板属性设定 */
            quickPanel = new PhoneLoginDialog(context, this, new PhoneLoginDialog.PhoneLoginListener() {

                @Override
                public void onRegisterClick() {
                    TjUtils.clickEvent(context, "sms_login_page", 26);
                    // The external listener is told first, and then RegisterActivity replaces this
                    // screen; finish() means Back from registration does not return here.
                    if (LoginManager.loginListener != null) {
                        LoginManager.loginListener.onRegisterClick();
                    }
                    Intent intent = new Intent(LoginActivity.this,
                            RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAccountLoginClick() {
                    TjUtils.clickEvent(context, "sms_login_page", 10);
                    showLoginPanel();
                }

            });
            quickPanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            quickPanel.setGravity(Gravity.CENTER);
            quickPanel.setPadding(0, DrawableUtil.getDip(context, 5f), 0, 0);
        } else {
            // The smaller size is used for themes other than 1/2; these panels get no top padding.
            panelParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 300),
                    DrawableUtil.getDip(context, 250));
            panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            /* 设定账号密码登录面板 */
            loginPanel = new LoginView(context);
            loginPanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            loginPanel.setGravity(Gravity.CENTER);

            /* 快捷登录面板属性设定 */
            quickPanel = new ChoicePanel(context);
            quickPanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            quickPanel.setGravity(Gravity.CENTER);

            /* 一键登陆面板属性设定 */
            oneKeyPanel = new OtherLoginDialog(this);
            oneKeyPanel.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
            oneKeyPanel.setGravity(Gravity.CENTER);
            oneKeyPanel.setOnBackClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoginPanel();

                }
            });
            oneKeyPanel.setListener(new OtherLoginDialog.OneKeyLoginListener() {

                @Override
                public void onOneKeyLogin() {
                    // A one-key request from this panel goes through the same 3000 ms throttle as
                    // the login panel's one-key button.
                    startAutoLogin();
                }
            });

            // The remark extras are read only here, so in themes 1/2 they stay null and no remark
            // bar is ever drawn.
            Intent intent = getIntent();

            if (intent != null) {
                remarkUrl = intent.getStringExtra(StringResources.ExtraKeys.REMARK_URL);
                remarkLabel = intent.getStringExtra(StringResources.ExtraKeys.REMARK_TEXT);
                remarkText1 = intent.getStringExtra(StringResources.ExtraKeys.REMARK_RTOP);
                remarkText2 = intent.getStringExtra(StringResources.ExtraKeys.REMARK_RBOM);
            }

        }

        /* 更据用户登陆方式初始化界面,用户登陆相关判断 */
        LocalStorageMain localStorageMain = LocalStorageMain.getInstance(context);
        // A value of 0, or no saved value at all, opens the password panel; any other value opens
        // the quick panel. Each show method then writes its own value back.
        int lastLogin = localStorageMain.getInt(StringResources.PrefKeys.loginTypeKey, 0);

        if (lastLogin == 0) {
            showLoginPanel();
        } else {
            showQuickPanel();
        }

        // The listener is set after the first panel is shown, with the same object whichever panel
        // appears first.
        loginPanel.setListener(new LoginPanelBase.LoginPanelListener() {

            @Override
            public void onLogin(String account, String password, int type, String unique) {
                // Panel logins pass an empty verify string, and the type the panel reports decides
                // the LoginManager path.
                loginByType(account, password, "", type, unique);
            }

            @Override
            public void onOneKeyLoginClick() {
                if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
                    showOneKeyPanel();
                } else {
                    startAutoLogin();
                }
            }

            @Override
            public void onForgetPassword(final String account) {

                if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
                    FindPasswordDialog findDialog = new FindPasswordDialog(LoginActivity.this, account);
                    findDialog.setListener(new FindPasswordDialog.ResultListener() {

                        @Override
                        public void onResult(String userAccount,
                                             String userPassword, String verifyCode, String unique) {
                            // Set before the login so that onLoginSuccess saves the recovered
                            // account and password instead of what the login returns.
                            verified = true;
                            LoginActivity.this.userAccount = userAccount;
                            password = userPassword;
                            loginByType(LoginActivity.this.userAccount, password, verifyCode, 3, unique);
                        }

                    });

                    findDialog.show();

                } else {

                    if (accountPanel != null) {
                        accountPanel.setInputText(account);
                    }
                    showAccountPanel();
                }
            }

            @Override
            public void onPhoneLoginClick() {
                // The quick panel is shown first, so the confirm dialog opens over it.
                showQuickPanel();

                /* 判断用户是否已经绑手机,进行相关提示显示 */
                if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
                    String deviceId = LoginManager.getInstance(context).getLoginParam(context).deviceId;

                    Map<String, String> map = PrefUtils.getDevicePrefs(context, deviceId);

                    final String phone = map.get(StringResources.DeviceKeys.PHONE);

                    // A stored value of "none" counts the same as no phone.
                    if (!TextUtils.isEmpty(phone) && !"none".equals(phone)) {

                        new ConfirmDialog(LoginActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TjUtils.clickEvent(context, "sms_login_page", 43);
                                // Only confirming fills the stored phone into the quick panel;
                                // dismissing leaves it empty.
                                quickPanel.setPhone(phone);
                            }
                        }).show();
                        // This event is recorded when the dialog is shown, apart from the confirm
                        // event above.
                        TjUtils.clickEvent(context, "sms_login_page", 42);

                    }
                }

            }

            @Override
            public void onRegisterClick() {

                if (LoginManager.loginListener != null) {
                    LoginManager.loginListener.onRegisterClick();
                }
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        quickPanel.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tracking event is sent only for the phone-code panel of themes 1/2; every
                // quick panel then goes back to the password panel.
                if (quickPanel instanceof PhoneLoginDialog) {
                    TjUtils.clickEvent(LoginActivity.this, "sms_login_page", 10);
                }

                showLoginPanel();
            }
        });

        quickPanel.setListener(new BaseLoginDialog.FormPanelListener() {

            @Override
            public void onSubmit(String mobile, String code, int type, String unique) {
                // The phone number takes the account slot and the SMS code takes the password slot
                // of loginByType.
                loginByType(mobile, code, "", type, unique);
            }

        });
    }

    /**
     * 显示一键登录界面
     */
    private void showOneKeyPanel() {
        // Does nothing in themes 1/2, where oneKeyPanel is null.
        if (oneKeyPanel != null) {
            rootLayout.removeAllViews();
            rootLayout.addView(oneKeyPanel, panelParams);
            currentPanel = oneKeyPanel.getClass().getName();
        }
    }

    /**
     * 显示快捷登录界面
     */
    private void showQuickPanel() {
        // Showing this panel writes 1 as the login type, so the next launch opens on the quick
        // panel.
        rootLayout.removeAllViews();
        rootLayout.addView(quickPanel, panelParams);
        currentPanel = quickPanel.getClass().getName();
        /* 保存本次快捷登陆 */
        LocalStorageMain localStorageMain = LocalStorageMain.getInstance(context);
        localStorageMain.putInt(StringResources.PrefKeys.loginTypeKey, 1);
    }

    /**
     * * 显示帐号密码登录界面
     */
    private void showLoginPanel() {
        // Writes 0 as the login type, and onLoginSuccess reads it back to choose between saving an
        // account and saving a phone login.
        rootLayout.removeAllViews();
        rootLayout.addView(loginPanel, panelParams);
        currentPanel = loginPanel.getClass().getName();
        /* 保存本次账户登陆 */
        LocalStorageMain localStorageMain = LocalStorageMain.getInstance(context);
        localStorageMain.putInt(StringResources.PrefKeys.loginTypeKey, 0);

        // removeAllViews above also removed any earlier remark bar, so the bar is built again each
        // time this panel is shown.
        if (!TextUtils.isEmpty(remarkLabel)) {
            showRemarkBar(remarkUrl, remarkLabel, remarkText1, remarkText2);
        }
    }

    /**
     * 显示忘记密码界面——输入账号面板
     */
    private void showAccountPanel() {
        // In themes other than 1/2 the panel is null and nothing changes.
        if (accountPanel != null) {
            rootLayout.removeAllViews();
            rootLayout.addView(accountPanel, panelParams);
            currentPanel = accountPanel.getClass().getName();
        }
    }

    /**
     * 一键登录
     */
    private void startAutoLogin() {
        long click = System.currentTimeMillis();
        // Clicks less than 3000 ms after the last accepted one are dropped without updating
        // lastClickTime. For example, with the last accepted click at 8000 ms, a click at 10000 ms
        // is ignored.
        if ((click - lastClickTime) >= 3000) {
            lastClickTime = click;
            // The authorization dialog is shown when the switch is "1" and the saved flag reads
            // "false", which is also the default when no flag is saved; the dialog reports to
            // loginCallback.
            if ("1".equals(LoginManager.getInstance(context).getLoginParam(context).authorizationSwitch)
                    && "false".equals(LocalStorageMain.getInstance(context).getString(StringResources.PrefKeys.authorizationShownKey, "false"))) {
                AuthorizationDialog dialog = new AuthorizationDialog(this, 1);
                dialog.setLoginCallback(loginCallback);
                dialog.show();
            } else {
                /* 优先从本地获取手机号码，如果有，则直接快速注册并登陆 */
                String deviceId = LoginManager.getInstance(context).getLoginParam(context).deviceId;
                Map<String, String> map = PrefUtils.getDevicePrefs(context, deviceId);

                String phone = map.get(StringResources.DeviceKeys.PHONE);
                // With a stored phone, registration runs at once and the tag is built from the
                // click time.
                if (!TextUtils.isEmpty(phone) && !"none".equals(phone)) {
                    LoginManager.getInstance(context).quickRegister(context, phone, loginCallback, TjUtils.combinationString(context, click));

                } else {

                    // Without a stored phone, the number is fetched first, and its success
                    // callback runs quickRegister with the fetched phone and the tag it receives.
                    LoginManager
                            .getInstance(context)
                            .fetchMobileAuth(
                                    context,
                                    new RequestCallback<String>() {
                                        @Override
                                        public void onSuccess(String phone, String unique) {

                                            LoginManager.getInstance(context).quickRegister(context, phone, loginCallback, unique);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, final String errorStr, String unique) {
                                            String loginUnique[] = null;
                                            if (!TextUtils.isEmpty(unique)) {
                                                loginUnique = unique.split(",");
                                            }
                                            // 埋点日志
                                            if (SdkThemeColors.typeThemeColors != 1 && SdkThemeColors.typeThemeColors != 2) {
                                                TjUtils.clickEventAndResult(context, "other_login_page", 63, loginUnique[0], Integer.parseInt(loginUnique[1]), false, errorStr);
                                            } else {
                                                TjUtils.clickEventAndResult(context, "login_page", 8, loginUnique[0], Integer.parseInt(loginUnique[1]), false, errorStr);
                                            }
                                            // The error toast is posted through ThreadHelper and
                                            // not shown directly from this callback.
                                            ThreadHelper.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToast(context, errorStr);
                                                }
                                            });

                                        }
                                    }, 1, TjUtils.combinationString(context, click));
                }
            }
        }
    }

    /**
     * 处理邮箱/手机发送验证码，切换界面
     *
     * @param type
     * @param account
     */
    private void handleSendCode(int type, String account) {
        // Only type 5 is handled, and other types are ignored. An input holding "@" is an e-mail
        // address and the code goes out by e-mail. Otherwise this path is phone mode, so
        // emailMode is cleared. The 3000 ms throttle uses lastTime.
        if (type == 5 && account.contains("@")) {
            emailMode = true;
            userAccount = account;
            // The command is given the progress dialog and does not allow cancelling. The result
            // goes to SendEmailCallback, which opens the code panel.
            NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(LoginActivity.this);
            progressDialog.setContent("加载中...");
            progressDialog.setShowCancel(false);
            CmdSendEmail.Params params = new CmdSendEmail.Params();
            // The common parameters are filled in before the e-mail address is set on the same
            // params object.
            ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
            params.email = account;
            BaseCommand<CmdSendEmail.Params, CmdSendEmail.Results> cmd = new CmdSendEmail();
            cmd.setProgressView(progressDialog);
            cmd.execute(context, params, new SendEmailCallback());
        } else if (type == 5) {
            emailMode = false;
            long curr = System.currentTimeMillis();
            if ((curr - lastTime) >= 3000) {
                lastTime = curr;
                requestVerifyCode(account, "", curr);
            }
        }
    }

    /**
     * 发起获取手机验证码的网络请求
     *
     * @param account 手机号码
     * @param code    图片验证码
     */
    private void requestVerifyCode(final String account, String code, long requestTime) {
        // A fresh tag is made from requestTime on each call, including the retry after an image
        // code.
        ChannelHelper.sendSmsCode(this,
                0,
                3,
                account,
                "",
                "",
                "",
                code,
                new RequestCallback<CmdSmsResult.Results>() {
                    @Override
                    public void onSuccess(CmdSmsResult.Results data, String unique) {
                        String loginUnique[] = null;
                        if (!TextUtils.isEmpty(unique)) {
                            loginUnique = unique.split(",");
                        }
                        // 埋点日志
                        if ("0".equals(data.code)) {
                            TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 12, loginUnique[0], Integer.parseInt(loginUnique[1]), true, data.message);
                            ToastUtil.showToast(getApplicationContext(), data.message);
                            userAccount = account;
                            showPhonePanel(userAccount);

                            /* 剩余次数提示 */
                            if (data.data != null) {
                                phonePanel.getCodeInput().setHint(String.format(StringResources.Strings.remainingTimesFormat, data.data.times));
                            }
                        } else {
                            /* 需要验证码 */
                            if (data.data != null
                                    && "3".equals(data.data.service)) {

                                final ImageVerifyCodeDialog dialog = new ImageVerifyCodeDialog(
                                        LoginActivity.this, "",
                                        "3");
                                dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {

                                    @Override
                                    public void verify(String text) {
                                        dialog.dismiss();
                                        requestVerifyCode(account, text, System.currentTimeMillis());
                                    }
                                });
                                dialog.show();
                            } else {
                                // 埋点日志

                                TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 12, loginUnique[0], Integer.parseInt(loginUnique[1]), false, data.message);
                                ToastUtil.showToast(LoginActivity.this, data.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorStr, String unique) {

                        String loginUnique[] = null;
                        if (!TextUtils.isEmpty(unique)) {
                            loginUnique = unique.split(",");
                        }
                        // 埋点日志

                        TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 12, loginUnique[0], Integer.parseInt(loginUnique[1]), false, errorStr);
                        // A network or command failure shows the error text; the account panel
                        // stays in place.
                        ToastUtil.showToast(LoginActivity.this, errorStr);
                    }
                }, TjUtils.combinationString(this, requestTime));
    }


    /**
     * 登录成功后记录用户登录信息
     *
     * @param loginInfo
     */
    private void onLoginSuccess(UserInfo loginInfo, String loginPassword) {
        // onLoginSuccess is the only method that saves login records; it also closes the activity.
        // Without a reset, the saved login type decides what to store: 0 saves the account,
        // anything else saves the phone login. The loginByType callers pass the password as
        // loginPassword. So when LoginManager.savePassword is set, the account is saved with that password,
        // and otherwise with "".
        if (!verified) {
            LocalStorageMain localStorageMain = LocalStorageMain.getInstance(context);
            int lastLogin = localStorageMain.getInt(StringResources.PrefKeys.loginTypeKey, 0);// 取上一个登陆方式
            if (lastLogin == 0) {// 如果上一个登陆是账号登陆，就保存本次的账号
                if (LoginManager.savePassword) {
                    LoginHelper.saveAccount(context, loginInfo.getLoginAccount(), loginPassword);
                } else {
                    LoginHelper.saveAccount(context, loginInfo.getLoginAccount(), "");
                }
            } else {
                // In a phone login, the phone and auth from the result are saved instead of an
                // account.
                PrefUtils.savePhoneLogin(context, loginInfo.getLoginPhone(), loginInfo.getLoginAuth());
            }
        } else {
            // 已修改密码
            if (LoginManager.savePassword) {
                LoginHelper.saveAccount(context, userAccount, password);
            } else {
                LoginHelper.saveAccount(context, userAccount, "");
            }
        }
        // The activity closes after the record is saved, and callers report the result to
        // LoginManager after this returns.
        finish();
    }

    /**
     * Keeps the e-mail code so that the login after a verified reset can pass it on as verify.
     */
    private class VerifyEmailCallback implements RequestCallback<CmdVerifyEmail.Results> {

        private String verifyCode;

        public VerifyEmailCallback(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public void onVerifyResult(final CmdVerifyEmail.Results data, String unique) {
            try {
                // Result 1 means the e-mail code was accepted. The login runs only when both
                // userAccount and password are non-empty, and the server message is shown either
                // way.
                if (data.result == 1) {
                    if (!userAccount.equals("") && !password.equals("")) {
                        verified = true;
                        loginByType(userAccount, password, verifyCode, 3, unique);
                    } else {
                        ToastUtil.showToast(
                                LoginActivity.this.getApplicationContext(), StringResources.Strings.missingAccountMsg);
                    }
                    ToastUtil.showToast(
                            LoginActivity.this.getApplicationContext(),
                            data.message);
                } else {
                    // Any other result goes to onFailure, which only shows the message.
                    onFailure(data.result, data.message, unique);
                }
            } catch (Exception e) {
                // Any exception in this handling is printed and swallowed, so no toast follows.
                e.printStackTrace();

            }
        }

        @Override
        public void onSuccess(CmdVerifyEmail.Results data, String unique) {
            onVerifyResult(data, unique);
        }

        @Override
        public void onFailure(int errorCode, final String errorStr, String unique) {
            ToastUtil.showToast(LoginActivity.this.getApplicationContext(), errorStr);
        }
    }

    /**
     * Handles the reply to CmdSendEmail. A result of 1 opens the code panel with the address that
     * came back, and anything else shows the message.
     */
    private class SendEmailCallback implements RequestCallback<CmdSendEmail.Results> {

        @Override
        public void onSuccess(CmdSendEmail.Results data, String unique) {
            onSendResult(data, unique);
        }

        public void onSendResult(CmdSendEmail.Results data, String unique) {
            try {
                if (data.result == 1) {
                    // handleSendCode sets emailMode to true before sending, so on this path the
                    // returned e-mail is used.
                    if (emailMode) {
                        onCodeSent(data.email);
                    } else {
                        onCodeSent(data.phone);
                    }
                    ToastUtil.showToast(LoginActivity.this.getApplicationContext(), data.message);
                } else {
                    onFailure(data.result, data.message, unique);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errorCode, final String errorStr, String unique) {
            ToastUtil.showToast(LoginActivity.this.getApplicationContext(), errorStr);
        }
    }

    /**
     * The account is set on the panel before it is attached; in themes other than 1/2 the panel is
     * null and nothing happens.
     */
    private void showPhonePanel(String account) {
        if (phonePanel != null) {
            phonePanel.setAccount(account);
            rootLayout.removeAllViews();
            rootLayout.addView(phonePanel, panelParams);
            currentPanel = phonePanel.getClass().getName();
        }
    }

    /**
     * 处理发送验证码后的回调，并切换界面
     *
     * @param contact
     */
    private void onCodeSent(String contact) {
        // Saved so that submitPasswordReset can send it as the e-mail to verify.
        this.contact = contact;
        showPhonePanel(contact);
    }

    /**
     * Only type 2 is acted on. emailMode, set by handleSendCode, picks e-mail verification or the
     * phone-code reset.
     */
    public void submitPasswordReset(int type, final String verifyCode, final String resetPassword, String unique) {
        String loginUnique[] = null;
        if (!TextUtils.isEmpty(unique)) {
            loginUnique = unique.split(",");
        }
        if (type == 2) {
            try {
                if (emailMode) {
                    /* 发送邮箱获取的验证码*/
                    password = resetPassword;
                    NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(LoginActivity.this);
                    progressDialog.setContent("加载中...");
                    progressDialog.setShowCancel(false);

                    CmdVerifyEmail.Params params = new CmdVerifyEmail.Params();
                    params.loginAccount = userAccount;
                    params.password = resetPassword;
                    params.verify = verifyCode;
                    if (emailMode) {
                        params.email = contact;
                    }

                    BaseCommand<CmdVerifyEmail.Params, CmdVerifyEmail.Results> cmd = new CmdVerifyEmail();
                    cmd.setProgressView(progressDialog);
                    // unique comes back as the tag that the login after the reset splits.
                    cmd.setToken(unique);
                    cmd.execute(context, params, new VerifyEmailCallback(verifyCode));
                } else {
                    /* 发送手机收到的验证码 */
                    if (TextUtils.isEmpty(verifyCode)) {
                        // 埋点日志

                        TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, StringResources.Strings.emptyCodeMsg + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                        ToastUtil.showToast(LoginActivity.this, StringResources.Strings.emptyCodeMsg);
                    } else if (verifyCode.length() != 4) {
                        // 埋点日志
                        TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, StringResources.Strings.invalidCodeLengthMsg + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                        ToastUtil.showToast(LoginActivity.this, StringResources.Strings.invalidCodeLengthMsg);
                    } else if (TextUtils.isEmpty(resetPassword)) {
                        // 埋点日志

                        TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, StringResources.Strings.emptyPasswordMsg + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                        ToastUtil.showToast(LoginActivity.this, StringResources.Strings.emptyPasswordMsg);
                    } else if (resetPassword.length() < 6 || resetPassword.length() > 20) {
                        // 埋点日志

                        TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, StringResources.Strings.invalidPasswordLengthMsg + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                        ToastUtil.showToast(LoginActivity.this, StringResources.Strings.invalidPasswordLengthMsg);
                    } else if (!resetPassword.matches("[A-Za-z0-9]+")) {
                        // 埋点日志

                        TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, StringResources.Strings.invalidPasswordCharsMsg + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                        ToastUtil.showToast(LoginActivity.this, StringResources.Strings.invalidPasswordCharsMsg);
                    } else {
                        /* 请求重置密码 */
                        password = resetPassword;

                        NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(LoginActivity.this);
                        progressDialog.setContent("加载中...");
                        progressDialog.setShowCancel(false);

                        CmdFindPassword.Params params = new CmdFindPassword.Params();
                        ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
                        params.password = resetPassword;
                        params.verifyCode = verifyCode;
                        params.loginAccount = userAccount;
                        // The type is sent as the string "1", with the common parameters filled in
                        // first.
                        params.type = "1";

                        BaseCommand<CmdFindPassword.Params, CmdFindPassword.Results> cmd = new CmdFindPassword();
                        cmd.setProgressView(progressDialog);
                        cmd.setToken(unique);
                        cmd.execute(context, params, new RequestCallback<CmdFindPassword.Results>() {

                            public void handleResult(CmdFindPassword.Results data, String unique) {
                                String loginUnique[] = null;
                                if (!TextUtils.isEmpty(unique)) {
                                    loginUnique = unique.split(",");
                                }
                                // 埋点日志
                                if ("0".equals(data.code)) {
                                    verified = true;
                                    loginByType(userAccount, resetPassword, verifyCode, 3, unique);
                                } else {
                                    TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, data.message + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                                    ToastUtil.showToast(context, data.message);
                                }

                            }

                            @Override
                            public void onSuccess(CmdFindPassword.Results data, String unique) {
                                handleResult(data, unique);
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorStr, String unique) {
                                String loginUnique[] = null;
                                if (!TextUtils.isEmpty(unique)) {
                                    loginUnique = unique.split(",");
                                }
                                // 埋点日志

                                TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), false, errorStr + "(" + userAccount + "," + verifyCode + "," + "S" + ")");
                                ToastUtil.showToast(context, errorStr);

                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Exceptions from this validation or request setup are printed and swallowed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Types 0 and 1 come from the panels and type 3 from the reset flows; other types do nothing.
     * Each success runs onLoginSuccess, which saves and finishes, and only then reports completion
     * to LoginManager.
     */
    public void loginByType(final String account, final String password, final String verify, int type, String unique) {
        if (type == 0) {
            // 密码登录
            LoginManager.getInstance(context).loginWithAccount(LoginActivity.this, account, password, new LoginResultCallback() {

                @Override
                public void onSuccess(UserInfo loginInfo, String unique) {

                    String loginUnique[] = null;
                    if (!TextUtils.isEmpty(unique)) {
                        loginUnique = unique.split(",");
                    }

                    // 埋点日志
                    TjUtils.clickEventAndResult(LoginActivity.this, "login_page", 5, loginUnique[0], Integer.parseInt(loginUnique[1]), true, StringResources.Strings.loginSuccessMsg);

                    onLoginSuccess(loginInfo, password);
                    loginManager.onLoginComplete(1, loginInfo, unique);
                }

                @Override
                public void onFailure(int errorCode, String errorStr, String unique) {
                    // A failed login is passed to handleLoginError, and the activity stays open so
                    // the user can try again.
                    loginManager.handleLoginError(1, errorCode, errorStr, unique);
                }
            }, unique);
        } else if (type == 1) {
            // 已绑定手机短信登录
            LoginManager.getInstance(context).loginWithMobile(LoginActivity.this, account, password, new LoginResultCallback() {

                @Override
                public void onSuccess(UserInfo loginInfo, String unique) {

                    String loginUnique[] = null;
                    if (!TextUtils.isEmpty(unique)) {
                        loginUnique = unique.split(",");
                    }
                    // 埋点日志

                    TjUtils.clickEventAndResult(LoginActivity.this, "sms_login_page", 27, loginUnique[0], Integer.parseInt(loginUnique[1]), true, "");
                    // The entered number is put on the result so that onLoginSuccess saves it as
                    // the phone login. The code passed as loginPassword is stored only when the
                    // saved login type is 0.
                    loginInfo.setLoginPhone(account);
                    onLoginSuccess(loginInfo, password);
                    loginManager.onLoginComplete(5, loginInfo, unique);
                }

                @Override
                public void onFailure(int errorCode, String errorStr, String unique) {
                    loginManager.handleLoginError(5, errorCode, errorStr, unique);
                }
            }, unique);
        } else if (type == 3) {
            // 修改密码后登录
            LoginManager.getInstance(context).loginWithAccount(LoginActivity.this, account, password, new LoginResultCallback() {

                @Override
                public void onSuccess(UserInfo loginInfo, String unique) {
                    String loginUnique[] = null;
                    if (!TextUtils.isEmpty(unique)) {
                        loginUnique = unique.split(",");
                    }

                    // 埋点日志
                    TjUtils.clickEventAndResult(LoginActivity.this, "retrieve_password_page", 13, loginUnique[0], Integer.parseInt(loginUnique[1]), true, StringResources.Strings.loginSuccessMsg);

                    onLoginSuccess(loginInfo, password);
                    loginManager.onLoginComplete(6, loginInfo, unique);
                }

                @Override
                public void onFailure(int errorCode, String errorStr, String unique) {
                    // A later login saves its own record, not the recovered one.
                    verified = false;
                    loginManager.handleLoginError(6, errorCode, errorStr + "-" + "(" + account + "," + verify + "," + "S" + ")", unique);
                }
            }, unique);
        }
    }

    /**
     * 显示底部提示条<br>
     *
     * @param url   跳转地址
     * @param label 第一行字（大号）
     * @param txt1  第二行
     * @param txt2  第三行
     */
    private void showRemarkBar(final String url, String label, String txt1,
                               String txt2) {
        // A 30 dip bar pinned to the bottom of the root layout, added on top of the centred panel.
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
        rl.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("zendanix_remark_bg.png"));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(rl, rlp);

        // The two containers below each have weight 1, so they split the bar's width equally.
        LinearLayout wrapper = new LinearLayout(context);
        LinearLayout.LayoutParams wrapperParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30));
        wrapper.setLayoutParams(wrapperParam);
        rl.addView(wrapper);

        /* 左侧容器，放置主文字 */
        LinearLayout ll1 = new LinearLayout(context);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30), 1);
        ll1.setGravity(Gravity.CENTER);
        wrapper.addView(ll1, llp1);

        TextView tv1 = new TextView(context);
        // A click opens the link only when the URL is not empty.
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    ChannelHelper.openLink(context, url);
                }
            }
        });

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp1.addRule(RelativeLayout.ALIGN_RIGHT);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
        tv1.setLayoutParams(rlp1);
        tv1.setText(label);
        tv1.setMaxLines(1);
        tv1.setTextColor(Color.parseColor("#ffffff"));
        tv1.setTextSize(15);

        // The label sits centred in the left half, on one line and in white.
        ll1.addView(tv1, rlp1);

        /* 右侧容器，靠右垂直居中 */
        LinearLayout ll2 = new LinearLayout(context);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 30), 1);
        // The right half stacks its content vertically and pushes it to the right edge.
        ll2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        ll2.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(ll2, llp2);

        // With 2 dip as the base, the small lines get a 10 dip right margin (padding * 5) and a 2
        // dip margin at the top or bottom.
        int padding = DrawableUtil.getDip(context, 2);
        /* 在右侧容器内放置两行小字的容器 */
        RelativeLayout r1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams r1l = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DrawableUtil.getDip(context, 30));
        r1.setGravity(Gravity.CENTER_VERTICAL);
        ll2.addView(r1, r1l);

        TextView tv2 = new TextView(context);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The upper line gets 2 dip at the top and 10 dip at the right.
        rlp2.setMargins(0, padding, padding * 5, 0);
        tv2.setLayoutParams(rlp1);
        tv2.setText(txt1);
        tv2.setMaxLines(1);
        tv2.setTextColor(Color.parseColor("#ffffff"));
        tv2.setTextSize(11);

        r1.addView(tv2, rlp2);

        TextView tv3 = new TextView(context);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The lower line gets 10 dip at the right and 2 dip at the bottom.
        rlp3.setMargins(0, 0, padding * 5, padding);
        tv3.setLayoutParams(rlp1);
        tv3.setText(txt2);
        tv3.setMaxLines(1);
        tv3.setTextColor(Color.parseColor("#ffffff"));
        tv3.setTextSize(11);

        r1.addView(tv3, rlp3);
    }
}
