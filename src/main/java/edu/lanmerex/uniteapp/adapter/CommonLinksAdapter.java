/*
 * Lays out links from a JSON array four to a row. The row count is the list size divided by four,
 * rounded up. getView walks the four slots of a row and hands each entry to displayDate with its
 * slot index, hiding slots that fall past the end of the list. Each filled slot shows an icon and
 * a short name, and a tap passes the slot's JSON object to the OnItemClickListener given in the
 * constructor.
 */
package edu.lanmerex.uniteapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.ImageUtils;

/**
 * 列表分组
 *
 */
public class CommonLinksAdapter extends BaseAdapter{

	/**
	 * Link entries, each a JSON object read for its icon and shortName keys. Callers fill it
	 * directly.
	 */
	public JSONArray list = new JSONArray();
	
	private Activity activity;
	private LayoutInflater inflater;
	
	/**
	 * May be null. Every click handler checks it before calling.
	 */
	private OnItemClickListener listener;
	
	public CommonLinksAdapter(Activity activity, OnItemClickListener listener) {
		this.activity = activity;
		this.listener = listener;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// For example, 9 links give 9/4 = 2 full rows plus 1 for the remainder, so 3 rows. An
		// empty list gives 0.
		return  list.size()/4 + (list.size()%4>0?1:0);
	}

	@Override
	public Object getItem(int position) {
		return list.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// The row layout is inflated and its twelve child views are found only once per new
			// row. Recycled rows reuse the holder from the tag.
			convertView = inflater.inflate(R.layout.item_commonlinks, null);
			// 1
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.item1 = (LinearLayout) convertView.findViewById(R.id.item1);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			// 2
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.item2 = (LinearLayout) convertView.findViewById(R.id.item2);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			// 3
			holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			holder.item3 = (LinearLayout) convertView.findViewById(R.id.item3);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			// 4
			holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
			holder.item4 = (LinearLayout) convertView.findViewById(R.id.item4);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Row n shows entries 4n to 4n + 3. Slots past the end of the list are hidden and their
		// clicks cleared. For example, row 2 of 9 links fills only slot 0.
		int startPos = position * 4;
		for(int i=0; i<4; i++){
			int idx = startPos + i;
			if(idx < list.size()) {
				final JSONObject obj = list.getJSONObject(idx);
				// displayDate makes the slot visible again, which a recycled row needs after an
				// earlier binding hid that slot.
				displayDate(holder, obj, i);
			} else {
				LinearLayout item = i==0 ? holder.item1 : i==1 ? holder.item2 : i==2 ? holder.item3 : holder.item4;
				item.setVisibility(View.INVISIBLE);
				item.setOnClickListener(null);
			}
		}
		
		return convertView;
	}

	/**
	 * Fills the slot chosen by idx, from 0 to 3; any other value changes nothing. The icon is
	 * loaded only when the entry has a non-empty icon, otherwise the image view is left as it is.
	 */
	void displayDate(final ViewHolder holder, final JSONObject obj, int idx){
		String icon = "";
		if(obj.containsKey("icon")){
			icon = obj.getString("icon");
		}
		
		if(idx == 0) {
			if(!TextUtils.isEmpty(icon))
				ImageUtils.delayLoadImage(activity, icon, holder.image1);
			holder.text1.setText(obj.getString("shortName"));
			holder.item1.setVisibility(View.VISIBLE);
			
			// The listener captures this entry's object, so a tap reports the entry most recently
			// bound to this slot.
			holder.item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null) listener.clicked(obj);
				}
			});
			
		}else if(idx == 1) {
			if(!TextUtils.isEmpty(icon))
				ImageUtils.delayLoadImage(activity, icon, holder.image2);
			holder.text2.setText(obj.getString("shortName"));
			holder.item2.setVisibility(View.VISIBLE);
			
			holder.item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null) listener.clicked(obj);
				}
			});
			
		}else if(idx == 2) {
			if(!TextUtils.isEmpty(icon))
				ImageUtils.delayLoadImage(activity, icon, holder.image3);
			holder.text3.setText(obj.getString("shortName"));
			holder.item3.setVisibility(View.VISIBLE);
			
			holder.item3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null) listener.clicked(obj);
				}
			});
			
		}else if(idx == 3) {
			if(!TextUtils.isEmpty(icon))
				ImageUtils.delayLoadImage(activity, icon, holder.image4);
			holder.text4.setText(obj.getString("shortName"));
			holder.item4.setVisibility(View.VISIBLE);
			
			holder.item4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null) listener.clicked(obj);
				}
			});
			
		}
	}
	
	/**
	 * Receives the JSON object of the tapped link.
	 */
	public interface OnItemClickListener{
		public void clicked(JSONObject obj);
	}
	
	class ViewHolder {
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		
		LinearLayout item1;
		LinearLayout item2;
		LinearLayout item3;
		LinearLayout item4;
		
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
	}

}
