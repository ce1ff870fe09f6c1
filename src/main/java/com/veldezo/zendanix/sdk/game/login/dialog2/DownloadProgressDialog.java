/*
 * Builds, in code only, a fixed-size download card with a title, a description, a progress bar
 * with size and percent labels, a cancel button and a hidden two-button panel. The Activity
 * constructor creates every widget in initView and keeps references to the ones that change. The
 * getters return those widgets so progress, labels, panel visibility and button listeners can be
 * driven from outside. The only behaviour wired here is that the cancel button finishes the owning
 * Activity.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;

/**
 * The card is not added directly to this RelativeLayout; it sits inside a full-size transparent
 * LinearLayout whose CENTER gravity centres it.
 */
public class DownloadProgressDialog extends RelativeLayout implements View.OnClickListener {

	private Button cancelButton;
	private Button installButton;
	/**
	 * Starts INVISIBLE in initView. getButtonPanel is the only handle for showing it.
	 */
	private RelativeLayout buttonPanel;
	private Button laterButton;
	private TextView sizeText;
	private TextView percentText;
	private ProgressBar progressBar;
	/**
	 * Owning Activity. Widgets from the progress label on are created with it, and the cancel
	 * listener calls its finish(). It stays null when the Context constructor is used.
	 */
	private Activity activity;

	public DownloadProgressDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	/**
	 * Does not call initView, so no child views are built and every widget field stays null for an
	 * instance made this way.
	 */
	public DownloadProgressDialog(Context context) {
		super(context);
	}

