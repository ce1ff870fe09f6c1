/*
 * Shows a floating panel with the account and phone number from UserInfoManager and a button that
 * requests an SMS verification code. The constructor runs init, which builds the centered frame,
 * then calls initViews for the title bar with back and close icons and initData for the texts and
 * send button. onClick routes taps: back and close both report to the FinishListener, while the
 * send button is throttled and calls sendSmsCode. A reply with code "0" passes data.times to the
 * CountdownCallback. A reply whose service is "1" opens an image-code dialog, and what the user
 * enters there is sent again.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;

/**
 *	向账号的手机号发送短信验证码
 * 
 */
public class PhoneVerifyView extends BaseFloatView implements View.OnClickListener {

	private Context context;
	private RelativeLayout contentLayout;
	private ImageView backButton;
	private ImageView closeView;
	private OrangeButton sendButton;
	/**
	 * Time in milliseconds of the last accepted send tap. Starting at 0 makes the first tap always
	 * pass the three-second check.
	 */
	private long lastTime = 0;

	/**
	 * Set through setListener and called in onClick without a null check, so it must be set before
	 * back or close can be tapped.
	 */
	private FinishListener listener;
	
	/**
	 * Used without a null check when a send succeeds with data, so setCountdownCallback must be
	 * called before the send button can get a successful reply.
	 */
	private CountdownCallback countdownCallback;
	
