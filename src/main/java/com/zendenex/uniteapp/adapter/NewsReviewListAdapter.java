/*
 * Renders comment rows: the member's avatar and name, the comment text converted to a spannable
 * with emoticons, its creation time, and a nested list of replies. getView reuses a ViewHolder per
 * row. It rebuilds the reply views on every bind by clearing their container and inflating one
 * view per reply.
 */
package com.zendenex.uniteapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.component.emotion.FaceConversionUtil;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import edu.lanmerex.uniteapp.R;

public class NewsReviewListAdapter extends BaseAdapter{

	public JSONArray list = new JSONArray();

	private Context context;
	private LayoutInflater inflater;
	
	//父级控制台
	public Handler parentHandler;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public NewsReviewListAdapter(Context context){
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
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
			context.getResources();
			if(convertView==null)
			{
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_news_review, null);

				vh.img_member_head = (ImageView) convertView.findViewById(R.id.img_member_head);
				vh.member_name = (TextView) convertView.findViewById(R.id.member_name);
				vh.content = (TextView) convertView.findViewById(R.id.content);
				vh.ll_replys = (LinearLayout) convertView.findViewById(R.id.ll_replys);
				vh.create_date = (TextView) convertView.findViewById(R.id.create_date);
				
				convertView.setTag(vh);
				
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			JSONObject jsonObject = list.getJSONObject(position);
			// Each item must carry a member object; it is dereferenced with no null check.
			JSONObject member = jsonObject.getJSONObject("member");
			
			if(member.getString("headImage") != null)
			{
				ImageUtils.delayLoadImage(context, jsonObject.getJSONObject("member").getString("headImage"), vh.img_member_head);
			}
			else
			{
				// Cancelling the pending load and clearing the drawable keeps a recycled row from
				// showing the previous comment's avatar.
				imageLoader.cancelDisplayTask(vh.img_member_head);
				vh.img_member_head.setImageDrawable(null);
			}
			
			vh.member_name.setText(member.getString("name"));
			SpannableString spannableString = FaceConversionUtil.getInstace().
					getExpressionString(context, jsonObject.getString("content"));
			vh.content.setText(spannableString);
			// createDate is read by fastjson as a Date and handed to CommonUtils for display.
			vh.create_date.setText(CommonUtils.formatDateMinutes(jsonObject.getDate("createDate")));
			//移除其他布局
			vh.ll_replys.removeAllViews();
			
			// The container was cleared just above, so a recycled row never keeps its earlier
			// item's replies; a null or empty replys array leaves it empty.
			if(jsonObject.getJSONArray("replys") != null && jsonObject.getJSONArray("replys").size()>0)
			{
				JSONArray arrReplys = jsonObject.getJSONArray("replys");
				for(int i=0;i<arrReplys.size();i++)
				{
					View view = inflater.inflate(R.layout.item_news_review_reply, null);
					TextView tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
					JSONObject reply = arrReplys.getJSONObject(i);
					spannableString = FaceConversionUtil.getInstace().
							getExpressionString(context, reply.getJSONObject("member").getString("name") + "回复: " + reply.getString("content"));
					tv_reply_content.setText(spannableString);
					vh.ll_replys.addView(view);
				}
			}
		return convertView;
	}

	class ViewHolder {
		private ImageView img_member_head;
		private TextView member_name;
		private TextView content;
		private LinearLayout ll_replys;
		private TextView create_date;
	}
}
