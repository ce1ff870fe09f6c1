/*
 * Shows a horizontal strip of icon-and-label items in its own application window, placed beside a
 * FloatView. expand works as a toggle: each time it opens, it rebuilds the items from the shared
 * SDKFloatBoxParam, measures the strip and positions it against the anchor's window coordinates.
 * An item click or a touch outside the window closes it. The click then reports the item's key
 * through TextListener. Every open, click and touch updates lastTouchTime, which other code can
 * read to see when the menu was last used.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.floatview.listener.TextListener;

import java.util.List;

/**
 * 模式1的菜单栏：展开在悬浮按钮旁边，每个菜单项点击后回调其key
 */
public class MenuBar extends BaseFloatView {

	private WindowManager windowManager;
	/**
	 * Built once in initData and reused for every show. expand only changes x and y before each
	 * show.
	 */
	private WindowManager.LayoutParams windowParams;
	private LinearLayout bar;
	private TextListener textListener;
	/**
	 * Epoch milliseconds of the last open, close, item click or touch on the menu. It starts at
	 * construction time.
	 */
	private long lastTouchTime = System.currentTimeMillis();

	public MenuBar(Context activityContext) {
		super(activityContext);
		init(activityContext);
	}

	public void setTextListener(TextListener textListener) {
		this.textListener = textListener;
	}

	public long getLastTouchTime() {
		return lastTouchTime;
	}

	/**
	 * initViews must run first because it creates bar, which buildItems later fills. initListeners
	 * does nothing.
	 */
	@Override
	protected void init(Context context) {
		initViews(context);
		initData(context);
		initListeners(context);
	}

	@Override
	protected void initViews(Context context) {
		bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// The padding is 6dp at the sides and 3dp at top and bottom, inside a bar fixed at 48dp
		// tall.
		int padding = DrawableUtil.getDip(context, 6);
		bar.setPadding(padding, padding / 2, padding, padding / 2);
		addView(bar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				DrawableUtil.getDip(context, 48)));
	}

	@Override
	protected void initData(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE keeps key input with the game. NOT_TOUCH_MODAL passes touches outside the
		// strip to the windows behind it, and WATCH_OUTSIDE_TOUCH still reports them as
		// ACTION_OUTSIDE, which dispatchTouchEvent uses to close the menu. LAYOUT_NO_LIMITS lets
		// the window extend past the screen edges.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// TOP|LEFT makes x and y plain offsets from the top-left corner.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected void initListeners(Context context) {
	}

	/**
	 * Opens the menu beside the button, or closes it when it is already open.
	 */
	public void expand(FloatView anchor) {
		// The time is recorded before the toggle, so closing counts as use as well as opening.
		lastTouchTime = System.currentTimeMillis();
		if (isShow()) {
			close();
			return;
		}
		Context context = getContext();
		SDKFloatBoxParam p = FloatBoxManager.getParam(context);
		// Items are rebuilt on every open, so a changed menuItems list takes effect the next time
		// the menu opens.
		buildItems(context, p.menuItems);

		boolean left = anchor.isDockedLeft();
		bar.setBackgroundDrawable(DrawableUtil.loadResourceDrawable(left ? p.leftMenuBarBg : p.rightMenuBarBg));
		// Measuring with unspecified specs gives the strip's natural width before it is attached.
		// The right-docked position below needs that width.
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		WindowManager.LayoutParams anchorParams = anchor.getWindowParams();
		// A button that has not been laid out yet reports width 0. In that case 48dp is used
		// instead.
		int anchorWidth = anchor.getWidth() > 0 ? anchor.getWidth() : DrawableUtil.getDip(context, 48);
		// Example: a left-docked button at x=0 and 48px wide puts the menu at x=48. A right-docked
		// button at x=1000 with a 300px-wide menu puts it at x=700, so the menu's right edge meets
		// the button.
		windowParams.x = left ? anchorParams.x + anchorWidth : anchorParams.x - getMeasuredWidth();
		windowParams.y = anchorParams.y;
		show();
	}

	private void buildItems(Context context, List<MenuItem> items) {
		// Old items are removed first, so a null list leaves an empty bar rather than stale items.
		bar.removeAllViews();
		if (items == null) {
			return;
		}
		SDKFloatBoxParam p = FloatBoxManager.getParam(context);
		int color = p.menuItemTextColor;
		// The default colour 0xffffff has no alpha and would be invisible.
		if ((color & 0xff000000) == 0) {
			// ORing in full alpha keeps the RGB part: 0x00336699 becomes 0xff336699. A colour that
			// already has any alpha is kept unchanged.
			color = color | 0xff000000;
		}
		int itemSize = DrawableUtil.getDip(context, 42);
		for (final MenuItem item : items) {
			LinearLayout itemView = new LinearLayout(context);
			itemView.setOrientation(LinearLayout.VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			if (p.menuItemBg != null && p.menuItemBg.length() > 0) {
				itemView.setBackgroundDrawable(DrawableUtil.loadResourceDrawable(p.menuItemBg));
			}
			List<String> content = item.getContent();
			// The icon is added only when content has a second entry. It sits above the label in
			// the vertical item.
			if (content != null && content.size() > 1) {
				ImageView icon = new ImageView(context);
				icon.setImageDrawable(DrawableUtil.loadResourceDrawable(content.get(1)));
				int iconSize = DrawableUtil.getDip(context, 22);
				itemView.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			}
			TextView label = new TextView(context);
			// The label falls back to the key when content is null or empty.
			label.setText(content != null && content.size() > 0 ? content.get(0) : item.getKey());
			label.setTextSize(10);
			label.setTextColor(color);
			label.setGravity(Gravity.CENTER);
			itemView.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The key also becomes the item's accessibility label.
			itemView.setContentDescription(item.getKey());
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lastTouchTime = System.currentTimeMillis();
					// The menu closes before the listener runs, so whatever the listener opens
					// starts with the menu already gone.
					close();
					if (textListener != null) {
						textListener.onSelected(item.getKey());
					}
				}
			});
			// Each item is a fixed 42dp square with a 3dp margin on the left and right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
			lp.setMargins(DrawableUtil.getDip(context, 3), 0, DrawableUtil.getDip(context, 3), 0);
			bar.addView(itemView, lp);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastTouchTime = System.currentTimeMillis();
		// ACTION_OUTSIDE arrives only because of FLAG_WATCH_OUTSIDE_TOUCH. It is consumed here,
		// closes the menu and is not passed to child views.
		if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			close();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onShow() {
		try {
			// A failure in addView is logged and swallowed, so callers of show never see it.
			windowManager.addView(this, windowParams);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("显示悬浮菜单异常");
		}
	}

	@Override
	protected void onClose() {
		try {
			// removeView throws if the view is not attached to this window manager. That exception
			// is caught and logged.
			windowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("关闭悬浮菜单异常");
		}
	}

	/**
	 * 宿主Activity暂停时收起菜单
	 */
	public void onPause() {
		if (isShow()) {
			close();
		}
	}
}
