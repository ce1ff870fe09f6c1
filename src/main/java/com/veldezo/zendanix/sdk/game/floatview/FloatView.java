/*
 * Floating button added as an application window over the host activity, moved by touch and docked
 * to the nearer side edge. Its position lives in windowParams, and updateLayout pushes every move
 * to the window manager. The state is an int that setState changes and reports on every change.
 * Touch handling tells a tap, which fires the click callback, from a drag past the touch slop,
 * which follows the finger and then docks. halfHide, expand and collapse are driven from outside.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.c.ResourceKeys;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;

/**
 * 悬浮按钮：加在宿主Activity的窗口上，可拖动，松手后停靠到最近的左右边缘
 */
public class FloatView extends BaseFloatView {

	/** 已关闭 */
	public static final int STATE_CLOSED = 0;
	/** 停靠左侧 */
	public static final int STATE_LEFT = 1;
	/** 停靠右侧 */
	public static final int STATE_RIGHT = 2;
	/** 左侧半隐藏 */
	public static final int STATE_HALF_LEFT = 3;
	/** 手指按下 */
	public static final int STATE_TOUCHING = 4;
	/** 拖动后正在停靠 */
	public static final int STATE_DOCKING = 5;
	/** 右侧半隐藏 */
	public static final int STATE_HALF_RIGHT = 6;
	/** 左侧展开 */
	public static final int STATE_EXPAND_LEFT = 9;
	/** 右侧展开 */
	public static final int STATE_EXPAND_RIGHT = 10;

	/**
	 * Static and shared, like FloatAdvertisementView's flag: false makes the screen size come
	 * from the real metrics (navigation bar hidden).
	 */
	private static boolean navigationIsShow = true;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private ImageView iconView;
	private int iconSize;
	private int screenWidth;
	private int screenHeight;
	private int touchSlop;

	private int state = STATE_CLOSED;
	private int stateBeforeTouch = STATE_LEFT;
	/**
	 * Starts at creation time, so getLastTouchTime reports that time until the first touch; every
	 * DOWN, MOVE, UP or CANCEL refreshes it.
	 */
	private long lastTouchTime = System.currentTimeMillis();
	private float downRawX;
	private float downRawY;
	/**
	 * Window position at ACTION_DOWN; drag moves are applied as offsets from it, not from the last
	 * move.
	 */
	private int downX;
	private int downY;
	private boolean dragging;

	private FloatViewListener listener;
	private FloatViewStateListener stateListener;

	public FloatView(Context activityContext) {
		super(activityContext);
		init(activityContext);
	}

	public static void setNavigationIsShow(boolean show) {
		navigationIsShow = show;
	}

	public void setFloatViewListener(FloatViewListener listener) {
		this.listener = listener;
	}

