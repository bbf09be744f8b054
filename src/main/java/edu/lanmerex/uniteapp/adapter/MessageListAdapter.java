/*
 * Binds notification rows from a JSON array: title, formatted notify date, an optional brief, an
 * optional image and an optional footer. On every bind each optional part is shown or hidden from
 * the item's own fields, so recycled rows never carry over a previous message's layout. Blank
 * checks use commons-lang StringUtils, so null, empty and whitespace-only strings all count as
 * absent.
 */
package edu.lanmerex.uniteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import edu.lanmerex.uniteapp.common.AppSettingUtil;
import edu.lanmerex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

import org.apache.commons.lang.StringUtils;

/**
 * 消息列表
 *
 */
public class MessageListAdapter extends BaseAdapter {

	public JSONArray list = new JSONArray();

	private Context context;
	private LayoutInflater inflater;

	public MessageListAdapter(Context context) {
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
		
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_message, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_createdate = (TextView) convertView.findViewById(R.id.tv_createdate);
			holder.ll_cell = (LinearLayout) convertView.findViewById(R.id.ll_cell);
			holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
			holder.line_btm = convertView.findViewById(R.id.line_btm);
			holder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final JSONObject obj = list.getJSONObject(position);


		holder.tv_title.setText(obj.getString("title"));
		// notifyDate is read by fastjson as a Date and formatted by AppSettingUtil.
		holder.tv_createdate.setText(AppSettingUtil.formatDateTime(obj.getDate("notifyDate")));

		// The brief text is set only when shown; a hidden view may keep an older row's text while
		// it is gone.
		if (StringUtils.isBlank(obj.getString("brief"))) {
			holder.tv_content.setVisibility(View.GONE);
		}else{
			holder.tv_content.setText(obj.getString("brief"));
			holder.tv_content.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNotBlank(obj.getString("image"))) {
			holder.img_image.setVisibility(View.VISIBLE);
			ImageUtils.delayLoadImage(context, obj.getString("image"), holder.img_image);
		} else {
			holder.img_image.setVisibility(View.GONE);
		}
		// Unlike brief and image, ref is tested only for null, so an empty ref string still shows
		// the footer line and ll_view.
		if (obj.getString("ref") == null) {
			holder.line_btm.setVisibility(View.GONE);
			holder.ll_view.setVisibility(View.GONE);
		} else {
			holder.line_btm.setVisibility(View.VISIBLE);
			holder.ll_view.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	class ViewHolder {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_createdate;
		private LinearLayout ll_cell;
		private ImageView img_image;
		private View line_btm;
		private LinearLayout ll_view;
	}

}
