/*
 * Builds the account login form inside the base panel: an account field with a saved-account
 * drop-down, a password field, a login button and a row of links, stacked in a RelativeLayout by
 * fixed view ids. A login starts either from the button or from the keyboard action on the
 * password field, and both go through the inherited performLogin. Link taps go to the inherited
 * listener, and the getters and setters expose the two fields' text to the base class. The
 * drop-down list is a sibling of the fields, not a child of the account input. Callbacks from the
 * account input decide when it is shown.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.TitleBar;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.AccountInput;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.PasswordInputView;

/**
 * Account login panel of themes 1/2: account with the saved-account drop-down, password, the
 * login button and a row of links (forgot password, phone login, one-key login, register).
 */
public class PasswordLoginPanel extends LoginPanelBase implements View.OnClickListener {

    /**
     * Ids used only as anchors for the BELOW rules in initContent: the password field sits below
     * ACCOUNT_ID, the button below PASSWORD_ID, the links below LOGIN_BUTTON_ID, and the drop-down
     * list also below ACCOUNT_ID.
     */
    private static final int ACCOUNT_ID = 0x4201;
    private static final int PASSWORD_ID = 0x4202;
    private static final int LOGIN_BUTTON_ID = 0x4203;

    private AccountInput accountInput;
    private PasswordInputView passwordInput;
    private ListView dropDownList;
    private Button loginButton;
    private TextView forgetText;
    private TextView phoneLoginText;
    private TextView oneKeyText;
    private TextView registerText;

    public PasswordLoginPanel(Context context) {
        super(context);
        setTitle("账号登录");
        setTitleSize(20);
        setBackIconVisible(false);
    }

    @Override
    protected TitleBar initTitleBar() {
        return new DialogTitleBar(context);
    }

