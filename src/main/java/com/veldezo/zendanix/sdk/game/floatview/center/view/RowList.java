/*
 * Static helpers that give the center panels a common row style. A screen calls create once to put
 * a padded vertical list inside a ScrollView in its container. It then calls addRow for each
 * entry; clearing the returned list with removeAllViews and adding again rebuilds the screen.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

/**
 * The scrolling list of rows that PersonCenterView, SecurityView and SettingsView show under their
 * title bar.
 */
final class RowList {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private RowList() {
	}

	/**
	 * Adds a scroll view filling container and returns the vertical list inside it.
	 */
	static LinearLayout create(Context context, ViewGroup container) {
		// A ScrollView takes a single child, so every row goes into one vertical LinearLayout that
		// scrolls as a whole.
		ScrollView scrollView = new ScrollView(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = DrawableUtil.getDip(context, 10);
		list.setPadding(padding, padding, padding, padding);
		scrollView.addView(list);
		container.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return list;
	}

	/**
	 * Adds a framed row: label on the left, value text on the right; a null listener leaves the
	 * row not clickable.
	 */
	static void addRow(Context context, LinearLayout list, String label, String value,
			View.OnClickListener listener) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = DrawableUtil.getDip(context, 10);
		row.setPadding(padding, 0, padding, 0);
		row.setBackgroundDrawable(DrawableUtil.createStrokedDrawable(context, 0xffffffff, 4, 0xffdddddd, 1.0f));
		row.setContentDescription(label);
		if (listener != null) {
			row.setOnClickListener(listener);
		}

		TextView labelView = new TextView(context);
		labelView.setText(label);
		labelView.setTextSize(15);
		labelView.setTextColor(0xff333333);
		// A width of 0 with weight 1 lets the label take all the space left over, which pushes the
		// value text to the right edge.
		row.addView(labelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		TextView valueView = new TextView(context);
		valueView.setText(value);
		valueView.setTextSize(13);
		valueView.setTextColor(SdkThemeColors.getTextColor());
		row.addView(valueView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DrawableUtil.getDip(context, 44));
		lp.setMargins(0, DrawableUtil.getDip(context, 6), 0, 0);
		list.addView(row, lp);
	}
}
