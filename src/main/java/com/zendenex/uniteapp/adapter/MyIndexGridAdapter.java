/*
 * Fills grid cells with an app icon and a short name from a JSON array. The constructor fixes a
 * text color resource and an image height. These, like isTop4, are applied only when a cell is
 * first inflated, so changing isTop4 later affects only new cells. Each bind sets the label and
 * starts a delayed load of the icon path. It then sets a bundled drawable when the item carries an
 * imageR resource id.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

/** 
 * 应用列表
 */
public class MyIndexGridAdapter extends BaseAdapter{

	public JSONArray list = new JSONArray();

	private int textColor = 0;//文本颜色
	private int imageHeight = 0;//图片高度dp
	public boolean isTop4 = false;

	private LayoutInflater mInflater;
	private Context mContext;

	public MyIndexGridAdapter(Context context, int textShowColorId, int imageHeightDp) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		
		// Non-positive arguments leave the field at 0, which getView treats as no custom color and
		// as a zero base height.
		if(textShowColorId > 0){
			this.textColor = textShowColorId;
		}
		if(imageHeightDp > 0){
			this.imageHeight = imageHeightDp;
		}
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

			convertView = mInflater.inflate(R.layout.item_index_gridview, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text);

			//设置大小
			if(this.textColor > 0){
				// With a custom color the image gets 24 extra height units instead of 12:
				// imageHeight 40 gives 64 here and 52 in the else branch. LayoutParams takes the
				// value as pixels, with no dp conversion.
				viewHolder.textView.setTextColor(mContext.getResources().getColor(this.textColor));
				viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

				LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.imageHeight+24);
				viewHolder.imageView.setLayoutParams(layoutParams);

			}else{
				LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.imageHeight+12);
				viewHolder.imageView.setLayoutParams(layoutParams);
			}
			
			if(isTop4){
				viewHolder.textView.setPadding(0, 10, 0, 0);
			}

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}
		JSONObject obj = this.list.getJSONObject(position);
		
		viewHolder.textView.setText(obj.getString("shortName"));
		
		// A missing icon key passes an empty path to the loader.
		String imagePath = "";
		if(obj.containsKey("icon"))
			imagePath = obj.getString("icon");
		
		//加载图片
		ImageUtils.delayLoadImage(mContext, imagePath, viewHolder.imageView);
		
		//如果有本地图片资源，使用本地资源
		if(obj.containsKey("imageR")){
			// Set after the delayed load has started, so a bundled resource id is shown in the
			// view at bind time.
			viewHolder.imageView.setImageResource(obj.getIntValue("imageR"));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
