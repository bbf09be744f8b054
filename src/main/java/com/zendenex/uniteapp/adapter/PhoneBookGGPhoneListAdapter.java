/*
 * Binds each JSON object in the public list to a recycled row showing a person's name, post, duty,
 * work place, phone, email and "py" text, with a background that rotates through four styles by
 * position. Callers fill or replace list directly, and the adapter only reads it. Tapping a row's
 * call icon collects that item's non-blank callPhone and workPhoneExt values. It posts them as a
 * what=1 Message to the Handler given at construction, which decides what to do with the numbers.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PhoneBookGGPhoneListAdapter extends BaseAdapter {

	/**
	 * Read on every bind and on every click, and each element is cast to JSONObject, so after
	 * changing it the caller must notify the adapter that the data set changed.
	 */
	public JSONArray list = new JSONArray();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Every call-icon click sends to this handler with no null check, so it must be non-null
	 * whenever rows are clickable.
	 */
	private Handler msgHandler = null; 
	
	public PhoneBookGGPhoneListAdapter(Context context,Handler handler) {
		this.context = context;
		msgHandler = handler;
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
		// The id is just the position, so ids do not stay with an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		// A row is inflated and its children looked up only once; the ViewHolder stored as the
		// view's tag lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.phonebook_ggphone_list_item,
					null);

			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_posname = (TextView) convertView
					.findViewById(R.id.tv_posname);
			viewHolder.tv_gwzz = (TextView) convertView.findViewById(R.id.tv_gwzz);
			viewHolder.tv_bgdd = (TextView) convertView.findViewById(R.id.tv_bgdd);
			viewHolder.tv_lxdh = (TextView) convertView.findViewById(R.id.tv_lxdh);
			viewHolder.tv_email = (TextView) convertView.findViewById(R.id.tv_email);
			viewHolder.tv_py = (TextView) convertView.findViewById(R.id.tv_py);
			viewHolder.tv_bgcolor = (View) convertView.findViewById(R.id.tv_bgcolor);
			viewHolder.img_callphone = (ImageView) convertView.findViewById(R.id.img_callphone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		JSONObject obj = (JSONObject)list.get(position);
		
		viewHolder.tv_name.setText(obj.getString("name"));
		viewHolder.tv_posname.setText(obj.getString("postName"));
		viewHolder.tv_gwzz.setText(obj.getString("postDuty"));
		// The three labelled fields get a fixed prefix; a missing key makes the text end in
		// "null", because string concatenation turns null into that word.
		viewHolder.tv_bgdd.setText("办公地点: " + obj.getString("workPlace"));
		viewHolder.tv_lxdh.setText("联系电话: " + obj.getString("workPhone"));
		viewHolder.tv_email.setText("电子邮箱: " + obj.getString("email"));
		viewHolder.tv_py.setText(obj.getString("py"));
		// The four branches cover every non-negative position, so a recycled row always gets a
		// fresh background: positions 0, 4, 8 use style1, and 5 uses style2 since 5 % 4 = 1.
		if (position % 4 == 0)
			viewHolder.tv_bgcolor.setBackgroundResource(R.drawable.phonebook_ggphone_list_bg_style1);
		else if (position % 4 == 1)
			viewHolder.tv_bgcolor.setBackgroundResource(R.drawable.phonebook_ggphone_list_bg_style2);
		else if (position % 4 == 2)
			viewHolder.tv_bgcolor.setBackgroundResource(R.drawable.phonebook_ggphone_list_bg_style3);
		else if (position % 4 == 3)
			viewHolder.tv_bgcolor.setBackgroundResource(R.drawable.phonebook_ggphone_list_bg_style4);
		
		// A new listener is set on each bind so the captured position matches the row's current
		// item; a recycled view would otherwise act for the item it showed before.
		viewHolder.img_callphone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The item is looked up again at click time, so the click uses whatever object
				// sits at that position when the user taps.
				JSONObject obj = (JSONObject)list.get(position);
				Message msg = new Message();  
				msg.what = 1;
				// callPhone comes first, then workPhoneExt; blank or missing values are skipped,
				// so the handler may receive a list of zero, one or two numbers.
				List<String> phones = new ArrayList<String>();
				if(StringUtils.isNotBlank(obj.getString("callPhone")))
					phones.add(obj.getString("callPhone"));
				if(StringUtils.isNotBlank(obj.getString("workPhoneExt")))
					phones.add(obj.getString("workPhoneExt"));
				msg.obj = phones;
				msgHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches one inflated row's child views; it lives in the row's tag and is reused whenever the
	 * row is recycled.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_posname;
		private TextView tv_gwzz;
		private TextView tv_bgdd;
		private TextView tv_lxdh;
		private TextView tv_email;
		private TextView tv_py;
		/**
		 * Declared as a plain View because only its background is changed.
		 */
		private View tv_bgcolor;
		private ImageView img_callphone;
	}

}
