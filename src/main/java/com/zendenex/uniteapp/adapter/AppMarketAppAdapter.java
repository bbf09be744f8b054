/*
 * Shows one category's apps as icon cells and switches between two modes. In normal mode, tapping
 * a cell opens the app; in edit mode, a badge on each cell posts a message to the caller's
 * Handler. The caller sets isEditMode, fills myApps with ids of apps the user already has, then
 * refreshes, and getView reads both on every bind. Each message carries msgwhat, the row position
 * and the category position given to the constructor, so one handler can tell which list and which
 * entry was tapped.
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

public class AppMarketAppAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public JSONArray list;
	private Context context;

	private Handler handler;
	// 消息处理
	private int msgwhat = 0;
	// 是否是编辑模式
	public boolean isEditMode = false;

	/**
	 * Keys are app ids; only containsKey is consulted here, so the values are never read by this
	 * adapter.
	 */
	public Map<String, String> myApps = new HashMap<>();

	/**
	 * Sent as arg2 of each edit message to tell the handler which category list the tapped entry
	 * belongs to.
	 */
	private int catPosition = 0;

	public AppMarketAppAdapter(Context context, JSONArray list, Handler handler, int msgwhat, int catPosition) {
		this.context = context;
		this.handler = handler;
		this.msgwhat = msgwhat;
		this.catPosition = catPosition;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getTotalHeight() {
		// Fifty per entry plus fifty more, or 0 for an empty list: 3 apps give 3 * 50 + 50 = 200.
		return list.size() > 0 ? list.size() * 50 + 50 : 0;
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
	 * 应用市场中的应用图标item
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.appmarket_app_cell, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.fl_bg = (FrameLayout) convertView.findViewById(R.id.fl_bg);
			viewHolder.img_appdel = (ImageView) convertView.findViewById(R.id.img_appdel);
			viewHolder.ll_appdel = (LinearLayout) convertView.findViewById(R.id.ll_appdel);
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
			// An id already in myApps gets the delete badge; any other id gets the add badge.
			if (myApps.containsKey(app.getString("id"))) {
				viewHolder.img_appdel.setImageResource(R.drawable.appdel);
			} else {
				viewHolder.img_appdel.setImageResource(R.drawable.appadd);
			}

			viewHolder.ll_appdel.setVisibility(View.VISIBLE);
			// Cleared because a recycled view may still carry the open-app listener from an
			// earlier normal-mode bind.
			viewHolder.ll_item.setOnClickListener(null);
			viewHolder.ll_appdel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = msgwhat;
					// The position is captured at bind time and is the row index in list, not an
					// app id.
					msg.arg1 = position;
					msg.arg2 = catPosition;
					handler.sendMessage(msg);
				}
			});
		} else {
			// Hiding the badge container also stops its edit-mode listener from receiving taps,
			// since a GONE view gets no clicks.
			viewHolder.fl_bg.setBackgroundColor(Color.rgb(255, 255, 255));
			viewHolder.ll_appdel.setVisibility(View.GONE);
			viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Looks the entry up in list at tap time rather than reusing the object read
					// during the bind.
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