    @Override
    protected View initContent() {
        RelativeLayout content = new RelativeLayout(context);
        content.setPadding(DrawableUtil.getDip(context, 25), DrawableUtil.getDip(context, 5),
                DrawableUtil.getDip(context, 25), 0);

        // The icon gets RelativeLayout params here, so AccountInput keeps them as given instead of
        // building its own 30dp right-aligned ones; it only replaces the icon's id and click
        // listener.
        ImageView dropDownIcon = new ImageView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dropDownIcon.setLayoutParams(iconParams);
        int pad = DrawableUtil.getDip(context, 10);
        dropDownIcon.setPadding(pad, pad, pad, pad);
        dropDownIcon.setImageDrawable(DrawableUtil.loadResourceDrawable("dropdown_btn_normal.png"));

        accountInput = new AccountInput(context, DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"), dropDownIcon);
        accountInput.setId(ACCOUNT_ID);
        accountInput.setHint("账号/手机号");
        accountInput.setListener(new AccountInput.AccountInputListener() {
            @Override
            public void onClearClick() {
                // Clearing the account also empties the password, so a password typed for the
                // previous account is not left behind.
                passwordInput.setPassword("");
            }
        });
        accountInput.setDropDownListener(new AccountInput.OnDropDownListener() {
            @Override
            public void onToggle() {
                // Opening calls the inherited adjustDropDown before making the list visible, and a
                // second tap hides it. dropDownList is assigned further down this method, which
                // works because this callback runs only on a tap after initContent has returned.
                if (dropDownList.getVisibility() == View.GONE) {
                    adjustDropDown(dropDownList);
                    dropDownList.setVisibility(View.VISIBLE);
                } else {
                    dropDownList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDismiss() {
                // AccountInput calls this on every text change and every focus change of the
                // account text, so typing or moving focus closes the list.
                if (dropDownList.getVisibility() == View.VISIBLE) {
                    dropDownList.setVisibility(View.GONE);
                }
            }
        });
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        content.addView(accountInput, accountParams);

        passwordInput = new PasswordInputView(context, DrawableUtil.loadNinePatchDrawable(context, "edit_text.9.png"));
        passwordInput.setId(PASSWORD_ID);
        passwordInput.setOnPasswordActionListener(new PasswordInputView.OnPasswordActionListener() {
            @Override
            public void onPasswordAction() {
                // The keyboard done/go action logs a click event before logging in, while the
                // login button path in onClick calls performLogin without one.
                TjUtils.clickEvent(context, "login_page", 9);
                performLogin();
            }
        });
        RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
        passwordParams.addRule(RelativeLayout.BELOW, ACCOUNT_ID);
        passwordParams.setMargins(0, DrawableUtil.getDip(context, 12), 0, 0);
        content.addView(passwordInput, passwordParams);

        loginButton = new Button(context);
        loginButton.setId(LOGIN_BUTTON_ID);
        loginButton.setText("登录");
        loginButton.setTextSize(18);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setPadding(0, 0, 0, 0);
        loginButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(context, SdkThemeColors.getViewBgColor(), 4));
        loginButton.setOnClickListener(this);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 44));
        buttonParams.addRule(RelativeLayout.BELOW, PASSWORD_ID);
        buttonParams.setMargins(0, DrawableUtil.getDip(context, 14), 0, 0);
        content.addView(loginButton, buttonParams);

        LinearLayout links = new LinearLayout(context);
        links.setOrientation(LinearLayout.HORIZONTAL);
        links.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams linksParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 36));
        linksParams.addRule(RelativeLayout.BELOW, LOGIN_BUTTON_ID);
        content.addView(links, linksParams);
        forgetText = addLink(links, "忘记密码");
        phoneLoginText = addLink(links, "手机登录");
        oneKeyText = addLink(links, "一键登录");
        // The register link exists only when the login param's register value is the string "1".
        // Otherwise registerText stays null and onClick never matches it, because a clicked view
        // is never null.
        if ("1".equals(LoginManager.getInstance(context).getLoginParam(context).register)) {
            registerText = addLink(links, "账号注册");
        }

        // Added last so it is drawn over the fields below the account input.
        dropDownList = new ListView(context);
        dropDownList.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "drop_down.9.png"));
        dropDownList.setCacheColorHint(0xFFEEECED);
        dropDownList.setVisibility(View.GONE);
        // The list has a fixed 105dp height and overlaps whatever lies below the account field
        // while visible.
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 105));
        listParams.addRule(RelativeLayout.BELOW, ACCOUNT_ID);
        content.addView(dropDownList, listParams);
        return content;
    }

    /**
     * Each link gets width 0 and weight 1, so the three or four links share the row in equal
     * parts, all routed to onClick.
     */
    private TextView addLink(LinearLayout links, String text) {
        TextView link = new TextView(context);
        link.setText(text);
        link.setTextSize(12);
        link.setTextColor(SdkThemeColors.getTextColor());
        link.setGravity(Gravity.CENTER);
        link.setOnClickListener(this);
        links.addView(link, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        return link;
    }

    @Override
    public void onClick(View v) {
        // The login button works with no listener set, but every link does nothing until a
        // listener is attached. The forgot-password link passes the current trimmed account text.
        if (v == loginButton) {
            performLogin();
        } else if (listener == null) {
            return;
        } else if (v == forgetText) {
            listener.onForgetPassword(getLoginAccount());
        } else if (v == phoneLoginText) {
            TjUtils.clickEvent(context, "login_page", 6);
            listener.onPhoneLoginClick();
        } else if (v == oneKeyText) {
            listener.onOneKeyLoginClick();
        } else if (v == registerText) {
            TjUtils.clickEvent(context, "login_page", 7);
            listener.onRegisterClick();
        }
    }

    @Override
    public String getLoginAccount() {
        // Both getters return an empty string before initContent has built the fields. The setters
        // below have no such guard and need the fields to exist.
        return accountInput != null ? accountInput.getAccount() : "";
    }

    @Override
    public String getPassword() {
        return passwordInput != null ? passwordInput.getPassword() : "";
    }

    @Override
    public void setLoginAccount(String account) {
        accountInput.setAccount(account);
    }

    @Override
    public void setPassword(String password) {
        passwordInput.setPassword(password);
    }
}
