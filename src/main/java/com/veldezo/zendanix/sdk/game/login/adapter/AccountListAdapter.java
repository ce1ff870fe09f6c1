/*
 * List adapter that shows each account map's NAME entry in a row built in code, with a close icon
 * on the right that reports the row position to an OnItemClickListener.
 * SdkThemeColors.typeThemeColors sets the row sizing: 1 or 2 gives 35 dp rows with 12sp text, and
 * any other value gives 30 dp rows with 10sp text. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.veldezo.zendanix.sdk.game.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

import java.util.List;
import java.util.Map;

public class AccountListAdapter extends BaseAdapter {

	/**
	 * Holds a row's two child views so a recycled row can be refilled without being rebuilt.
	 */
	public static class ViewHolder {
		public TextView titleText;
		public ImageView closeButton;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private Context context;
	/**
	 * Held by reference, so changes show up after notifyDataSetChanged; null gives zero rows.
	 */
	private List<Map<String, String>> items;
	private OnItemClickListener listener;

	public AccountListAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Theme 1 or 2 gives a 35 dp square with 8 dp padding, otherwise 30 dp with 10 dp padding,
	 * leaving icon areas of 19 and 10 dp; the icon is always aligned to the parent's right edge.
	 */
	private ImageView createCloseButton() {
		RelativeLayout.LayoutParams closeParam;
		ImageView closeButton = new ImageView(context);

		if (SdkThemeColors.typeThemeColors == 1
				|| SdkThemeColors.typeThemeColors == 2) {
			closeParam = new RelativeLayout.LayoutParams(
					DrawableUtil.getDip(context, 35),
					DrawableUtil.getDip(context, 35));
			closeButton.setPadding(DrawableUtil.getDip(context, 8),
					DrawableUtil.getDip(context, 8),
					DrawableUtil.getDip(context, 8),
					DrawableUtil.getDip(context, 8));
			closeButton.setImageDrawable(DrawableUtil
					.loadResourceDrawable("shoumeg_close_dele.png"));
		} else {

			closeParam = new RelativeLayout.LayoutParams(
					DrawableUtil.getDip(context, 30),
					DrawableUtil.getDip(context, 30));
			closeButton.setPadding(DrawableUtil.getDip(context, 10),
					DrawableUtil.getDip(context, 10),
					DrawableUtil.getDip(context, 10),
					DrawableUtil.getDip(context, 10));
			closeButton.setImageDrawable(DrawableUtil
					.loadResourceDrawable("zendanix_close_dele2.png"));
		}

		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		closeButton.setLayoutParams(closeParam);
		return closeButton;
	}

	/**
	 * Single-line grey text, vertically centred; themes 1 and 2 pad both sides by 5 dp, while
	 * other themes pad only the left by 2 dp.
	 */
	private TextView createTitleView() {
		RelativeLayout.LayoutParams titleParam;
		TextView titleText = new TextView(context);

		if (SdkThemeColors.typeThemeColors == 1
				|| SdkThemeColors.typeThemeColors == 2) {
			titleParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleText.setPadding(DrawableUtil.getDip(context, 5), 0, DrawableUtil.getDip(context, 5), 0);
			titleText.setTextSize(12);
		} else {
			titleParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleText.setPadding(DrawableUtil.getDip(context, 2), 0, 0, 0);
			titleText.setTextSize(10);
		}

		titleParam.addRule(RelativeLayout.CENTER_VERTICAL);

		titleText.setLayoutParams(titleParam);
		titleText.setSingleLine(true);
		titleText.setTextColor(0xFF999999);
		return titleText;
	}

	/**
	 * Must be set before any close icon is tapped, because the click handler calls it directly.
	 */
	public void setItemListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is built only when there is no view to recycle, and its holder travels with
		// it as the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			RelativeLayout.LayoutParams layoutParam;
			RelativeLayout itemLayout = new RelativeLayout(context);

			if (SdkThemeColors.typeThemeColors == 1
					|| SdkThemeColors.typeThemeColors == 2) {
				layoutParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						DrawableUtil.getDip(context, 35));
			} else {
				layoutParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						DrawableUtil.getDip(context, 30));
			}

			itemLayout.setLayoutParams(layoutParam);
			convertView = itemLayout;

			holder.titleText = createTitleView();
			itemLayout.addView(holder.titleText);
			holder.closeButton = createCloseButton();
			itemLayout.addView(holder.closeButton);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is refilled on every call because a recycled row may have shown another account.
		holder.titleText.setText(items.get(position).get(
				StringResources.DeviceKeys.NAME));
		// The listener is bound again on every call so its captured position matches the row's
		// current item.
		holder.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		return convertView;
	}
}
