/*
 * Renders one of three row kinds, fixed at construction by the type string. "nlphone" shows
 * deptName. "sjphone" shows name, phone number and a brief badge. "ggphone" shows deptName with
 * phoneCount in parentheses. Each kind has its own holder class, and a recycled view is reused
 * only when its tag is that kind's holder; otherwise a fresh layout is inflated. Callers fill the
 * public list directly.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

public class PhoneBookNLListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Set only by the constructor; for any other value getView binds nothing and returns the
	 * passed view as it is.
	 */
	private String type = "";
	public JSONArray list = new JSONArray();

	class ViewHolder{
		private TextView tv_name;
	}
	
	class SJViewHolder{
		private TextView tv_name;
		private TextView tv_phoneno;
		private TextView tv_brief;
	}
	
	class GGViewHolder{
		private TextView tv_name;
		private TextView tv_count;
	}
	
	public PhoneBookNLListAdapter(Context c, String t) {
		mInflater = LayoutInflater.from(c);
		mContext = c;
		type = t;
	}
	
	public int getCount() {
		// A null list counts as zero rows here, but getItem and getView still read it directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View v, ViewGroup parent) {
		
		if ("nlphone".equals(type)) {
			
			ViewHolder temp;
			// instanceof is also false for a null tag, so a recycled view that is not this kind's
			// row is inflated again rather than cast wrongly.
			if(v == null || !(v.getTag() instanceof ViewHolder))
			{
				temp = new ViewHolder();
				v = mInflater.inflate(R.layout.phonebook_nl_item,null);
				temp.tv_name = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(temp);
			}
			else
				temp = (ViewHolder) v.getTag();
			
			// getJSONObject gives the element as a JSONObject, so the field reads below work on it
			// directly.
			JSONObject obj = list.getJSONObject(pos);
			temp.tv_name.setText(obj.getString("deptName"));
			
		} else if ("sjphone".equals(type)) {
			
			SJViewHolder temp;
			if(v == null || !(v.getTag() instanceof SJViewHolder))
			{
				temp = new SJViewHolder();
				v = mInflater.inflate(R.layout.phonebook_sj_item,null);
				temp.tv_name = (TextView) v.findViewById(R.id.tv_name);
				temp.tv_phoneno = (TextView) v.findViewById(R.id.tv_phoneno);
				temp.tv_brief = (TextView) v.findViewById(R.id.tv_brief);
				v.setTag(temp);
			}
			else
				temp = (SJViewHolder) v.getTag();
			
			JSONObject obj = list.getJSONObject(pos);
			
			temp.tv_name.setText(obj.getString("name"));
			temp.tv_phoneno.setText(obj.getString("phoneno"));
			temp.tv_brief.setText(obj.getString("brief"));
			// The badge background rotates by position: pos 3 uses corner_phone_brief4 and pos 4
			// starts again at corner_phone_brief1.
			if( pos % 4 == 0)
				temp.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief1);
			else if( pos % 4 == 1)
				temp.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief2);	
			else if( pos % 4 == 2)
				temp.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief3);	
			else if( pos % 4 == 3)
				temp.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief4);
			
		} else if ("ggphone".equals(type)) {
			
			GGViewHolder temp;
			if(v == null || !(v.getTag() instanceof GGViewHolder))
			{
				temp = new GGViewHolder();
				v = mInflater.inflate(R.layout.phonebook_gg_item,null);
				temp.tv_name = (TextView) v.findViewById(R.id.tv_name);
				temp.tv_count = (TextView) v.findViewById(R.id.tv_count);
				v.setTag(temp);
			}
			else
				temp = (GGViewHolder) v.getTag();
			
			JSONObject obj = list.getJSONObject(pos);
			temp.tv_name.setText(obj.getString("deptName"));
			// The count is wrapped in parentheses, so phoneCount 12 shows "(12)".
			temp.tv_count.setText("(" + obj.getString("phoneCount")+")");
		}
		
		return v;
	}

}