	private void initView() {
		// DrawableUtil.getDip converts dp values, so the 15dp and 5dp steps scale with screen
		// density. Their doubles give the 30dp side padding and the 10dp margins and bar height
		// below.
		int dimens15dp = DrawableUtil.getDip(getContext(), 15);
		int dimens5dp = DrawableUtil.getDip(getContext(), 5);
		LinearLayout layout1 = new LinearLayout(getContext());
		layout1.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout1.setGravity(Gravity.CENTER);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setLayoutParams(layout1Params);
		addView(layout1);
		
		LinearLayout dialogLayout = new LinearLayout(getContext());
		// The 330x280dp frame holds a 320x270dp white card centred by gravity. This leaves a 5dp
		// band of the translucent 0x44efefef colour on each side: (330 - 320) / 2 = 5.
		dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 330), DrawableUtil.getDip(getContext(), 280)));
		dialogLayout.setGravity(Gravity.CENTER);
		dialogLayout.setBackgroundColor(0x44efefef);
		layout1.addView(dialogLayout);

		LinearLayout dialogContent = new LinearLayout(getContext());
		LinearLayout.LayoutParams dialogContentParams = new LinearLayout.LayoutParams(DrawableUtil.getDip(getContext(), 320), DrawableUtil.getDip(getContext(), 270));
		dialogContent.setBackgroundColor(Color.WHITE);
		dialogContent.setOrientation(LinearLayout.VERTICAL);
		// 30dp left and right and 15dp top and bottom, so the card's children get 320 - 60 = 260dp
		// of width.
		dialogContent.setPadding(dimens15dp * 2, dimens15dp, dimens15dp * 2, dimens15dp);
		dialogContent.setLayoutParams(dialogContentParams);
		dialogLayout.addView(dialogContent);

		// 标题
		RelativeLayout reLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reLayout.setLayoutParams(reLayoutParams);
		dialogContent.addView(reLayout);

		TextView gameName = new TextView(getContext());
		gameName.setText("下载星玩");
		gameName.setTextColor(Color.BLACK);
		gameName.getPaint().setFakeBoldText(true);
		gameName.setTextSize(22);
		RelativeLayout.LayoutParams gameNameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gameNameParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameName.setLayoutParams(gameNameParam);
		gameName.setGravity(Gravity.CENTER);
		reLayout.addView(gameName);

		// 标题结束

		LinearLayout layout = new LinearLayout(getContext());
		// Fixed 160dp block for the description and progress rows. Its height does not grow with
		// the description text.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 160));
		layout.setBackgroundColor(Color.WHITE);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutParams);
		dialogContent.addView(layout);

		LinearLayout relativeLayout = new LinearLayout(getContext());
		LayoutParams relativeLayoutparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		relativeLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.setLayoutParams(relativeLayoutparam);
		layout.addView(relativeLayout, relativeLayoutparam);

		TextView description = new TextView(getContext());
		RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParam.setMargins(0, dimens5dp * 2, 0, dimens5dp * 2);
		linearLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		description.setGravity(Gravity.CENTER_VERTICAL);
		description.setText("正在下载星玩手游APP，热门游戏、玩家福利、礼品兑换等福利，应有尽有");
		description.setTextSize(18);
		description.setTextColor(Color.BLACK);
		relativeLayout.addView(description, linearLayoutParam);

		 // From here on widgets are built with the activity field rather than getContext(). Both
		 // refer to the Activity passed to the constructor.
		 TextView percent = new TextView(activity);
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 percent.setPadding(0, dimens5dp * 2, 0, dimens5dp);
		 percent.setLayoutParams(params);
		 percent.setGravity(Gravity.LEFT);
		 percent.setText("下载进度:");
		 percent.setTextSize(16);
		 percent.setTextColor(Color.parseColor("#F79646"));
		 relativeLayout.addView(percent);
		// 添加进度条
		 progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		 // Full width and 10dp tall. With a max of 100, a progress value is read directly as a
		 // percentage, e.g. setProgress(37) fills 37% of the bar, in step with percentText.
		 progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimens5dp * 2, 0, 0));
		 progressBar.setMax(100);
		 relativeLayout.addView(progressBar);
		

		// Row under the bar that pins sizeText to the left edge and percentText to the right edge
		// on the same line.
		RelativeLayout child = new RelativeLayout(activity);
		RelativeLayout.LayoutParams childParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		childParam.setMargins(0, dimens5dp, 0, 0);
		relativeLayout.addView(child, childParam);

		sizeText = new TextView(activity);
		RelativeLayout.LayoutParams sizeTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		sizeText.setGravity(Gravity.LEFT);
		// Initial label, shown until it is changed through getSizeText.
		sizeText.setText("0MB/4MB");
		sizeText.setTextSize(16);
		sizeText.setTextColor(Color.parseColor("#F79646"));
		child.addView(sizeText, sizeTextParam);

		percentText = new TextView(activity);
		RelativeLayout.LayoutParams percentTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		percentTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		percentText.setGravity(Gravity.RIGHT);
		percentText.setText("0%");
		percentText.setTextSize(16);
		percentText.setTextColor(Color.parseColor("#F79646"));
		child.addView(percentText, percentTextParam);
		// cancel button
		cancelButton = new Button(activity);
		cancelButton.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("zendanix_orange_press.png"));
		LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtil.getDip(getContext(), 45));
		// This BOTTOM gravity is replaced by the CENTER set a few lines later, so the label ends
		// up centred.
		cancelButton.setGravity(Gravity.BOTTOM);
		cancelButton.setLayoutParams(cancelParam);
		cancelButton.setText("取消下载");
		cancelButton.setTextSize(16);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the whole host Activity rather than removing this view from its parent.
				activity.finish();
			}
		});
		dialogContent.addView(cancelButton);
		// 新建一个面板用于存下次再说和立即安装
		buttonPanel = new RelativeLayout(activity);
		RelativeLayout.LayoutParams panelParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogContent.addView(buttonPanel, panelParam);
		// INVISIBLE rather than GONE keeps the panel's measured height in the card while it is
		// hidden.
		buttonPanel.setVisibility(View.INVISIBLE);
		// 下次再说
		laterButton = new Button(activity);
		RelativeLayout.LayoutParams laterButtonParam = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(activity, 125), DrawableUtil.getDip(activity, 45));
		laterButtonParam.setMargins(0, 0, DrawableUtil.getDip(activity, 5), 0);
		// The two 125dp buttons, with their 5dp inner margins, fill the 260dp content width
		// exactly: 125 + 5 + 5 + 125 = 260, one pinned left and one right.
		laterButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		laterButton.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("zendanix_konzhongkuan.png"));
		laterButton.setLayoutParams(laterButtonParam);
		laterButton.setGravity(Gravity.CENTER);
		laterButton.setText("下次再说");
		laterButton.setTextSize(16);
		laterButton.setTextColor(Color.parseColor("#F79646"));
		buttonPanel.addView(laterButton, laterButtonParam);
		// 立即安装
		installButton = new Button(activity);
		// Same background as cancelButton. Neither this nor laterButton gets a click listener
		// here, so clicks do nothing until one is attached through the getters.
		installButton.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("zendanix_orange_press.png"));
		RelativeLayout.LayoutParams installButtonParam = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(activity, 125), DrawableUtil.getDip(activity, 45));
		installButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installButtonParam.setMargins(dimens5dp, 0, 0, 0);
		installButton.setLayoutParams(installButtonParam);
		installButton.setGravity(Gravity.CENTER);
		installButton.setText("立即安装");
		installButton.setTextColor(Color.WHITE);
		installButton.setTextSize(16);
		installButton.setTextColor(Color.WHITE);
		buttonPanel.addView(installButton, installButtonParam);
	}

	/**
	 * Each getter returns the widget created in initView, or null when the Context constructor was
	 * used.
	 */
	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getInstallButton() {
		return installButton;
	}

	public RelativeLayout getButtonPanel() {
		return buttonPanel;
	}

	public Button getLaterButton() {
		return laterButton;
	}

	public TextView getSizeText() {
		return sizeText;
	}

	public TextView getPercentText() {
		return percentText;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	@Override
	public void onClick(View v) {
	
	}
}
