/*
 * Builds a login dialog that asks for a game account name. It shows a title bar with a back icon,
 * a label, a text field with a user icon inside a nine-patch frame, a submit button, and an
 * underlined link pinned to the bottom. The constructor sets the title, and initContent builds the
 * view tree and keeps the field, button and link in fields. Clicks on both the button and the link
 * go to onClick, which reports them to the registered InputListener. An empty field shows a toast
 * instead of submitting, and with no listener set, clicks do nothing.
 */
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
	 * Receives this dialog's two actions: onSubmit gets ACTION_CODE and the field's text exactly
	 * as typed, and onLinkClick gets no data.
	 */
	public static interface InputListener {
		void onLinkClick();

		void onSubmit(int actionCode, String result);
	}

	/**
	 * Always 5; every onSubmit call from this dialog passes this value as actionCode.
	 */
	public static final int ACTION_CODE = 5;

	private Button submitButton;
	/**
	 * Assigned only in initContent, so it is null until the content has been built; onClick and
	 * setInputText both dereference it.
	 */
	private EditText inputField;

	private InputListener listener;
	private TextView linkView;

	public AccountInputDialog(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Runs after the super constructor returns; sets the title text, a title size of 20 and a
	 * visible back icon.
	 */
	private void initViews() {
		setTitle(StringResources.accountInputTitle);
		setTitleSize(20);
		setBackIconVisible(true);
	}

	/**
	 * Can be set or replaced at any time, because onClick reads the field at click time; while it
	 * is null, clicks are silently ignored.
	 */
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

		// A 280 dp wide column that holds the form and, at its bottom, the link row.
		RelativeLayout formContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				LayoutParams.MATCH_PARENT);
		formParams.addRule(RelativeLayout.ABOVE, 16);
		formParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(formContainer, formParams);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				DrawableUtil.getDip(context, 320),
				DrawableUtil.getDip(context, 225)));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		formContainer.addView(linearLayout);

		// Base spacing unit of 5 dp; the margins below are multiples of it, e.g. the input frame
		// gets 4 × 5 = 20 dp above and 2 × 5 = 10 dp below.
		int paddingDialog = DrawableUtil.getDip(context, 5);

		LinearLayout labelRow = new LinearLayout(context);
		RelativeLayout.LayoutParams labelRowParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280), LayoutParams.WRAP_CONTENT);
		labelRow.setOrientation(LinearLayout.HORIZONTAL);
		labelRow.setLayoutParams(labelRowParams);
		labelRow.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(labelRow);

		TextView accountLabel = new TextView(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(paddingDialog * 2, 0, paddingDialog * 2, 0);
		accountLabel.setLayoutParams(params);
		accountLabel.setText(StringResources.accountInputLabel);
		accountLabel.setTextColor(Color.BLACK);
		accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		labelRow.addView(accountLabel);

		// The FrameLayout stacks the icon and the EditText on top of each other over the frame's
		// nine-patch background.
		FrameLayout inputFrame = new FrameLayout(context);

		inputFrame.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,
				"edit_text.9.png"));
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				DrawableUtil.getDip(context, 50));
		frameParams.setMargins(0, paddingDialog * 4, 0, paddingDialog * 2);
		inputFrame.setLayoutParams(frameParams);

		linearLayout.addView(inputFrame);

		TextView accountIcon = new TextView(context);
		LinearLayout.LayoutParams accountIconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		accountIcon.setLayoutParams(accountIconParams);
		accountIcon.setPadding(DrawableUtil.getDip(context, 5), 0, 0, 0);
		accountIcon.setGravity(Gravity.CENTER_VERTICAL);
		
		Drawable accountIconDrawable = DrawableUtil.loadResourceDrawable(
				"zendanix_user_account.png");
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
		// first; here they are an 18 by 18 dp square.
		accountIconDrawable.setBounds(0, 0, DrawableUtil.getDip(getContext(), 18),
				DrawableUtil.getDip(getContext(), 18));
		accountIcon.setCompoundDrawables(accountIconDrawable, null, null, null);

		inputFrame.addView(accountIcon);

		inputField = new EditText(context);
		inputField.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The 35 dp left padding keeps typed text clear of the icon, which takes 5 dp of padding
		// plus 18 dp of width, 23 dp in all.
		inputField.setPadding(DrawableUtil.getDip(context, 35), 0, 0, 0);
		// Transparent so the surrounding frame's nine-patch shows through as the field's border.
		inputField.setBackgroundColor(Color.TRANSPARENT);
		inputField.setHint(StringResources.accountInputHint);
		inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputFrame.addView(inputField);

		LinearLayout submitRow = new LinearLayout(context);
		RelativeLayout.LayoutParams submitRowParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				DrawableUtil.getDip(context, 50));
		submitRowParams.setMargins(0, paddingDialog * 2, 0, paddingDialog * 4);
		submitRow.setLayoutParams(submitRowParams);
		submitRow.setOrientation(LinearLayout.HORIZONTAL);
		submitRow.setGravity(Gravity.CENTER);
		linearLayout.addView(submitRow);

		submitButton = new Button(context);
		submitButton.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
				getContext(), SdkThemeColors.getViewBgColor(), 4));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
		params2.setMargins(0, 0, 0, 0);
		// Weight 1 lets the button take the row's free width.
		params2.weight = 1;
		submitButton.setLayoutParams(params2);
		// The button and the link share this listener; onClick tells them apart by object
		// reference.
		submitButton.setOnClickListener(this);
		submitButton.setPadding(0, 0, 0, 0);
		submitButton.setText(StringResources.accountInputSubmit);
		submitButton.setTextSize(16);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setGravity(Gravity.CENTER);
		submitRow.addView(submitButton);

		LinearLayout linkRow = new LinearLayout(context);
		RelativeLayout.LayoutParams linkRowParams = new RelativeLayout.LayoutParams(
				DrawableUtil.getDip(context, 280),
				DrawableUtil.getDip(context, 30));
		// Pins the link row to the bottom of the 280 dp container, under the form.
		linkRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		linkRow.setLayoutParams(linkRowParams);
		linkRow.setOrientation(LinearLayout.HORIZONTAL);
		linkRow.setGravity(Gravity.CENTER_VERTICAL);
		formContainer.addView(linkRow);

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

		linkRow.addView(linkView);

		return root;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new DialogTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Only an exactly empty string is rejected; text made only of spaces passes and is
			// sent untrimmed.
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
	 * Requires initContent to have run, since inputField is null before that; the text set here is
	 * what onSubmit later sends unless the user edits it.
	 */
	public void setInputText(String text) {
		inputField.setText(text);
	}

}
