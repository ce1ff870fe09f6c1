/*
 * Base class for the floating-box views. It is a RelativeLayout that keeps a shown flag and
 * switches between VISIBLE and GONE through show and close. Each call runs the onShow or onClose
 * hook before the visibility changes, and a call made when the view is already in that state does
 * nothing.
 */
package com.veldezo.zendanix.sdk.game.floatview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 浮动盒子各种view的父类
 * 
 */
public abstract class BaseFloatView extends RelativeLayout {

	/**
	 * Starts false, so the first show call always runs onShow even when the view is already
	 * visible on screen.
	 */
	protected boolean shown = false;

	public BaseFloatView(Context context) {
		super(context);
	}

	public BaseFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseFloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the context reaches RelativeLayout; the extra arguments are not stored or read here.
	 */
	public BaseFloatView(Context context, Object... args) {
		super(context);

	}

	public void close() {
		if (shown) {
			onClose();
			setVisibility(View.GONE);
			shown = false;
		}
	}

	public boolean isShow() {
		return shown;
	}

	// init methods

	protected abstract void init(Context context);

	/**
	 * Subclasses supply these setup steps. Nothing in this class calls them, so each subclass
	 * decides when they run and in what order.
	 */
	protected abstract void initViews(Context context);

	protected abstract void initData(Context context);

	protected abstract void initListeners(Context context);

	// display methods
	protected void onShow() {

	}

	protected void onClose() {

	}

	public void show() {

		if (!shown) {
			onShow();
			setVisibility(View.VISIBLE);

			shown = true;
		}
	}

}
