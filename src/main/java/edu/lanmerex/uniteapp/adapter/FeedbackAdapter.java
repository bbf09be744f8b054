/*
 * Shows feedback tags from a JSON array as toggles, each cell a TextView holding the tag name. A
 * tag's selected flag is stored in its JSON object, so after the user taps, the chosen set can be
 * read back from list. Each tap flips both the cell's colors and that flag.
 */
package edu.lanmerex.uniteapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

/**
 * 反馈标签
 *
 */
public class FeedbackAdapter extends BaseAdapter{

	public Handler parentHandler;

	public JSONArray list = new JSONArray();
	
	private Context context;
	private LayoutInflater inflater;
	
	public FeedbackAdapter(Context context) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feedback_cell, null);
		}
		
		final JSONObject obj = list.getJSONObject(position);

		// The inflated cell layout's root must itself be a TextView, since it is cast directly.
		final TextView view = (TextView) convertView;
		view.setText(obj.getString("tagName"));
		if (obj.getBooleanValue("selected")) {
			view.setBackgroundColor(context.getResources().getColor(R.color.main));
			view.setTextColor(context.getResources().getColor(R.color.white));
			// The view tag mirrors the selected flag as "1" or "0", and the click handler reads it
			// to decide which way to toggle.
			view.setTag("1");
		} else {
			view.setBackgroundColor(context.getResources().getColor(R.color.white));
			view.setTextColor(context.getResources().getColor(R.color.gray));
			view.setTag("0");
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Resources res = context.getResources();

				Object tag = view.getTag();

				// A missing tag counts as unselected, so the first tap selects.
				if (tag == null || "0".equals(tag)) {
					view.setBackgroundColor(res.getColor(R.color.main));
					view.setTextColor(res.getColor(R.color.white));
					view.setTag("1");

					// Writing the choice back to the JSON object keeps it when the cell is rebound
					// or recycled.
					obj.put("selected", true);
				} else {
					view.setBackgroundColor(res.getColor(R.color.white));
					view.setTextColor(res.getColor(R.color.gray));
					view.setTag("0");

					obj.put("selected", false);
				}

			}
		});
		
		return convertView;
	}

}
