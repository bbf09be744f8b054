/*
 * Binds the user's own apps into a RecyclerView grid, taking shortName and icon from each JSON
 * entry. In edit mode, a badge on each cell posts a Handler message carrying msgwhat and the
 * position. Otherwise, tapping the cell opens the app through ClickUtils. isEditMode is read on
 * every bind, so callers flip it and then notify the adapter to redraw.
 */
package com.zendenex.uniteapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

public class AppMarketMyAppsAdapter extends RecyclerView.Adapter<AppMarketMyAppsAdapter.ViewHolder> {

	private LayoutInflater mLiLayoutInflater;

	/**
	 * May be null when the three-argument constructor is used; getItemCount guards against that,
	 * and onBindViewHolder assumes it is set.
	 */
	public JSONArray datas;

	private Context mContext;

	private Handler handler;
	// 消息处理
	private int msgwhat = 0;
	// 是否是编辑模式
	public boolean isEditMode = false;

	/**
	 * Leaves datas null, so getItemCount reports 0 and nothing is bound until a caller assigns the
	 * array.
	 */
	public AppMarketMyAppsAdapter(Context context, Handler handler, int msgwhat) {
		this.handler = handler;
		this.msgwhat = msgwhat;
		this.mContext = context;
		mLiLayoutInflater = LayoutInflater.from(mContext);
	}

	public AppMarketMyAppsAdapter(JSONArray datas, Context context, Handler handler, int msgwhat) {
		this.handler = handler;
		this.msgwhat = msgwhat;
		this.datas = datas;
		this.mContext = context;
		mLiLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Inflated against the parent for its layout params but not attached, since RecyclerView
	 * attaches item views itself.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 将布局放在这里
		return new ViewHolder(mLiLayoutInflater.inflate(R.layout.item_grid, parent, false));
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Each element must be a JSON object; the same position is read again for the icon.
		holder.tv_title.setText(datas.getJSONObject(position).getString("shortName"));
		ImageUtils.delayLoadImage(mContext, datas.getJSONObject(position).getString("icon"), holder.img);

		// 如果不是编辑模式，点击图标，则跳转到相应的应用
		if (isEditMode) {
			holder.fl_bg.setBackgroundColor(Color.rgb(246, 246, 246));

			holder.ll_appdel.setVisibility(View.VISIBLE);
			// Cleared because a recycled holder may still carry the open-app listener from a
			// normal-mode bind.
			holder.ll_item.setOnClickListener(null);
			holder.ll_appdel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = msgwhat;
					// No arg2 is set, so the handler gets only the position within datas.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		} else {
			holder.fl_bg.setBackgroundColor(Color.rgb(255, 255, 255));
			holder.ll_appdel.setVisibility(View.GONE);
			holder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ClickUtils.toDoAppClick(mContext, datas.getJSONObject(position));
				}
			});
		}

	}

	/**
	 * A null array counts as empty, e.g. right after the three-argument constructor.
	 */
	@Override
	public int getItemCount() {
		// RecyclerView总共有多少条数据
		return datas == null ? 0 : datas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		// 在ViewHolder里定义需要初始化的控件，比如TextView，ImageView
		TextView tv_title;
		public LinearLayout ll_item;
		ImageView img;
		public LinearLayout ll_appdel;
		public ImageView img_appdel;
		public FrameLayout fl_bg;
		public LinearLayout ll_hidden;

		/**
		 * Looks up each child once per holder so that binding only assigns values and listeners.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			// 在这里去findViewById
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			img = (ImageView) itemView.findViewById(R.id.img);
			fl_bg = (FrameLayout) itemView.findViewById(R.id.fl_bg);
			img_appdel = (ImageView) itemView.findViewById(R.id.img_appdel);
			ll_appdel = (LinearLayout) itemView.findViewById(R.id.ll_appdel);
			ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
			ll_hidden = (LinearLayout) itemView.findViewById(R.id.ll_hidden);
		}
	}

}
