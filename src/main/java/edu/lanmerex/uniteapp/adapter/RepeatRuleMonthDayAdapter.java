package edu.lanmerex.uniteapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复规则的网格: one cell per "day" (or the given key) of list; a cell whose "isSelected" is true
 * is highlighted.
 */
public class RepeatRuleMonthDayAdapter extends BaseAdapter {

	public List<JSONObject> list = new ArrayList<JSONObject>();

	private LayoutInflater inflater;

	private final String key;

	public RepeatRuleMonthDayAdapter(Activity activity) {
		this(activity, "day");
	}

	protected RepeatRuleMonthDayAdapter(Activity activity, String key) {
		inflater = LayoutInflater.from(activity);
		this.key = key;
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
			convertView = inflater.inflate(R.layout.item_repeat_rule_cell, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.repeat_rule_cell);
		JSONObject obj = list.get(position);
		text.setText(obj.getString(key));
		text.setSelected(obj.getBooleanValue("isSelected"));
		return convertView;
	}
}
