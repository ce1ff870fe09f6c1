/*
 * Keeps a most-recent-first list of logged-in accounts in the account prefs through PrefUtils.
 * saveAccount writes the current account and moves it to the front of the list. getSavedAccounts
 * pairs each listed name with the password stored under that name. removeAccount takes a name out
 * of the list and blanks its stored password. All three read and write the list through readNames
 * and writeNames, which keep it as one comma-joined string.
 */
package com.veldezo.zendanix.sdk.game.login.helper;

import android.content.Context;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.game.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved accounts in the account prefs: the current one under DeviceKeys.NAME / PASSWORD, and the
 * list shown by the login drop-down, each account's password kept under the account name and the
 * names, most recent first, under ACCOUNT_LIST_KEY.
 */
public final class LoginHelper {

    private static final String ACCOUNT_LIST_KEY = "account_list";

    private LoginHelper() {
    }

    /**
     * Makes the account the current saved one and puts it first in the saved-account list. The
     * password is kept only while LoginManager.savePassword is set.
     */
    public static void saveAccount(Context ctx, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Without savePassword, an empty string overwrites any earlier password, so an old
        // password is not offered later.
        String saved = LoginManager.savePassword && password != null ? password : "";
        PrefUtils.putPref(ctx, StringResources.DeviceKeys.NAME, account);
        PrefUtils.putPref(ctx, StringResources.DeviceKeys.PASSWORD, saved);
        PrefUtils.putPref(ctx, account, saved);
        // Removing before inserting keeps each name only once: with the list b,a, saving a gives
        // a,b.
        List<String> names = readNames(ctx);
        names.remove(account);
        names.add(0, account);
        writeNames(ctx, names);
    }

    /**
     * The saved accounts, most recent first, each a map with DeviceKeys.NAME and PASSWORD.
     */
    public static List<Map<String, String>> getSavedAccounts(Context ctx) {
        // Prefs are read once here, and a listed name with no stored password gets an empty one.
        Map<String, String> prefs = PrefUtils.getPrefs(ctx);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String name : readNames(ctx)) {
            Map<String, String> item = new HashMap<String, String>();
            item.put(StringResources.DeviceKeys.NAME, name);
            String password = prefs.get(name);
            item.put(StringResources.DeviceKeys.PASSWORD, password != null ? password : "");
            list.add(item);
        }
        return list;
    }

    /**
     * Drops the account from the list. When it was the current saved account, that is cleared
     * too, so the next start does not log it in silently.
     */
    public static void removeAccount(Context ctx, String account) {
        List<String> names = readNames(ctx);
        names.remove(account);
        writeNames(ctx, names);
        // The password key is set to empty rather than deleted.
        PrefUtils.putPref(ctx, account, "");
        // This check runs after the list is rewritten, and a null account never matches.
        if (account != null && account.equals(PrefUtils.getPrefs(ctx).get(StringResources.DeviceKeys.NAME))) {
            PrefUtils.putPref(ctx, StringResources.DeviceKeys.NAME, "");
            PrefUtils.putPref(ctx, StringResources.DeviceKeys.PASSWORD, "");
        }
    }

    private static List<String> readNames(Context ctx) {
        List<String> names = new ArrayList<String>();
        String text = PrefUtils.getPrefs(ctx).get(ACCOUNT_LIST_KEY);
        if (!TextUtils.isEmpty(text)) {
            // Empty pieces, such as those from a blank or trailing comma, are skipped; a comma
            // inside a name splits it into two names on reading.
            for (String name : text.split(",")) {
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static void writeNames(Context ctx, List<String> names) {
        PrefUtils.putPref(ctx, ACCOUNT_LIST_KEY, TextUtils.join(",", names));
    }
}
