/*
 * Lists contacts from a JSON array with a name and a brief, in either browse or delete-selection
 * mode. isDelMode switches each row between a checkbox and an arrow. In selection mode the
 * checkbox state comes from the PhoneBookAddResultManage passed in, not from the row. The caller
 * therefore owns the selection and must refresh the list after changing either. Brief backgrounds
 * cycle through four drawables by position.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.activity.PhoneBookAddResultManage;

import edu.lanmerex.uniteapp.R;

/**
 * 联系人列表
 */
public class PhoneBookFreqListAdapter extends BaseAdapter {

	public JSONArray list = new JSONArray();
	public boolean isDelMode = false;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be non-null whenever isDelMode is true, since getView queries it only in that mode.
	 */
	private PhoneBookAddResultManage addResultManage = null;

	public PhoneBookFreqListAdapter(Context context,
			PhoneBookAddResultManage addResultManage) {
		this.context = context;
		this.addResultManage = addResultManage;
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

			convertView = inflater.inflate(R.layout.phonebook_freq_list_item,
					null);

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_brief = (TextView) convertView
					.findViewById(R.id.tv_brief);
			viewHolder.chk_selected = (CheckBox) convertView
					.findViewById(R.id.chk_selected);
			viewHolder.imgarrow = (ImageView) convertView
					.findViewById(R.id.imgarrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Elements must be JSONObject instances; the cast throws otherwise.
		JSONObject obj1 = (JSONObject) list.get(position);
		viewHolder.tv_name.setText(obj1.getString("name"));
		viewHolder.tv_brief.setText(obj1.getString("brief"));

		viewHolder.tv_brief.setVisibility(View.VISIBLE);

		// 选择模式：显示复选框
		if (isDelMode) {
			// Checked state is set in both branches because a recycled row keeps its previous
			// item's checkbox state.
			if (addResultManage.isInAddList(obj1)) {
				viewHolder.chk_selected.setChecked(true);
			} else {
				viewHolder.chk_selected.setChecked(false);
			}
			viewHolder.chk_selected.setVisibility(View.VISIBLE);
			viewHolder.imgarrow.setVisibility(View.GONE);

		} else {
			viewHolder.chk_selected.setVisibility(View.GONE);
			viewHolder.imgarrow.setVisibility(View.VISIBLE);

		}
		// Same four-way cycle as the common-use list: position 6 gives 6 % 4 = 2, the third
		// background.
		if (position % 4 == 0) {
			viewHolder.tv_brief
					.setBackgroundResource(R.drawable.corner_phone_brief1);
		} else if (position % 4 == 1) {
			viewHolder.tv_brief
					.setBackgroundResource(R.drawable.corner_phone_brief2);
		} else if (position % 4 == 2) {
			viewHolder.tv_brief
					.setBackgroundResource(R.drawable.corner_phone_brief3);
		} else if (position % 4 == 3) {
			viewHolder.tv_brief
					.setBackgroundResource(R.drawable.corner_phone_brief4);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_brief;
		private CheckBox chk_selected;
		private ImageView imgarrow;
	}

}
