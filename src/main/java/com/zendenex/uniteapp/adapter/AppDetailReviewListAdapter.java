/*
 * Binds a JSON array of review objects to list rows, one row per element, each showing a name, a
 * star rating, a time string and the review text. Callers fill the public list and refresh. The
 * list view then drives getCount, getItem and getView, and row views are reused through a holder
 * stored as the view's tag.
 */
package com.zendenex.uniteapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

/**
 * 应用评论列表的adapter
 */
public class AppDetailReviewListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Public so callers can replace or append entries; it starts empty, so getCount returns 0
	 * before any data arrives.
	 */
	public JSONArray list = new JSONArray();

	public AppDetailReviewListAdapter(Context context) {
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
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, hence the InflateParams suppression; the holder built
			// here is attached with setTag so a recycled view skips the findViewById lookups.
			convertView = inflater.inflate(R.layout.app_detail_review_cell, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.cell_appreviews_name);
			viewHolder.ratingBarStar = (RatingBar) convertView.findViewById(R.id.cell_appreviews_star);
			viewHolder.tv_createdate = (TextView) convertView.findViewById(R.id.cell_appreviews_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.cell_appreviews_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each field falls back to an empty string or 0 when its key is absent, so a recycled row
		// never keeps values from an earlier review.
		JSONObject obj = list.getJSONObject(position);

		String name = "";
		if (obj.containsKey("name")) {
			name = obj.getString("name");
		}
		viewHolder.tv_name.setText(name);

		int star = 0;
		if (obj.containsKey("star")) {
			// getIntValue converts the stored value to an int: "star": 4 fills four stars, and a
			// missing key leaves none.
			star = obj.getIntValue("star");
		}
		viewHolder.ratingBarStar.setRating(star);

		String time = "";
		if (obj.containsKey("time")) {
			time = obj.getString("time");
		}
		viewHolder.tv_createdate.setText(time);

		String review = "";
		if (obj.containsKey("review")) {
			review = obj.getString("review");
		}
		viewHolder.tv_content.setText(review);

		return convertView;
	}

	class ViewHolder {// 优化viewHolder
		private TextView tv_name;
		private RatingBar ratingBarStar;
		private TextView tv_createdate;
		private TextView tv_content;
	}

}