	public void setStateListener(FloatViewStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public long getLastTouchTime() {
		return lastTouchTime;
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/**
	 * The button's centre decides the side, so the menu opens towards the screen's middle.
	 */
	public boolean isDockedLeft() {
		// With iconSize 144 and screenWidth 1080, x 400 gives a centre of 472, below 540, so the
		// side is left; a right half-hidden button at x 1008 has its centre at 1080, so the side
		// is right.
		return windowParams.x + iconSize / 2 < screenWidth / 2;
	}

	@Override
	protected void init(Context context) {
		initViews(context);
		initData(context);
		initListeners(context);
	}

	@Override
	protected void initViews(Context context) {
		iconSize = DrawableUtil.getDip(context, 48);
		iconView = new ImageView(context);
		iconView.setImageDrawable(DrawableUtil.loadResourceDrawable(FloatBoxManager.getParam(context).appiconHoverBg));
		iconView.setContentDescription(ResourceKeys.WidgetIds.FLOAT_IMAGE_ACCOUNT);
		addView(iconView, new RelativeLayout.LayoutParams(iconSize, iconSize));
	}

	@Override
	protected void initData(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		resetScreenSize();

		windowParams = new WindowManager.LayoutParams();
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys and the keyboard stay with the game; not touch modal, so touches
		// outside the button reach the windows behind; no layout limits, so x may go negative for
		// the half-hidden position.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.x = 0;
		windowParams.y = screenHeight / 3;
	}

	@Override
	protected void initListeners(Context context) {
	}

	@Override
	protected void onShow() {
		// The size is re-read because the screen may have rotated while the button was hidden; if
		// addView throws, the state stays as it was.
		resetScreenSize();
		try {
			windowManager.addView(this, windowParams);
			setState(isDockedLeft() ? STATE_LEFT : STATE_RIGHT);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("显示悬浮框异常");
		}
	}

	@Override
	protected void onClose() {
		try {
			windowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("关闭悬浮框异常");
		}
		// Reached even when removeView throws, so the state always ends as closed.
		setState(STATE_CLOSED);
	}

	/**
	 * Slides half of the button past the edge it is docked at; only a docked button hides.
	 */
	public void halfHide() {
		if (state == STATE_LEFT) {
			// With iconSize 144, x becomes -72 on the left or screenWidth - 72 on the right, at
			// half opacity; expanded, touching or closed buttons are left alone.
			windowParams.x = -iconSize / 2;
			windowParams.alpha = 0.5f;
			updateLayout();
			setState(STATE_HALF_LEFT);
		} else if (state == STATE_RIGHT) {
			windowParams.x = screenWidth - iconSize / 2;
			windowParams.alpha = 0.5f;
			updateLayout();
			setState(STATE_HALF_RIGHT);
		}
	}

	/**
	 * Mode 2: the whole button shows at its edge.
	 */
	public void expand() {
		if (!isShow()) {
			return;
		}
		boolean left = isDockedLeft();
		dock(left);
		// The side is taken from the current x before dock moves the button; collapse later
		// changes only the state, not the position.
		setState(left ? STATE_EXPAND_LEFT : STATE_EXPAND_RIGHT);
	}

	public void collapse() {
		if (state == STATE_EXPAND_LEFT) {
			setState(STATE_LEFT);
		} else if (state == STATE_EXPAND_RIGHT) {
			setState(STATE_RIGHT);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchTime = System.currentTimeMillis();
				// Returning true for DOWN is what makes MOVE and UP reach this view; the state at
				// the press is kept so UP can tell a half-hidden tap from a normal one.
				stateBeforeTouch = state;
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				downX = windowParams.x;
				downY = windowParams.y;
				dragging = false;
				setState(STATE_TOUCHING);
				return true;
			case MotionEvent.ACTION_MOVE: {
				lastTouchTime = System.currentTimeMillis();
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				// Movement must exceed the touch slop on either axis before the button follows the
				// finger; below that the gesture stays a tap. Full opacity undoes the half-hidden
				// look.
				if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
					dragging = true;
					windowParams.alpha = 1.0f;
				}
				if (dragging) {
					// Offsets are truncated to int and the button is kept on screen: with downX 0,
					// dx 300.7, screenWidth 1080 and iconSize 144, x becomes 300, and any value
					// above 936 is capped at 936.
					windowParams.x = clamp(downX + (int) dx, 0, screenWidth - iconSize);
					windowParams.y = clamp(downY + (int) dy, 0, screenHeight - iconSize);
					updateLayout();
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastTouchTime = System.currentTimeMillis();
				if (dragging) {
					setState(STATE_DOCKING);
					boolean left = isDockedLeft();
					dock(left);
					setState(left ? STATE_LEFT : STATE_RIGHT);
				} else if (stateBeforeTouch == STATE_HALF_LEFT || stateBeforeTouch == STATE_HALF_RIGHT) {
					// The first tap on a half-hidden button only brings it back.
					boolean left = stateBeforeTouch == STATE_HALF_LEFT;
					dock(left);
					setState(left ? STATE_LEFT : STATE_RIGHT);
				} else {
					setState(isDockedLeft() ? STATE_LEFT : STATE_RIGHT);
					// A cancelled tap only restores the side state; the click fires on ACTION_UP
					// alone.
					if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
						listener.onFloatBoxClick();
					}
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resetScreenSize();
		if (isShow()) {
			// y is kept inside the new height, and x snaps to the side its centre falls on under
			// the new width. A right-docked x of 936 on a 1080 px portrait screen has its centre
			// at 1008, past 960 on a 1920 px landscape width, so it moves to 1776.
			windowParams.y = clamp(windowParams.y, 0, screenHeight - iconSize);
			dock(isDockedLeft());
		}
	}

	private void dock(boolean left) {
		windowParams.x = left ? 0 : screenWidth - iconSize;
		windowParams.alpha = 1.0f;
		updateLayout();
	}

	private void updateLayout() {
		// Skips the window manager while the view is neither shown nor in an open state; update
		// failures are printed and otherwise ignored.
		if (isShow() || state != STATE_CLOSED) {
			try {
				windowManager.updateViewLayout(this, windowParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setState(int newState) {
		int oldState = state;
		state = newState;
		// Listeners hear only real changes; setting LEFT while already LEFT reports nothing.
		if (oldState != newState && stateListener != null) {
			stateListener.onFloatViewStateChanged(oldState, newState);
		}
	}

	private static int clamp(int value, int min, int max) {
		// If max is below min, as when the screen is smaller than the icon, the result is min, so
		// clamp(50, 0, -44) returns 0.
		return Math.max(min, Math.min(value, Math.max(min, max)));
	}

	private void resetScreenSize() {
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// Real metrics include the navigation bar area but need API 17, so older devices always
		// use getMetrics.
		if (!navigationIsShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
		}
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Width and height are swapped when they disagree with the current orientation, so
		// 1080x1920 in landscape becomes 1920x1080.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (screenWidth < screenHeight) {
				int t = screenWidth;
				screenWidth = screenHeight;
				screenHeight = t;
			}
		} else if (screenWidth > screenHeight) {
			int t = screenWidth;
			screenWidth = screenHeight;
			screenHeight = t;
		}
	}

	/**
	 * 点击悬浮按钮
	 */
	public interface FloatViewListener {
		void onFloatBoxClick();
	}

	/**
	 * 悬浮按钮状态变化：0关闭 1左 2右 3左半隐藏 4按下 5停靠中 6右半隐藏 9左展开 10右展开
	 */
	public interface FloatViewStateListener {
		void onFloatViewStateChanged(int oldState, int currState);
	}
}
