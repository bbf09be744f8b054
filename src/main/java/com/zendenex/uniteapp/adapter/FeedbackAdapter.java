/*
 * Shows tag cells from a shared JSON array and lets the user toggle each tag on and off. getView
 * paints each cell from the item's selected flag and attaches a click listener. The listener flips
 * both the cell's colors and that flag inside the item object, so the caller reads the user's
 * choices back from list. The view tag mirrors the flag as "1" or "0" for the listener to test.
 */
package com.zendenex.uniteapp.adapter;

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
 * 报错反馈标签列表
 */
public class FeedbackAdapter extends BaseAdapter{

	public JSONArray list = new JSONArray();

	private Context context;
	private LayoutInflater inflater;
	
	//父级控制台
	public Handler parentHandler;
	
	public FeedbackAdapter(Context context){
		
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
		
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.feedback_cell, null);
		}

		// obj and view are final so the listener stays bound to this position's item and cell; a
		// recycled cell gets a new listener on its next bind.
		final JSONObject obj = list.getJSONObject(position);
		
		((TextView)convertView).setText(obj.getString("tagName"));
		
		final TextView view = (TextView) convertView;
		
		boolean selected = obj.getBooleanValue("selected");
		Resources res = context.getResources();
		view.setBackgroundColor(res.getColor(selected ? R.color.main : R.color.white));
		view.setTextColor(res.getColor(selected ? R.color.white : R.color.gray));
		// The tag must be set on every bind, not only on inflate, or a recycled cell would toggle
		// from the previous item's state.
		view.setTag(selected ? "1" : "0");
				
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Resources resource = context.getResources();
				
				Object tag = view.getTag();
				
				// Any tag other than "0" counts as selected; a null tag falls to the else branch
				// and selects the cell.
				if(tag!=null && !"0".equals(tag)){
					view.setBackgroundColor(resource.getColor(R.color.white));
					view.setTextColor(resource.getColor(R.color.gray));
					view.setTag("0");
					
					obj.put("selected", false);
					
				}else{
					view.setBackgroundColor(resource.getColor(R.color.main));
					view.setTextColor(resource.getColor(R.color.white));
					view.setTag("1");
					
					obj.put("selected", true);
				}
			}
		});
		
		return convertView;
	}

}
