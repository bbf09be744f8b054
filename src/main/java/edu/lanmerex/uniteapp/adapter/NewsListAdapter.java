/*
 * Renders news rows in one of two layouts, chosen by how many images an item has. Three or more
 * images use the second layout and show the first three in a row. Fewer use the first layout with
 * at most one thumbnail, hidden when there is none. All image loads share one
 * CenterCorpImageLoadListener instance. The three row images are resized on every bind to split
 * the screen width.
 */
package edu.lanmerex.uniteapp.adapter;

import android.content.Context;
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
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

/** 
 * 
 * 新闻列表
 */
public class NewsListAdapter extends BaseAdapter{

	public JSONArray list = new JSONArray();

	private LayoutInflater mInflater;
	private Context mContext;
	
	private CenterCorpImageLoadListener listener = new CenterCorpImageLoadListener();
	
	public NewsListAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		
	}

	@Override
	public int getCount() {
		// Treats a null list as empty, since the field is public and callers may replace it.
		return this.list==null?0:this.list.size();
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
		ViewHolder vh = null;

		// A convertView whose tag is not a ViewHolder is dropped and a fresh row inflated, so
		// views from other layouts are never reused.
		if(convertView ==null || !(convertView.getTag() instanceof  ViewHolder)){

			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_news_list, null);

			vh.ll_style1 = (LinearLayout) convertView.findViewById(R.id.ll_style1);
			vh.ll_style2 = (LinearLayout) convertView.findViewById(R.id.ll_style2);

			vh.title1 = (TextView) convertView.findViewById(R.id.title1);
			vh.title2 = (TextView) convertView.findViewById(R.id.title2);
			vh.tv_createDate = (TextView) convertView.findViewById(R.id.tv_createDate);
			vh.tv_hitnums = (TextView) convertView.findViewById(R.id.tv_hitnums);
			vh.tv_reviewnums = (TextView) convertView.findViewById(R.id.tv_reviewnums);
			vh.tv_tagname = (TextView) convertView.findViewById(R.id.tv_tagname);

			vh.image1 = (ImageView) convertView.findViewById(R.id.image1);
			vh.image2 = (ImageView) convertView.findViewById(R.id.image2);
			vh.image3 = (ImageView) convertView.findViewById(R.id.image3);
			vh.image4 = (ImageView) convertView.findViewById(R.id.image4);

			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_tagname.setVisibility(View.GONE);
		
		JSONObject obj = list.getJSONObject(position);

		// createDate is shown as the raw string from the JSON, with no date formatting.
		vh.tv_createDate.setText(obj.getString("createDate"));
		// A missing hitsNum shows a count of 0. Visibility is set only when hitsNum is present, so
		// otherwise it stays as the layout or an earlier bind left it.
		if(obj.get("hitsNum") != null){
			vh.tv_hitnums.setText(obj.getString("hitsNum")+"阅读"+" ");
			vh.tv_hitnums.setVisibility(View.VISIBLE);
		}else{
			vh.tv_hitnums.setText("0阅读"+" ");
		}
		// Starts as an empty array so a missing or null images field falls into the single-layout
		// branch with no thumbnail.
		JSONArray images = new JSONArray();
		
		if(obj.containsKey("images") && obj.getJSONArray("images")!=null){
			images = obj.getJSONArray("images");
		}
		
		// For example, 5 images pick the second layout and load images 0 to 2; 1 image picks the
		// first layout with image1 shown; 0 hides image1. Each image entry must be an object with
		// an image key.
		if(images.size() >= 3){
			
			vh.ll_style1.setVisibility(View.GONE);
			vh.ll_style2.setVisibility(View.VISIBLE);

			vh.title2.setText(obj.getString("title"));
			
			ImageUtils.delayLoadImage(mContext, images.getJSONObject(0).getString("image"), vh.image2, listener);
			ImageUtils.delayLoadImage(mContext, images.getJSONObject(1).getString("image"), vh.image3, listener);
			ImageUtils.delayLoadImage(mContext, images.getJSONObject(2).getString("image"), vh.image4, listener);
			
		}else{
			vh.ll_style1.setVisibility(View.VISIBLE);
			vh.ll_style2.setVisibility(View.GONE);
			
			vh.title1.setText(obj.getString("title"));
			if(images.size() > 0){
				ImageUtils.delayLoadImage(mContext, images.getJSONObject(0).getString("image"), vh.image1, listener);
				vh.image1.setVisibility(View.VISIBLE);
			}else{
				vh.image1.setVisibility(View.GONE);
			}
		}

		//三张图片按屏幕宽度均分
		int width = (CommonUtils.getWidth(mContext) - 24) / 3;
		// 24 is the sum of the 10, 2, 2 and 10 margins set below; the rest is split three ways and
		// height keeps a 9:6 ratio. A width of 1080 gives (1080 - 24) / 3 = 352 and 352 * 6 / 9 =
		// 234, integer division truncating.
		int height = width * 6 / 9;

		// New LayoutParams are built on every bind, even for the first layout where these three
		// views are hidden.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.leftMargin = 10;
		vh.image2.setLayoutParams(layoutParams);

		LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
		layoutParams2.leftMargin = 2;
		vh.image3.setLayoutParams(layoutParams2);

		LayoutParams layoutParams3 = new LinearLayout.LayoutParams(width, height);
		layoutParams3.leftMargin = 2;
		layoutParams3.rightMargin = 10;
		vh.image4.setLayoutParams(layoutParams3);

		return convertView;
	}

	class ViewHolder {
		private LinearLayout ll_style1;
		private LinearLayout ll_style2;
		private TextView title1;
		private TextView title2;
		private TextView tv_createDate;
		private TextView tv_hitnums;
		private TextView tv_reviewnums;
		private TextView tv_tagname;

		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
		private ImageView image4;
	}
}
