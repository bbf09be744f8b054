/*
 * Lists either departments or people, chosen by the public type field. "DEPT" shows only deptName
 * with an arrow; any other value shows a name plus a brief badge. For people, isAddMode swaps the
 * arrow for a checkbox whose checked state is read from PhoneBookAddResultManage.isInAddList, so
 * the selection lives in that object rather than in the adapter. Callers set type, isAddMode and
 * list directly and must refresh the adapter after changing them.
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

public class PhoneBookNLDeptListAdapter extends BaseAdapter {

	/**
	 * The empty default gives person rows; only the exact, case-sensitive string "DEPT" selects
	 * department rows.
	 */
	public String type = "";
	public JSONArray list = new JSONArray();
	/**
	 * Consulted only for non-DEPT rows.
	 */
	public boolean isAddMode = false;
	private Context context = null;
	private LayoutInflater inflater = null;
    /**
     * Queried on every person bind while isAddMode is true, so it must be non-null in that mode.
     */
    private PhoneBookAddResultManage addResultManage = null;
	
	public PhoneBookNLDeptListAdapter(Context context,PhoneBookAddResultManage addResultManage) {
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
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		// One layout serves both row kinds, so every bind below sets each control's visibility to
		// undo whatever a recycled row last showed.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.phonebook_nldept_list_item,
					null);

			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			viewHolder.chk_selected = (CheckBox) convertView.findViewById(R.id.chk_selected);
			viewHolder.imgarrow = (ImageView)convertView.findViewById(R.id.imgarrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		JSONObject obj = (JSONObject)list.get(position);
		
		if ("DEPT".equals(type))
		{
			viewHolder.tv_name.setText(obj.getString("deptName"));
			// Brief and checkbox are hidden here because a recycled row may have been a person row
			// with them visible.
			viewHolder.tv_brief.setVisibility(View.GONE);
			viewHolder.chk_selected.setVisibility(View.GONE);
			viewHolder.imgarrow.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.tv_name.setText(obj.getString("name"));
			viewHolder.tv_brief.setText(obj.getString("brief"));
			viewHolder.tv_brief.setVisibility(View.VISIBLE);
            if(isAddMode)
            {
                // The checkbox only mirrors the manager's state on each bind; nothing here records
                // a change the user makes to it.
                if(addResultManage.isInAddList(obj))
                    viewHolder.chk_selected.setChecked(true);
                else
                    viewHolder.chk_selected.setChecked(false);
                viewHolder.chk_selected.setVisibility(View.VISIBLE);
                viewHolder.imgarrow.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.chk_selected.setVisibility(View.GONE);
                viewHolder.imgarrow.setVisibility(View.VISIBLE);
            }
			// The badge background rotates by position: position 6 gives 6 % 4 = 2, so
			// corner_phone_brief3.
			if( position % 4 == 0)
				viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief1);
			else if( position % 4 == 1)
				viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief2);	
			else if( position % 4 == 2)
				viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief3);	
			else if( position % 4 == 3)
				viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief4);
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
