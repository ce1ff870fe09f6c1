/*
 * Hosts a RetrievePasswordDialog view inside a 300 by 250 frame and turns its submit into a
 * CmdFindPassword request. On submit it fills the request params from the common parameters plus
 * the account, new password and code. It passes a shared loading view to the command and sets a
 * token built from the submit time. A result code of "0" closes the dialog and passes the
 * submitted values to the ResultListener. Any other code, or a request failure, logs an event
 * through TjUtils and shows the message in a toast. Back, both the hardware key and the view's own
 * back button, only dismisses.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdFindPassword;
import com.veldezo.zendanix.sdk.game.login.dialog2.RetrievePasswordDialog;

/**
 * 找回密码界面
 */
public class FindPasswordDialog extends BaseDialog {

    private Context context;

    private RelativeLayout relativeLayoutMain;

    /**
     * Set through setListener and may stay null; then a success only closes the dialog.
     */
    private ResultListener listener;

    public FindPasswordDialog(Context context, String defaultPhoneNumber) {
        super(context);
        this.context = context;
    }

    /**
     * The success handler reads this field when the result arrives, so setting it any time before
     * then takes effect.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {

        LinearLayout linearMain = new LinearLayout(getContext());
        linearMain.setBackgroundColor(0x44efefef);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 300), DrawableUtil.getDip(getContext(), 250));
        linearMain.setOrientation(LinearLayout.HORIZONTAL);
        linearMain.setGravity(Gravity.CENTER);
        linearMain.setLayoutParams(mainParams);
        setContentView(linearMain);

        // Kept as a field; the retrieve view is added below to fill it.
        relativeLayoutMain = new RelativeLayout(context);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ViewGroup.LayoutParams contentLayout = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(context, 300), DrawableUtil.getDip(context, 250));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(contentLayout);
        linearMain.addView(relativeLayoutMain);


        // Used as a child view here: it is added to relativeLayoutMain further down rather than
        // shown on its own.
        RetrievePasswordDialog retrievePasswordView = new RetrievePasswordDialog(context);
        retrievePasswordView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        retrievePasswordView.setListener(new RetrievePasswordDialog.PasswordSubmitListener() {
            @Override
            public void onSubmit(final String account, final String password, final String authCode, final long time) {

                // The loading view comes from getInstance and is handed to the command through
                // setProgressView, not shown directly here.
                final NewLoadingProgressDialog dialog = NewLoadingProgressDialog.getInstance(context);
                dialog.setContent("加载中...");
                dialog.setShowCancel(false);
                CmdFindPassword.Params params = new CmdFindPassword.Params();
                // The common fields are filled first; the assignments after it set the request's
                // own fields.
                ValidatorUtils.fillCommonParams(CommonParams.create(context),params);
                params.password=password;
                params.verifyCode=authCode;
                params.loginAccount=account;
                params.type = "1";

                BaseCommand<CmdFindPassword.Params, CmdFindPassword.Results> cmd = new CmdFindPassword();
                cmd.setProgressView(dialog);
                // The token is built from the time value the retrieve view passes with the submit.
                cmd.setToken(TjUtils.combinationString(context, time));
                cmd.execute(context, params, new com.veldezo.zendanix.sdk.base.callback.RequestCallback<CmdFindPassword.Results>() {
                    @Override
                    public void onSuccess(CmdFindPassword.Results result, String token) {
                        handleResult(result, token);
                    }

                    public void handleResult(CmdFindPassword.Results results, String token) {

                        // The success path passes token through whole. The failure branch reads
                        // it as "text,number": tokenParts[0] is the text and tokenParts[1] is
                        // parsed as an int. Example: "abc,3" gives "abc" and 3.
                        String[] tokenParts = null;
                        if (!TextUtils.isEmpty(token)) {
                            tokenParts = token.split(",");
                        }
                        // Only the exact string "0" counts as success; any other value, including
                        // null, takes the else branch.
                        if ("0".equals(results.code)) {
                            // The dialog closes before the listener runs, so the listener sees it
                            // already dismissed.
                            dismiss();
                            if (listener != null) {
                                // The listener gets the submitted account, new password and code,
                                // plus the raw token.
                                listener.onResult(account, password, authCode,token);
                            }
                        } else {
                            // The logged detail is the message with account and code appended. For
                            // example, message "err", account "a" and code "123" give
                            // "err(a,123)".
                            TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, tokenParts[0], Integer.parseInt(tokenParts[1]), false, results.message+"("+account+","+authCode+")");
                            ToastUtil.showToast(context, results.message);
                        }
                    }

                    @Override
                    public void onFailure(int failCode, String message, String token) {
                        // In onFailure the comma-separated pair also comes from token, not message,
                        // using the same "text,number" layout.
                        String[] tokenParts = null;
                        if (!TextUtils.isEmpty(token)) {
                            tokenParts = token.split(",");
                        }
                        // Logs under the same page key and code 13 as a non-zero result, with the
                        // failure message and the same account and code suffix.
                        TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, tokenParts[0], Integer.parseInt(tokenParts[1]), false, message+"("+account+","+authCode+")");
                        ToastUtil.showToast(context, message);
                    }
                });

            }
        });
        // MATCH_PARENT lets the retrieve view fill the 300 by 250 relative layout.
        RelativeLayout.LayoutParams retrieveViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutMain.addView(retrievePasswordView, retrieveViewParams);


    }

    /**
     * Overrides the default back handling so the hardware back key just closes this dialog.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }


    /**
     * Called once per successful request with the submitted account, password and verify code,
     * plus the token from the response.
     */
    public interface ResultListener {
        public void onResult(String account, String password, String verifyCode,String token);
    }
}
