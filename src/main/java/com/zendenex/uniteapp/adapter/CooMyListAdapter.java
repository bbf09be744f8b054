/*
 * Lists the user's applications from a JSON array, one row each with an icon, a name, a colored
 * status label and a creation time. Callers fill the public list and refresh, and getView reuses
 * row views through a holder stored in the view's tag.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

public class CooMyListAdapter extends BaseAdapter {

	private Context context;
	public JSONArray list = new JSONArray();
	private LayoutInflater inflater;

	public CooMyListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			// Inflated without a parent; the holder keeps the four child views so recycled rows
			// skip the lookups.
			convertView = inflater.inflate(R.layout.item_coo_my, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.coo_apply_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.coo_apply_name);
			viewHolder.status = (TextView) convertView.findViewById(R.id.coo_apply_status);
			viewHolder.time = (TextView) convertView.findViewById(R.id.coo_apply_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cast requires every element to be a JSON object.
		JSONObject obj1 = (JSONObject) list.get(position);
		ImageUtils.delayLoadImage(context, obj1.getString("icon"), viewHolder.icon);
		// A missing or null name shows as empty text.
		viewHolder.name.setText(obj1.getString("name") == null ? "" : obj1.getString("name"));

		// Status 1, 2 and 3 map to pending (orange), approved (blue) and rejected (red). Any other
		// value, including a missing one read as 0, clears the text.
		if (obj1.getIntValue("status") == 1) {
			viewHolder.status.setText("审核中");
			viewHolder.status.setTextColor(Color.rgb(255, 153, 0));
		} else if (obj1.getIntValue("status") == 2) {
			viewHolder.status.setText("已通过");
			viewHolder.status.setTextColor(Color.rgb(27, 130, 209));
		} else if (obj1.getIntValue("status") == 3) {
			viewHolder.status.setText("未通过");
			viewHolder.status.setTextColor(Color.rgb(242, 89, 73));
		} else {
			// Clearing matters because a recycled row may still show an earlier entry's status.
			viewHolder.status.setText("");
		}

		// createDate is read as a Date and shown to the minute using the pattern yyyy-MM-dd HH:mm.
		viewHolder.time.setText(CommonUtils.formatDate(obj1.getDate("createDate"), "yyyy-MM-dd HH:mm"));

		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView status;
		private TextView time;
	}

}
