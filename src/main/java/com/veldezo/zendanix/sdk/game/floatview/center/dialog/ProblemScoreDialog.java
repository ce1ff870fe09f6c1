/*
 * Builds a rating dialog in code with five options running from 5 down to 1, a close icon and a
 * confirm button, and sends the chosen value for the item given to setId through
 * CmdAddProblemScore. initView, the BaseDialog override, lays out the views and registers this
 * dialog as the single click handler for every control. onClick updates the shared score field
 * when an option is tapped. The close icon and the confirm button both go to submit, which runs
 * the command with a loading dialog. setId and setFinishListener must be called before a click
 * reaches submit, because submit reads id and the success path calls the listener without a check.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RadioOptionView;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdAddProblemScore;

import java.util.ArrayList;
import java.util.List;

public class ProblemScoreDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private RelativeLayout relativeLayoutMain;

    private ImageView closeView;

    private OrangeButton confirmButton;

    /**
     * Filled in display order, so index 0 holds the "5" option and index 4 holds the "1" option;
     * onClick relies on this order to turn a tapped view back into a score.
     */
    private List<RadioOptionView> scoreOptions;

    // Listener
    private FinishListener finishListener;

    /**
     * Holds the score as a string. initView sets it to "5" while building the first option, so a
     * confirm without any tap still sends 5.
     */
    private String score = "";

    /**
     * Sent as params.id on every submit and set only through setId.
     */
    private String id;

    public ProblemScoreDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs one CmdAddProblemScore request. The loading dialog is handed to the command as its
     * progress view and has its cancel option hidden, so the request cannot be cancelled from it.
     */
    private void submit(String score) {
        // 一般情况的提交
        NewLoadingProgressDialog loadingProgressDialog = NewLoadingProgressDialog
                .getInstance(context);
        loadingProgressDialog.setContent("提交中...");
        loadingProgressDialog.setShowCancel(false);

        CmdAddProblemScore.Params params = new CmdAddProblemScore.Params();
        // Common device and app fields go into params first, and the user and rating fields are
        // set after them.
        ValidatorUtils.fillCommonParams(CommonParams.create(context), params);

        // User info is read at submit time, so the request carries the session current at the
        // click, not the one from when the dialog was built.
        params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
        params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
        params.score = score;
        params.id = id;

        BaseCommand<CmdAddProblemScore.Params, CmdAddProblemScore.Results> command = new CmdAddProblemScore();
        command.setProgressView(loadingProgressDialog);
        command.execute(context, params, new RequestCallback() {

            // The server answered. Only code "0" counts as success; any other code shows the
            // server's message and leaves the dialog open so the user can choose again.
            public void handleResult(CmdAddProblemScore.Results results, String sessionUId) {
                if ("0".equals(results.code)) {
                    // The listener is told before the dismiss, and the thanks toast follows the
                    // dismiss.
                    finishListener.onFinish();
                    dismiss();
                    ToastUtil.showToast(context, StringResources.Strings.ratingThanks);
                } else {
                    ToastUtil.showToast(context, results.message);
                }
            }

            // On a transport or command failure only the error text is shown. The dialog and the
            // current score stay, so confirm can be pressed again.
            @Override
            public void onFailure(int errorCode, String errorMessage, String sessionUId) {
                ToastUtil.showToast(context, errorMessage);
            }

            @Override
            public void onSuccess(Object result, String sessionUId) {
                handleResult((CmdAddProblemScore.Results) result, sessionUId);
            }
        });
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected void initView() {
        LinearLayout layoutMain = new LinearLayout(getContext());
        layoutMain.setBackgroundColor(0x44EFEFEF);

        ViewGroup.LayoutParams layoutMainParams = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(context, 300),
                DrawableUtil.getDip(context, 220));
        layoutMain.setOrientation(LinearLayout.HORIZONTAL);
        layoutMain.setGravity(Gravity.CENTER);
        layoutMain.setLayoutParams(layoutMainParams);
        // The outer layout becomes the dialog content at 300x220 dp, with a translucent
        // background. The inner panel below has the same size and is centred inside it.
        setContentView(layoutMain);

        relativeLayoutMain = new RelativeLayout(context);
        relativeLayoutMain.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "login_bg.9.png"));
        ViewGroup.LayoutParams relativeLayoutMainParams = new ViewGroup.LayoutParams(
                DrawableUtil.getDip(context, 300),
                DrawableUtil.getDip(context, 220));
        relativeLayoutMain.setGravity(Gravity.CENTER);
        relativeLayoutMain.setLayoutParams(relativeLayoutMainParams);
        layoutMain.addView(relativeLayoutMain);

        // title
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setPadding(0, DrawableUtil.getDip(context, 18), 0, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(StringResources.Strings.scoreTitle);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        relativeLayoutMain.addView(titleView, titleViewParams);

        // 关闭按钮
        closeView = new ImageView(context);
        closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_3.png"));
        RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30), DrawableUtil.getDip(context, 30));
        closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeViewParams.setMargins(0, DrawableUtil.getDip(context, 10), DrawableUtil.getDip(context, 10), 0);
        closeView.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8));
        closeView.setOnClickListener(this);
        relativeLayoutMain.addView(closeView, closeViewParams);

        // 分数选项
        LinearLayout layoutScore = new LinearLayout(context);
        layoutScore.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams layoutScoreParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 50));
        // The option row is centred in the panel. The title sits at the top and the confirm button
        // is pinned 30 dp above the bottom, so the three do not overlap.
        layoutScoreParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        layoutScore.setGravity(Gravity.CENTER);
        layoutScore.setBackgroundColor(0xFFFFDAB9);
        layoutScore.setPadding(DrawableUtil.getDip(context, 20), 0, DrawableUtil.getDip(context, 20), 0);
        relativeLayoutMain.addView(layoutScore, layoutScoreParams);
        scoreOptions = new ArrayList<RadioOptionView>();
        // Five options are built. The label for index i is (5 - i) followed by the unit string;
        // for example, index 2 gives "3" plus the unit.
        for (int index = 0; index < 5; index++) {
            RadioOptionView radioOptionView = new RadioOptionView(context);
            if (index == 0) {
                radioOptionView.setText(5 + StringResources.Strings.scoreUnit);
                // Only the first option gets the selected icon at build time, which matches the
                // default score set on the next line.
                radioOptionView.setIconDrawable(DrawableUtil.loadResourceDrawable("radio_selected.png"));
                score = 5+"";
            } else if (index == 1) {
                radioOptionView.setText(4 + StringResources.Strings.scoreUnit);
            } else if (index == 2) {
                radioOptionView.setText(3 + StringResources.Strings.scoreUnit);
            } else if (index == 3) {
                radioOptionView.setText(2 + StringResources.Strings.scoreUnit);
            } else if (index == 4) {
                radioOptionView.setText(1 + StringResources.Strings.scoreUnit);
            }
            LinearLayout.LayoutParams radioOptionViewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioOptionViewParams.setMargins(DrawableUtil.getDip(context, 4),0, DrawableUtil.getDip(context, 4),0);
            // Options share the dialog's click handler. They reach onClick's final branch because
            // they are neither the close icon nor the confirm button.
            radioOptionView.setOnClickListener(this);
            layoutScore.addView(radioOptionView, radioOptionViewParams);
            scoreOptions.add(radioOptionView);
        }

        // 底部的确定按钮
        confirmButton = new OrangeButton(context);
        RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 26));
        confirmButtonParams.setMargins(0, 0, 0, DrawableUtil.getDip(context, 30));
        confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmButton.setText(StringResources.Strings.confirmText);
        confirmButton.setTextSize(12);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(this);
        relativeLayoutMain.addView(confirmButton, confirmButtonParams);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void onClick(View view) {

        // Views are told apart by identity against the stored fields, so those fields must refer
        // to the very views that initView added.
        if (view == closeView) {
            // Close sends no rating; the chosen one stays for a confirm after a failed send.
            submit("");
        } else if (view == confirmButton) {
            submit(score);
        } else {
            // Walks every option so that the tapped one gets the selected icon and all the others
            // get the unselected icon, which gives single-choice behaviour. For example, tapping
            // index 3 sets score to "2" and clears the icons at 0, 1, 2 and 4.
            for (int index = 0; index < scoreOptions.size(); index++) {
                if (scoreOptions.get(index) == view) {
                    scoreOptions.get(index).setIconDrawable(
                            DrawableUtil.loadResourceDrawable("radio_selected.png"));
                    if (index == 0) {
                        score = 5+"";
                    } else if (index == 1) {
                        score = 4+"";
                    } else if (index == 2) {
                        score = 3+"";
                    } else if (index == 3) {
                        score = 2+"";
                    } else if (index == 4) {
                        score = 1+"";
                    }
                } else {
                    scoreOptions.get(index).setIconDrawable(
                            DrawableUtil.loadResourceDrawable("radio_un_selected.png"));
                }

            }
        }
    }
}
