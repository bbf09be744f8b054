/*
 * Displays point records as a list that mixes two row kinds. Objects whose isTotal flag is true
 * become a summary header with a date description and a point total; all others become an entry
 * with a name, a time and a signed point change. getItemViewType classifies each position and
 * getViewTypeCount reports two types. ListView then hands getView only recycled views of the same
 * kind, so the holder casts in initHead and initContent match. Callers fill the public list
 * directly.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

public class PointListAdapter extends BaseAdapter {
	/**
	 * ListView uses these values as indexes, so they must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_CONTENT = 1;
	private Context context;
	private LayoutInflater inflater;
	public JSONArray list = new JSONArray();

	public PointListAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(c);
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
	public int getItemViewType(int position) {
		JSONObject obj = list.getJSONObject(position);
		// A missing or false isTotal gives a content row; only an explicit true makes a header.
		if (obj.containsKey("isTotal") && obj.getBooleanValue("isTotal"))
			return TYPE_HEAD;
		else
			return TYPE_CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;// 一共有两个布局
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 根据position决定返回的View的类型
		int type = getItemViewType(position);
		JSONObject obj = list.getJSONObject(position);
		switch (type) {
		case TYPE_HEAD:
			return initHead(convertView, obj);
		case TYPE_CONTENT:
			return initContent(convertView, obj);
		}
		return null;
	}

	class ViewHead {
		private TextView tvMonthDesc;
		private TextView tvPoint;
	}

	/**
	 * 初始化积分头
	 */
	private View initHead(View v, JSONObject obj) {
		ViewHead holder;
		// Recycled views arrive only from rows of the same type, so the tag here is always a
		// ViewHead.
		if (v == null) {
			holder = new ViewHead();
			v = inflater.inflate(R.layout.group_point_record, null);
			holder.tvMonthDesc = (TextView) v.findViewById(R.id.point_month_desc);
			holder.tvPoint = (TextView) v.findViewById(R.id.point_num);
			v.setTag(holder);
		} else {
			holder = (ViewHead) v.getTag();
		}
		holder.tvMonthDesc.setText(obj.getString("createDateDesc"));
		// The integer is turned into text by concatenation; getIntValue gives 0 when the key is
		// missing.
		holder.tvPoint.setText("" + obj.getIntValue("point"));
		// The background drawable is rebuilt and set on every bind, with the bg_point colour.
		v.setBackgroundDrawable(CommonUtils.drawCornerBorderBg(0, 0, 0, R.color.bg_point, context));
		return v;
	}

	class ViewContent {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvPoint;
	}

	/**
	 * 初始化积分列表
	 */
	private View initContent(View v, JSONObject obj) {
		ViewContent holder;
		// Because of the view-type split, a recycled view here always carries a ViewContent tag.
		if (v == null) {
			holder = new ViewContent();
			v = inflater.inflate(R.layout.item_point_list, null);
			holder.tvName = (TextView) v.findViewById(R.id.point_name);
			holder.tvTime = (TextView) v.findViewById(R.id.point_time);
			holder.tvPoint = (TextView) v.findViewById(R.id.point_num);
			v.setTag(holder);
		} else {
			holder = (ViewContent) v.getTag();
		}
		holder.tvName.setText(obj.getString("name"));
		holder.tvTime.setText(obj.getString("createDateDesc"));
		// Positive values get a plus sign and orange text, while zero and negative values show as
		// they are in grey: 5 shows "+5", -3 shows "-3", 0 shows "0".
		if(obj.getIntValue("point")>0){
			holder.tvPoint.setText("+"+obj.getIntValue("point"));
			holder.tvPoint.setTextColor(Color.rgb(255, 153, 0));//ff9900
		}else{
			holder.tvPoint.setText(""+obj.getIntValue("point"));
			holder.tvPoint.setTextColor(Color.rgb(153, 153, 153));//999999
		}

		return v;
	}

}
