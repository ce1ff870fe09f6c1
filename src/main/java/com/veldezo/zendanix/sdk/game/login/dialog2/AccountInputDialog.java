package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.DialogTitleBar;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

/**
 * 输入游戏帐号
 */
public class AccountInputDialog extends DialogCommonLayout implements
		OnClickListener {

	/**
	 * The callbacks fire only when a listener is set. With no listener, clicks are ignored without
	 * any feedback.
	 */
	public static interface InputListener {
		void onLinkClick();

		void onSubmit(int actionCode, String result);
	}

	/**
	 * This value is passed as actionCode with every submit, so a shared listener can tell which
	 * dialog the input came from.
	 */
	public static final int ACTION_CODE = 5;

	private Button submitButton;
	private EditText inputField;

	private InputListener listener;
	private TextView linkView;

	public AccountInputDialog(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setTitle(StringResources.accountInputTitle);
		setTitleSize(20);
		setBackIconVisible(true);
	}

	public void setListener(InputListener listener) {
		this.listener = listener;
	}

	@Override
	protected View initContent() {
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(rootParams);

		RelativeLayout formContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				LayoutParams.MATCH_PARENT);
		// Id 16 is not assigned in this class. The form is placed above it only if the enclosing
		// layout has a view with that id.
		formParams.addRule(RelativeLayout.ABOVE, 16);
		formParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(formContainer, formParams);

		LinearLayout linearLayout = new LinearLayout(context);
		// This column is 320 dip wide, while its 280-dip container is narrower, so it may be
		// clipped at the container's edges.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				DrawableUtil.getDip(context, 320),
				DrawableUtil.getDip(context, 225)));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		formContainer.addView(linearLayout);

		int paddingDialog = DrawableUtil.getDip(context, 5);

		LinearLayout mLinearLayout1 = new LinearLayout(context);
		RelativeLayout.LayoutParams mRelativeParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280), LayoutParams.WRAP_CONTENT);
		mLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout1.setLayoutParams(mRelativeParams);
		mLinearLayout1.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(mLinearLayout1);

		TextView mAccountName = new TextView(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(paddingDialog * 2, 0, paddingDialog * 2, 0);
		mAccountName.setLayoutParams(params);
		mAccountName.setText(StringResources.accountInputLabel);
		mAccountName.setTextColor(Color.BLACK);
		mAccountName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mLinearLayout1.addView(mAccountName);

		// The frame stacks the account icon and the text field on top of each other, with the
		// background image behind both.
		FrameLayout mFrame = new FrameLayout(context);

		mFrame.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				"edit_text.9.png"));
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				DrawableUtil.getDip(context, 50));
		frameParams.setMargins(0, paddingDialog * 4, 0, paddingDialog * 2);
		mFrame.setLayoutParams(frameParams);

		linearLayout.addView(mFrame);

		TextView mImageView = new TextView(context);
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(imageViewParams);
		// The icon takes 5 dip of padding plus its 18-dip bounds, ending at 23 dip. The field's
		// 35-dip left padding keeps the text clear of it.
		mImageView.setPadding(DrawableUtil.getDip(context, 5), 0, 0, 0);
		mImageView.setGravity(Gravity.CENTER_VERTICAL);
		
		Drawable drawablemImageView = DrawableUtil.loadResourceDrawable(
				"zendanix_user_account.png");
		// The drawable needs explicit bounds, because setCompoundDrawables draws nothing for a
		// drawable without them.
		drawablemImageView.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		mImageView.setCompoundDrawables(drawablemImageView, null, null, null);

		mFrame.addView(mImageView);

		inputField = new EditText(context);
		inputField.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inputField.setPadding(DrawableUtil.getDip(context, 35), 0, 0, 0);
		inputField.setBackgroundColor(Color.TRANSPARENT);
		inputField.setHint(StringResources.accountInputHint);
		inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mFrame.addView(inputField);

		LinearLayout mLinearLayout2 = new LinearLayout(context);
		RelativeLayout.LayoutParams mReLayoutParams2 = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				DrawableUtil.getDip(context, 50));
		mReLayoutParams2.setMargins(0, paddingDialog * 2, 0, paddingDialog * 4);
		mLinearLayout2.setLayoutParams(mReLayoutParams2);
		mLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout2.setGravity(Gravity.CENTER);
		linearLayout.addView(mLinearLayout2);

		submitButton = new Button(context);
		submitButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
				getContext(), SdkThemeColors.getViewBgColor(), 4));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
		params2.setMargins(0, 0, 0, 0);
		// With weight 1, the button fills the row's 280-dip width.
		params2.weight = 1;
		submitButton.setLayoutParams(params2);
		submitButton.setOnClickListener(this);
		submitButton.setPadding(0, 0, 0, 0);
		submitButton.setText(StringResources.accountInputSubmit);
		submitButton.setTextSize(16);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setGravity(Gravity.CENTER);
		mLinearLayout2.addView(submitButton);

		LinearLayout mLinearLayout3 = new LinearLayout(context);
		RelativeLayout.LayoutParams mReLayoutParams3 = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				DrawableUtil.getDip(context, 30));
		// The link row is pinned to the bottom of the form container, below the input column.
		mReLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mLinearLayout3.setLayoutParams(mReLayoutParams3);
		mLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout3.setGravity(Gravity.CENTER_VERTICAL);
		formContainer.addView(mLinearLayout3);

		linkView = new TextView(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linkView.setLayoutParams(params3);
		linkView.setText(StringResources.accountInputLink);
		linkView.getPaint().setFakeBoldText(false);
		linkView.setTextColor(Color.BLACK);
		linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		linkView.getPaint().setUnderlineText(true);
		linkView.setOnClickListener(this);

		mLinearLayout3.addView(linkView);

		return root;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new DialogTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Only an exactly empty string is rejected. Input made only of spaces is passed on
			// unchanged.
			if (inputField.getText().toString().equals("")) {
				ToastUtil.showToast(context, StringResources.accountInputEmpty);
			} else {
				if (listener != null) {
					listener.onSubmit(ACTION_CODE, inputField.getText()
							.toString());
				}
			}
		} else if (v == linkView) {
			if (listener != null) {
				listener.onLinkClick();
			}
		}
	}

	/**
	 * inputField is created in initContent, so this may only be called after the content has been
	 * built.
	 */
	public void setInputText(String text) {
		inputField.setText(text);
	}

}
