/*
 * Shows search results as person rows with a name and a brief badge. The public mode field picks
 * the row form: modes 1 and 2 show a checkbox whose state is read from
 * PhoneBookAddResultManage.isInAddList, and any other value shows an arrow. Callers replace list
 * and mode directly and refresh the adapter; selection state is held by the manager, not here.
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

public class PhoneBookSearchAdapter extends BaseAdapter {

	public JSONArray list = new JSONArray();
	/**
	 * The default 0 gives arrow rows; 1 and 2 are treated the same way by this adapter.
	 */
	public int mode = 0;
	private Context context = null;
	private LayoutInflater inflater = null;
    /**
     * Queried on every bind in modes 1 and 2, so it must be non-null then.
     */
    private PhoneBookAddResultManage addResultManage = null;
	
	public PhoneBookSearchAdapter(Context context,PhoneBookAddResultManage addResultManage) {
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
		// Child views are looked up once per inflated row and cached in the tag for recycled rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.phonebook_search_item,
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
		
		viewHolder.tv_name.setText(obj.getString("name"));
		viewHolder.tv_brief.setText(obj.getString("brief"));
		viewHolder.tv_brief.setVisibility(View.VISIBLE);
        // Both controls get an explicit visibility on every bind, so a row recycled from the other
        // mode never keeps the wrong one showing.
        if(mode == 1 || mode == 2)
        {
            // The checked state is re-read from the manager on each bind and is not written back
            // from here.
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
		// The badge background rotates by position: position 9 gives 9 % 4 = 1, so
		// corner_phone_brief2.
		if( position % 4 == 0)
			viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief1);
		else if( position % 4 == 1)
			viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief2);	
		else if( position % 4 == 2)
			viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief3);	
		else if( position % 4 == 3)
			viewHolder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief4);
		return convertView;
	}
	
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_brief;
		private CheckBox chk_selected;
		private ImageView imgarrow;
	}
}
