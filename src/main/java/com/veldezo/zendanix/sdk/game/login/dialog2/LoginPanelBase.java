/*
 * Holds the behaviour shared by account-and-password login panels, while subclasses provide the
 * fields through four abstract accessors. The constructor prefills the last saved account from
 * PrefUtils and wires the forget-password action when the title bar is a LoginTitleBar.
 * performLogin throttles and validates before calling the listener with type 0. adjustDropDown
 * binds a ListView to LoginHelper's saved accounts, and fitHeight keeps the list's height in step
 * with them. The listener is protected so subclasses can reach the callbacks this class never
 * calls itself: one-key login, phone login and register.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.game.login.adapter.AccountListAdapter;
import com.veldezo.zendanix.sdk.game.login.dialog2.widget.LoginTitleBar;
import com.veldezo.zendanix.sdk.game.login.helper.LoginHelper;

import java.util.List;
import java.util.Map;

/**
 * Account + password login panel: the checks before a login, the saved-account drop-down and the
 * prefill of the last saved account. Subclasses build the fields.
 */
public abstract class LoginPanelBase extends DialogCommonLayout {

    public interface LoginPanelListener {
        void onLogin(String account, String password, int type, String unique);

        void onOneKeyLoginClick();

        void onForgetPassword(String account);

        void onPhoneLoginClick();

        void onRegisterClick();
    }

    protected LoginPanelListener listener;

    /**
     * Time of the last accepted login in ms; logins within 3000 ms of it are dropped.
     */
    private long lastLoginTime;

    public LoginPanelBase(Context context) {
        super(context);
        Map<String, String> prefs = PrefUtils.getPrefs(context);
        // The password is prefilled only along with a non-empty saved name. A missing password
        // becomes an empty string, so the field never receives null.
        String name = prefs.get(StringResources.DeviceKeys.NAME);
        if (!TextUtils.isEmpty(name)) {
            setLoginAccount(name);
            String password = prefs.get(StringResources.DeviceKeys.PASSWORD);
            setPassword(password != null ? password : "");
        }
        // Forget-password is wired only for a LoginTitleBar. The listener gets whatever account is
        // typed at tap time, which may be empty.
        if (titleBar instanceof LoginTitleBar) {
            ((LoginTitleBar) titleBar).setOnForgetPasswordClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onForgetPassword(getLoginAccount());
                    }
                }
            });
        }
    }

    public void setListener(LoginPanelListener listener) {
        this.listener = listener;
    }

    /**
     * An empty account or password is refused with a toast before anything is sent.
     */
    protected void performLogin() {
        long now = System.currentTimeMillis();
        // Same 3000 ms gate as the SMS form: lastLoginTime starts at 0, so the first tap passes,
        // and only a login that passes the checks moves it.
        if (now - lastLoginTime < 3000) {
            return;
        }
        String account = getLoginAccount();
        String password = getPassword();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(context, StringResources.accountEmptyTips);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, StringResources.passwordEmptyTips);
        } else {
            lastLoginTime = now;
            if (listener != null) {
                // Type 0 marks account login; the unique string is built from the same now that
                // resets the gate.
                listener.onLogin(account, password, 0, TjUtils.combinationString(context, now));
            }
        }
    }

    /**
     * Fills the list with the saved accounts: a row fills account and password, its × removes the
     * account. At most three rows are shown at once.
     */
    protected void adjustDropDown(final ListView list) {
        // The adapter and both listeners share this one list object, so removing an entry from it
        // keeps the rows, the positions and the height in step.
        final List<Map<String, String>> accounts = LoginHelper.getSavedAccounts(context);
        final AccountListAdapter adapter = new AccountListAdapter(context, accounts);
        adapter.setItemListener(new AccountListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The account is deleted from storage by its saved name first, then from the
                // in-memory list; positions match because the adapter was built on this same list.
                LoginHelper.removeAccount(context, accounts.get(position).get(StringResources.DeviceKeys.NAME));
                accounts.remove(position);
                adapter.notifyDataSetChanged();
                // An emptied list is hidden rather than shrunk, since fitHeight never goes below
                // one row.
                if (accounts.isEmpty()) {
                    list.setVisibility(View.GONE);
                } else {
                    fitHeight(list, accounts.size());
                }
            }
        });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> item = accounts.get(position);
                setLoginAccount(item.get(StringResources.DeviceKeys.NAME));
                setPassword(item.get(StringResources.DeviceKeys.PASSWORD));
                // Picking a row closes the drop-down and fills both fields; a null saved password
                // is passed on as it is.
                list.setVisibility(View.GONE);
            }
        });
        fitHeight(list, accounts.size());
    }

    private void fitHeight(ListView list, int count) {
        ViewGroup.LayoutParams params = list.getLayoutParams();
        if (params != null) {
            int row = DrawableUtil.getDip(context, SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2 ? 35 : 30);
            // The count is clamped to 1..3 rows. On themes 1 or 2, five accounts give 3 × 35 = 105
            // dip and none gives one 35 dip row; on other themes the row is 30 dip. With no layout
            // params nothing changes, so the list must already sit in a layout.
            params.height = row * Math.max(1, Math.min(3, count));
            list.setLayoutParams(params);
        }
    }

    public abstract String getLoginAccount();

    public abstract String getPassword();

    public abstract void setLoginAccount(String account);

    public abstract void setPassword(String password);
}
