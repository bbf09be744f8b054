/*
 * Lays out a flat JSON array of links as rows of four icon-and-title slots. getCount converts the
 * link count into a row count, and getView maps row position to list indexes position*4 through
 * position*4+3. For each index that exists, the holder's displayDate fills one slot chosen by a
 * slot index from 0 to 3; each filled slot opens its link through ClickUtils when tapped. Row
 * views and their twelve child references are reused through a holder kept in the view's tag.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

public class CommonLinksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Public so callers can fill it before refreshing; an empty array yields no rows.
	 */
	public JSONArray list = new JSONArray();
	private Context mContext;

	public CommonLinksAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	// 每行显示4个链接
	@Override
	public int getCount() {
		// Ceiling of size / 4: 9 links give 2 + 1 = 3 rows, 8 links give exactly 2, and none give
		// 0.
		return list.size() / 4 + (list.size() % 4 > 0 ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_commonlinks, null);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			viewHolder.item1 = (LinearLayout) convertView.findViewById(R.id.item1);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			viewHolder.item2 = (LinearLayout) convertView.findViewById(R.id.item2);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			viewHolder.item3 = (LinearLayout) convertView.findViewById(R.id.item3);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
			viewHolder.image4 = (ImageView) convertView.findViewById(R.id.image4);
			viewHolder.item4 = (LinearLayout) convertView.findViewById(R.id.item4);
			viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Index of the row's first link; row 2 starts at 2 * 4 = 8.
		int cnt = position * 4;
		for (int i = 0; i < 4; i++) {
			// In the last row, slots past the end of the list are hidden. With 9 links, row 2
			// fills only slot 0.
			if (cnt + i < list.size()) {
				JSONObject obj = list.getJSONObject(cnt + i);
				viewHolder.displayDate(mContext, obj, i);

			} else {
				// Groups the four slot containers so the loop index can pick one directly.
				LinearLayout[] items = {viewHolder.item1, viewHolder.item2, viewHolder.item3, viewHolder.item4};
				// INVISIBLE rather than GONE keeps the hidden slot's space in the row.
				items[i].setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image1;
		LinearLayout item1;
		TextView text1;
		ImageView image2;
		LinearLayout item2;
		TextView text2;
		ImageView image3;
		LinearLayout item3;
		TextView text3;
		ImageView image4;
		LinearLayout item4;
		TextView text4;

		/**
		 * Chooses the image, title and container by slot index i, and a value outside 0 to 3
		 * changes nothing.
		 */
		public void displayDate(final Context mContext, final JSONObject obj, int i) {
			String imgPath = "";
			// With no icon key, or an empty value, no image load is started for the slot.
			if (obj.containsKey("icon")) {
				imgPath = obj.getString("icon");
			}
			if (i == 0) {
				if (!TextUtils.isEmpty(imgPath)) {
					ImageUtils.delayLoadImage(mContext, imgPath, image1);
				}
				text1.setText(obj.getString("shortName"));
				// Made visible on every fill because a recycled row may have had this slot hidden
				// when it showed a shorter row.
				item1.setVisibility(View.VISIBLE);
				item1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// obj is captured at bind time, so the tap opens the link that was bound
						// into this slot.
						ClickUtils.toDoAppClick(mContext, obj);
					}
				});
			} else if (i == 1) {
				if (!TextUtils.isEmpty(imgPath)) {
					ImageUtils.delayLoadImage(mContext, imgPath, image2);
				}
				text2.setText(obj.getString("shortName"));
				item2.setVisibility(View.VISIBLE);
				item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickUtils.toDoAppClick(mContext, obj);
					}
				});
			} else if (i == 2) {
				if (!TextUtils.isEmpty(imgPath)) {
					ImageUtils.delayLoadImage(mContext, imgPath, image3);
				}
				text3.setText(obj.getString("shortName"));
				item3.setVisibility(View.VISIBLE);
				item3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickUtils.toDoAppClick(mContext, obj);
					}
				});
			} else if (i == 3) {
				if (!TextUtils.isEmpty(imgPath)) {
					ImageUtils.delayLoadImage(mContext, imgPath, image4);
				}
				text4.setText(obj.getString("shortName"));
				item4.setVisibility(View.VISIBLE);
				item4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClickUtils.toDoAppClick(mContext, obj);
					}
				});
			}

		}
	}
}
