/*
 * Builds a modal notice with a fixed title, the caller's message, and a red cancel and a green
 * confirm button side by side. Both buttons report to onClick, which dismisses only on cancel. The
 * confirm button has no action of its own, so callers reach it through getSureButton or the public
 * field and attach one after initView has built it.
 */
package com.veldezo.zendanix.sdk.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.view.GreenButton;
import com.veldezo.zendanix.sdk.base.view.RedButton;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {

	private Button cancelButton;
	public Button sureButton;

	/**
	 * Both constructors overwrite this, even with null, so the default is replaced on every
	 * construction.
	 */
	private String info = StringResources.Text.noticeDefaultInfo;

	public NoticeDialog(Context context, String info) {
		super(context);
		this.info = info;
	}

	/**
	 * The title argument is not shown: the dialog keeps its fixed title.
	 */
	public NoticeDialog(Context context, String title, String info) {
		super(context);
		this.info = info;
	}

	/**
	 * Returns null until initView has built the buttons.
	 */
	public Button getSureButton() {
		return sureButton;
	}

	@Override
	protected int getY() {
		return DrawableUtil.getDip(getContext(), 25);
	}

	@Override
	protected void initView() {
		LinearLayout root = new LinearLayout(getContext());
		root.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
				getContext(), Color.WHITE, 5));
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(rootParams);
		setContentView(root);

		LinearLayout windowParent = new LinearLayout(getContext());
		// The content area is fixed at 260 by 120 dp, with a 10 dp gap above and below, whatever
		// the message length.
		LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(
				DrawableUtil.getDip(getContext(), 260),
				DrawableUtil.getDip(getContext(), 120));
		int padding = DrawableUtil.getDip(getContext(), 10);
		windowParams.setMargins(0, padding, 0, padding);
		windowParent.setOrientation(LinearLayout.VERTICAL);
		windowParent.setLayoutParams(windowParams);
		root.addView(windowParent);

		TextView title = new TextView(getContext());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(getContext(), 30));
		title.setText(StringResources.Text.noticeTitle);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(0xfff79646);
		title.setTextSize(20);
		title.setLayoutParams(titleParams);
		windowParent.addView(title);

		LinearLayout contentParent = new LinearLayout(getContext());
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParent.setGravity(Gravity.CENTER);
		contentParent.setOrientation(LinearLayout.VERTICAL);
		contentParams.setMargins(DrawableUtil.getDip(getContext(), 10), 0,
				DrawableUtil.getDip(getContext(), 10), 0);
		contentParent.setLayoutParams(contentParams);
		windowParent.addView(contentParent);

		TextView content = new TextView(getContext());
		content.setText(info);
		content.setTextColor(Color.BLACK);
		content.setLineSpacing(0f, 1.5f);
		content.setTextSize(16);
		LinearLayout.LayoutParams velvetParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(velvetParams);
		contentParent.addView(content);

		LinearLayout buttons = new LinearLayout(getContext());
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonsParams.setMargins(0, DrawableUtil.getDip(getContext(), 10), 0, 0);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setLayoutParams(buttonsParams);
		windowParent.addView(buttons);

		cancelButton = new RedButton(getContext());
		cancelButton.setText(StringResources.Text.noticeCancelText);
		cancelButton.setTextSize(16);
		cancelButton.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This one params object is shared by both buttons, so each gets the 40 dp left margin:
		// one gap before cancel, one between cancel and confirm.
		buttonParams.setMargins(DrawableUtil.getDip(getContext(), 40), 0, 0, 0);
		cancelButton.setLayoutParams(buttonParams);
		// Padding is 2 dp at top and bottom and five times that, 10 dp, at each side.
		int heightPadding = DrawableUtil.getDip(getContext(), 2);
		cancelButton.setPadding(heightPadding * 5, heightPadding,
				heightPadding * 5, heightPadding);
		cancelButton.setOnClickListener(this);
		buttons.addView(cancelButton);

		sureButton = new GreenButton(getContext());
		sureButton.setText(StringResources.Text.noticeConfirmText);
		sureButton.setTextSize(16);
		sureButton.setTextColor(Color.WHITE);
		sureButton.setLayoutParams(buttonParams);
		sureButton.setPadding(heightPadding * 5, heightPadding,
				heightPadding * 5, heightPadding);
		sureButton.setOnClickListener(this);
		buttons.addView(sureButton);

	}

	@Override
	public void onClick(View v) {
		// A click on the confirm button falls through and does nothing here unless its listener
		// was replaced.
		if (v == cancelButton) {
			dismiss();
		}
	}

	@Override
	protected boolean setDismissOutside() {
		return true;
	}
}
