/*
 * Shows an authorization prompt for phone registration inside the common dialog layout. The
 * content holds a bottom strip with a skip link and, above it, a section with a hint text and an
 * authorize button. The authorize button calls the AuthorizeCallback, while the title bar's close
 * icon and the skip link both end at the ViewCloseCallback, the skip link first reporting a click
 * result through TjUtils. Both callbacks are plain fields set by setters and null-checked at click
 * time, so either may be left unset.
 */
package com.veldezo.zendanix.sdk.game.login.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.base.view.CloseIconTitleBar;
import com.veldezo.zendanix.sdk.base.view.DialogCommonLayout;
import com.veldezo.zendanix.sdk.base.view.TitleBar;

public class PhoneRegisterView extends DialogCommonLayout implements
		View.OnClickListener {
	private TextView phoneRegisterText;

	/**
	 * Called only by the authorize button; until setCallback runs, a tap does nothing.
	 */
	private AuthorizeCallback callback;

	/**
	 * Shared by the close icon and the skip link, so both dismiss through the same path.
	 */
	private ViewCloseCallback viewCloseCallback;

	public PhoneRegisterView(Context context) {
		super(context);
		initDialog();
	}

	private void initDialog() {
		setTitle("手机一键注册");
		setTitleSize(18);
		// With the back icon hidden, the view is left only through the close listener below or the
		// skip link.
		setBackIconVisible(false);
		setOnCloseClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewCloseCallback != null) {
					viewCloseCallback.onClose();
				}
			}
		});
	}

	/**
	 * The strip is 40 dip tall with 8 dip top and bottom padding, leaving 24 dip; the text's 8 dip
	 * bottom margin leaves 16 dip for the 10 sp text. Its id 57 is what the authorize section's
	 * ABOVE rule names.
	 */
	private void createPhoneRegisterText(Context context, RelativeLayout content) {
		RelativeLayout phoneRegisterLayout = new RelativeLayout(context);
		phoneRegisterLayout.setId(57);
		RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtil.getDip(context, 40));
		phoneRegisterLayout.setPadding(0, DrawableUtil.getDip(context, 8), 0,
				DrawableUtil.getDip(context, 8));
		plp.setMargins(DrawableUtil.getDip(context, 30), 0,
				DrawableUtil.getDip(context, 30), 0);
		plp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		content.addView(phoneRegisterLayout, plp);

		phoneRegisterText = new TextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, DrawableUtil.getDip(context, 8));

		phoneRegisterText.setGravity(Gravity.CENTER_HORIZONTAL);
		phoneRegisterText.setText(StringResources.Strings.skipAuthorize);
		phoneRegisterText.setTextSize(10);
		phoneRegisterText.setTextColor(0xff696969);
		phoneRegisterText.setOnClickListener(this);
		phoneRegisterLayout.addView(phoneRegisterText, lp);
	}

	/**
	 * The section spans the space below id 56 and above the skip strip (id 57), inside 30 dip side
	 * margins.
	 */
	private void createAuthorizeSection(Context context, RelativeLayout content) {
		RelativeLayout authorizeSectionLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams laymp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		laymp.addRule(RelativeLayout.BELOW, 56);
		laymp.addRule(RelativeLayout.ABOVE, 57);
		laymp.setMargins(DrawableUtil.getDip(context, 30), 0,
				DrawableUtil.getDip(context, 30), 0);
		authorizeSectionLayout.setGravity(Gravity.CENTER);
		content.addView(authorizeSectionLayout, laymp);

		// 授权按钮
		Button authorizeButton = new Button(context);
		authorizeButton.setId(64);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 26));
		// Theme types 1 and 2 get a rounded rectangle in the theme's view color with radius 4 and
		// zero padding; every other type uses the orange nine-patch and keeps the button's default
		// padding.
		if (SdkThemeColors.typeThemeColors == 1
				|| SdkThemeColors.typeThemeColors == 2) {
			authorizeButton.setPadding(0, 0, 0, 0);

			authorizeButton.setBackgroundDrawable(DrawableUtil
					.createRoundedDrawable(this.getContext(),
							SdkThemeColors.getViewBgColor(), 4));
		} else {
			authorizeButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(
					context, "zendanix_orange_press.9.png"));
		}
		authorizeButton.setTextSize(12);

		// The 26 dip button sits at the bottom of the section, and the hint layout is anchored
		// ABOVE its id 64, so the button must keep that id.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		authorizeButton.setText("授权");
		authorizeButton.setTextColor(Color.WHITE);
		authorizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onAuthorize();
				}
			}
		});
		authorizeButton.setContentDescription("phone-register-btn-authorization");
		authorizeSectionLayout.addView(authorizeButton, lp);

		// 展示提示信息的布局
		RelativeLayout hintMessageLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams hmlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the rest of the section above the button, leaving a 10 dip gap, and centers the
		// hint text within it.
		hmlp.addRule(RelativeLayout.ABOVE, 64);
		hmlp.setMargins(0, 0, 0, DrawableUtil.getDip(context, 10));
		hintMessageLayout.setGravity(Gravity.CENTER);
		authorizeSectionLayout.addView(hintMessageLayout, hmlp);

		TextView hintMessageText = new TextView(context);
		RelativeLayout.LayoutParams hplp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		hplp.setMargins(0, DrawableUtil.getDip(context, 8), 0, 0);
		hintMessageText.setGravity(Gravity.CENTER_HORIZONTAL);
		hintMessageText.setText(StringResources.Strings.authorizeHint);
		hintMessageText.setTextSize(12);
		hintMessageText.setTextColor(0xff696969);
		hintMessageLayout.addView(hintMessageText, hplp);
	}

	// 授权的回调
	public interface AuthorizeCallback {
		/**
		 * Invoked on each tap of the authorize button; the view does not close itself afterwards.
		 */
		void onAuthorize();
	}

	public void setCallback(AuthorizeCallback callback) {
		this.callback = callback;
	}

	@Override
	protected View initContent() {
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(lp1);

		RelativeLayout content = new RelativeLayout(context);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// Content fills root with no margins; the two builders then lay out the strip and the
		// section inside it.
		root.addView(content, clp);

		// The strip with id 57 is added before the section whose ABOVE rule names it.
		createPhoneRegisterText(context, content);
		createAuthorizeSection(context, content);
		return root;
	}

	@Override
	protected TitleBar initTitleBar() {
		return new CloseIconTitleBar(context);
	}

	@Override
	public void onClick(View v) {
		// The skip link passes page key other_login_page, code 63, the current time in
		// milliseconds as a string, TjUtils.getTjCount, false and its own label to
		// clickEventAndResult, then closes through the same callback as the close icon.
		if (v == this.phoneRegisterText) {
			TjUtils.clickEventAndResult(context, "other_login_page", 63,
					String.valueOf(System.currentTimeMillis()),
					TjUtils.getTjCount(context), false, "暂不授权");
			if (viewCloseCallback != null) {
				viewCloseCallback.onClose();
			}
		}
	}

	public void setViewCloseCallback(ViewCloseCallback viewCloseCallback) {
		this.viewCloseCallback = viewCloseCallback;
	}
}