	public PhoneVerifyView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 发送短信验证码
	 * @param imageCode 图形验证码
	 */
	private void sendSmsCode(String imageCode) {
		// Reads the account, core user and session id from UserInfoManager at call time. The image
		// code is empty for a plain tap and is the text typed into the dialog on a resend. A
		// failure only shows its message as a toast.
		ChannelHelper.sendSmsCode(context, 0, 1, UserInfoManager.getUserInfo(context).getLoginAccount(),
				UserInfoManager.getUserInfo(context).getCoreUser(),
				UserInfoManager.getUserInfo(context).getSessionId(),
				"", imageCode,
				new RequestCallback() {

					@Override
					public void onFailure(int errorCode, String errorMsg,
							String url) {
						ToastUtil.showToast(context, errorMsg);
					}

					@Override
					public void onSuccess(Object response, String url) {
						// The cast assumes the request layer delivers a CmdSmsResult.Results; any
						// other type throws ClassCastException before onResult runs.
						onResult((CmdSmsResult.Results) response, url);
					}

					public void onResult(CmdSmsResult.Results result, String url) {
						// Only code "0" counts as sent. The callback gets the reply's times, the
						// send's sequence number, only when data is present.
						if("0".equals(result.code)){
							ToastUtil.showToast(getContext(), result.message);
							if(result.data!=null){
								countdownCallback.setCountdown(result.data.times);
							}
						}else{
							// Only a failure with data.service equal to "1" opens the image
							// verification dialog. Any other failure, including one with null
							// data, just shows the message.
							if(result.data!=null && "1".equals(result.data.service)){
								final ImageVerifyCodeDialog verifyDialog = new ImageVerifyCodeDialog(context, "", "1");
								verifyDialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
									
									@Override
									public void verify(String verifyCode) {
										// The dialog is dismissed before the resend. If the resend
										// again returns service "1", a fresh dialog opens, so the
										// user can keep entering codes. This path bypasses the
										// three-second throttle in onClick.
										verifyDialog.dismiss();
										//显示图形验证码，需要再一次发送短信验证码
										sendSmsCode(verifyCode);
									}
								});
								verifyDialog.show();
							}else{
								ToastUtil.showToast(context, result.message);
							}
						}
					}
		}, "");
	}

	/** 设置返回/关闭时的回调 */
	public void setListener(FinishListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置倒计时回调函数
	 * @param countdownCallback
	 */
	public void setCountdownCallback(CountdownCallback countdownCallback){
		this.countdownCallback = countdownCallback;
	}

	@Override
	protected void init(Context context) {
		this.context = context;
		LinearLayout allLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams allLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		allLayout.setBackgroundColor(0);
		addView(allLayout, allLayoutParams);
		
		contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params;
		// The panel is 490 by 270 dp in landscape and 320 by 470 dp in portrait, centered in the
		// parent. Every child positions itself inside this fixed box.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			params = new RelativeLayout.LayoutParams(
					DrawableUtil.getDip(context, 490),
					DrawableUtil.getDip(context, 270));
		}else{
			params = new RelativeLayout.LayoutParams(
					DrawableUtil.getDip(context, 320),
					DrawableUtil.getDip(context, 470));
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(contentLayout, params);

		LinearLayout border = new LinearLayout(context);
		RelativeLayout.LayoutParams borderParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The border starts 20 dp down. The 38 dp title bar is added later at the top, so it is
		// drawn over the border's upper edge.
		borderParam.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);

		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			border.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "float_big_bg.9.png"));
		} else {
			border.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "portrait_float_big_bg.9.png"));
		}

		contentLayout.addView(border, borderParam);
		// Order matters: initViews adds the title bar to contentLayout first, and initData then
		// places the body 38 dp below it.
		initViews(context);
		initListeners(context);
		initData(context);
	}

	@Override
	protected void initViews(Context context) {
		RelativeLayout titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 38));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "title_orange_bg.9.png"));
		}else{
			titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "portrait_title_bg.9.png"));
		}
		contentLayout.addView(titleLayout, titleParams);

		LinearLayout subTitle = new LinearLayout(context);
		subTitle.setOrientation(LinearLayout.HORIZONTAL);
		subTitle.setGravity(Gravity.BOTTOM);
		RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subParams.setMargins(DrawableUtil.getDip(context, 24),
				DrawableUtil.getDip(context, 2), 0, 0);
		titleLayout.addView(subTitle, subParams);

		TextView subTitleView = new TextView(context);
		LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subTitleParams.setMargins(0, 0, DrawableUtil.getDip(context, 34), 0);
		subTitleView.setGravity(Gravity.CENTER);
		subTitleView.setText(StringResources.phoneVerifyTitle);
		subTitleView.setTextSize(18);
		subTitleView.setTextColor(Color.WHITE);
		subTitle.addView(subTitleView, subTitleParams);

		closeView = new ImageView(context);
		closeView.setImageDrawable(DrawableUtil
				.loadResourceDrawable("close_4.png"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
		closeView
				.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context,8),
						DrawableUtil.getDip(context,8), DrawableUtil.getDip(context,8));
		closeView.setOnClickListener(this);
		titleLayout.addView(closeView, closeParams);

		backButton = new ImageView(context);
		backButton.setImageDrawable(DrawableUtil
				.loadResourceDrawable("go_back2.png"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 30),
				DrawableUtil.getDip(context, 30));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
		backButton
				.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context,8),
						DrawableUtil.getDip(context,8), DrawableUtil.getDip(context,8));
		backButton.setOnClickListener(this);
		titleLayout.addView(backButton, backParams);
	}

	@Override
	protected void initListeners(Context context) {

	}

	@Override
	protected void initData(Context context) {
		RelativeLayout phoneLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams phoneLayoutParams;
		// In portrait the body is fixed at 232 dp high; in landscape it fills the panel. The 38 dp
		// top margin clears the title bar, and the 50 dp padding keeps the texts and the
		// bottom-aligned button off the edges.
		if (FloatBoxManager.getParam(context).isLandscapeMode) {
			phoneLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			phoneLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 232));
		}
		phoneLayoutParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
		phoneLayout.setPadding(0, DrawableUtil.getDip(context, 50), 0, DrawableUtil.getDip(context, 50));
		contentLayout.addView(phoneLayout, phoneLayoutParams);
		
		TextView accountTV = new TextView(context);
		// The id lets phoneTV be placed BELOW this view, so it must stay unique among
		// phoneLayout's children.
		accountTV.setId(112);
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountParams.setMargins(0, DrawableUtil.getDip(context, 30), 0, 0);
		accountTV.setGravity(Gravity.CENTER);
		accountTV.setText(StringResources.accountText+" : "+UserInfoManager.getUserInfo(context).getLoginAccount());
		accountTV.setTextColor(0xff343434);
		accountTV.setTextSize(12);
		phoneLayout.addView(accountTV, accountParams);
		
		TextView phoneTV = new TextView(context);
		RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneParams.addRule(RelativeLayout.BELOW, accountTV.getId());
		phoneTV.setGravity(Gravity.CENTER);
		// The phone number is read once at build time, so this line is not refreshed if the user
		// info changes later.
		phoneTV.setText(StringResources.smsSentToPrefix+" "+UserInfoManager.getUserInfo(context).getPhone()+" 的手机号");
		phoneTV.setTextColor(0xff343434);
		phoneTV.setTextSize(12);
		phoneLayout.addView(phoneTV, phoneParams);

		sendButton = new OrangeButton(context);
		RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 240),
				DrawableUtil.getDip(context, 26));
		sendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sendParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sendButton.setText(StringResources.sendVerifyCodeText);
		sendButton.setTextSize(12);
		sendButton.setTextColor(Color.WHITE);
		sendButton.setOnClickListener(this);
		phoneLayout.addView(sendButton, sendParams);
	}

	@Override
	public void onClick(View v) {
		// Back and close behave the same: both only call listener.onFinish, and this view does not
		// remove itself.
		if (v == backButton) {
			listener.onFinish();
		} else if (v == closeView) {
			listener.onFinish();
		} else if (v == sendButton) {
			// 三秒内不重复发送
			long currentTime = System.currentTimeMillis();
			// Example: an accepted tap at 10,000 ms sets lastTime. A tap at 12,500 ms is dropped
			// because 2,500 < 3,000, and a tap at 13,100 ms is sent. Dropped taps leave lastTime
			// unchanged, so they do not extend the wait.
			if (currentTime - lastTime < 3 * 1000) {
				return;
			}
			lastTime = currentTime;
			sendSmsCode("");
		}
	}

	/**
	 * sendSmsCode之后，倒计的回调
	 *
	 *
	 */
	public interface CountdownCallback{
		
		/**
		 * 设置倒计时
		 * @param countdown
		 */
		public void setCountdown(int countdown);
		
	}
	
}
