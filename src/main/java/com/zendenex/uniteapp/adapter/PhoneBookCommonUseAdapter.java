/*
 * Lists common-use entries from a JSON array, each with a title and either an icon or a short
 * brief badge. The img field picks the case. "add" and "del" show the matching drawable and hide
 * the brief. Any other value hides the icon and shows the brief on one of four rounded backgrounds
 * chosen by position. isEditMode and myApps are public state not read within this class.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

import java.util.HashMap;
import java.util.Map;

/** 
 * 通讯录常用功能列表
 */
public class PhoneBookCommonUseAdapter extends BaseAdapter{

	public JSONArray list = new JSONArray();
	public boolean isEditMode = false;
	public Map<String,String> myApps = new HashMap<String,String>();
	
	private Context context;
	private LayoutInflater inflater;
	
	
	public PhoneBookCommonUseAdapter(Context context){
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
		
		ViewHolder holder;
		
		if(convertView==null)
		{
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.phonebook_common_use_cell, null);
			
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject app = list.getJSONObject(position);
		
		holder.tv_title.setText(app.getString("name"));
		holder.tv_brief.setText(app.getString("brief"));
		
		String img = app.getString("img");
		
		
		// Every branch sets both the icon's and the brief's visibility, so a recycled cell
		// switching between icon and brief is fully reset.
		if("add".equals(img))
		{
			holder.img.setImageResource(R.drawable.add);
			holder.img.setVisibility(View.VISIBLE);
			holder.tv_brief.setVisibility(View.GONE);
			
		}else if("del".equals(img))
		{
			holder.img.setImageResource(R.drawable.del);
			holder.img.setVisibility(View.VISIBLE);
			holder.tv_brief.setVisibility(View.GONE);
			
		}
		else
		{
			//隐藏图片，显示简写
			holder.img.setVisibility(View.GONE);
			holder.tv_brief.setVisibility(View.VISIBLE);
			
			// Backgrounds cycle every four rows: position 5 gives 5 % 4 = 1, the second
			// background. Position is never negative, so one branch always applies.
			if (position % 4 == 0) {
				holder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief1);
			} else if (position % 4 == 1) {
				holder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief2);
			} else if (position % 4 == 2) {
				holder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief3);
			} else if (position % 4 == 3) {
				holder.tv_brief.setBackgroundResource(R.drawable.corner_phone_brief4);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_brief;
		private TextView tv_title;
		private ImageView img;
		
	}

}
