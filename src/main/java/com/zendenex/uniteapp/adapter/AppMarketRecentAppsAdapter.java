/*
 * Shows recently used apps as icon cells in two modes. In normal mode, a tap on a cell opens the
 * app through ClickUtils. In edit mode, each cell shows an add or delete badge, depending on
 * whether its id is in myApps, and tapping the badge sends a Handler message with msgwhat and the
 * position. Callers set isEditMode and myApps and then refresh the list, because getView reads
 * both on every bind. Row views are reused through a holder stored in the view's tag.
 */
package com.zendenex.uniteapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用市场-最近使用应用的adapter
 */
public class AppMarketRecentAppsAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Starts empty so the three-argument constructor yields a count of 0 until the caller fills or
	 * replaces the array.
	 */
	public JSONArray list = new JSONArray();
	private Context context;

	private Handler handler;
	// 消息处理
	private int msgwhat = 0;
	// 是否是编辑模式
	public boolean isEditMode = false;

	/**
	 * Keys are app ids; only key presence decides which badge a cell shows.
	 */
	public Map<String, String> myApps = new HashMap<>();

	public AppMarketRecentAppsAdapter(Context context, Handler handler, int msgwhat) {
		this.context = context;
		this.handler = handler;
		this.msgwhat = msgwhat;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the caller's array directly in place of the empty default.
	 */
	public AppMarketRecentAppsAdapter(Context context, JSONArray list, Handler handler, int msgwhat) {
		this.context = context;
		this.handler = handler;
		this.msgwhat = msgwhat;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
	public long getItemId(int i) {
		return i;
	}

	/**
	 * 最近使用应用的应用图标item
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			// Inflated without a parent, hence the InflateParams suppression; the holder is kept
			// in the tag for reuse.
			convertView = inflater.inflate(R.layout.appmarket_recent_app_cell, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.fl_bg = (FrameLayout) convertView.findViewById(R.id.fl_bg);
			viewHolder.ll_appdel = (LinearLayout) convertView.findViewById(R.id.ll_appdel);
			viewHolder.img_appdel = (ImageView) convertView.findViewById(R.id.img_appdel);
			viewHolder.ll_item = convertView.findViewById(R.id.ll_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final JSONObject app = list.getJSONObject(position);
		viewHolder.tv_title.setText(app.getString("shortName"));
		ImageUtils.delayLoadImage(context, app.getString("icon"), viewHolder.img);

		// 如果不是编辑模式，点击图标，则跳转到相应的应用
		if (isEditMode) {
			viewHolder.fl_bg.setBackgroundColor(Color.rgb(246, 246, 246));
			// For example, an app whose id is in myApps shows the delete badge, and one that is
			// not shows the add badge.
			if (myApps.containsKey(app.getString("id"))) {
				viewHolder.img_appdel.setImageResource(R.drawable.appdel);
			} else {
				viewHolder.img_appdel.setImageResource(R.drawable.appadd);
			}

			viewHolder.ll_appdel.setVisibility(View.VISIBLE);
			// Cleared because a recycled view may still hold the open-app listener set in normal
			// mode.
			viewHolder.ll_item.setOnClickListener(null);
			viewHolder.ll_appdel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = msgwhat;
					// Only the position is sent; arg2 stays 0, so the handler resolves the entry
					// against this adapter's list.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		} else {
			viewHolder.fl_bg.setBackgroundColor(Color.rgb(255, 255, 255));
			// Hiding the badge also blocks its edit-mode listener, since a GONE view receives no
			// clicks.
			viewHolder.ll_appdel.setVisibility(View.GONE);
			viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads list at tap time, so the entry comes from whichever array the field
					// holds then.
					ClickUtils.toDoAppClick(context, list.getJSONObject(position));
				}
			});
		}
		return convertView;
	}

	class ViewHolder {// 优化viewHolder
		private TextView tv_title;
		private ImageView img;
		private LinearLayout ll_appdel;
		private ImageView img_appdel;
		private FrameLayout fl_bg;
		private View ll_item;
	}

}
