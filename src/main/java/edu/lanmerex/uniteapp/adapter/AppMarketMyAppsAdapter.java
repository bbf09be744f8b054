/*
 * Shows the user's apps as grid cells in a RecyclerView, each with a short name and an icon loaded
 * by ImageUtils. The public isEditMode flag switches all cells between two states. In normal mode,
 * tapping a cell reports the app to the listener. In edit mode a delete control appears, and
 * tapping it posts a message to the given Handler with what set to msgwhat and arg1 set to the
 * position. The flag is read only while binding, so callers must refresh the adapter after
 * changing it.
 */
package edu.lanmerex.uniteapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.util.ImageUtils;

import java.util.List;

/**
 * 首页导航头，桌面应用
 *
 */
public class AppMarketMyAppsAdapter extends RecyclerView.Adapter<AppMarketMyAppsAdapter.ViewHolder> {

	 private Activity mContext;
	    private LayoutInflater mLiLayoutInflater;
	    /**
	     * Apps shown, in order. With the first constructor it stays null, and getItemCount reports
	     * 0 until a caller sets it.
	     */
	    public List<LgApp> datas;
        AppMarketMyAppsAdapterListener listener;
        public boolean isEditMode = false;
        private Handler handler;
        /**
         * Message code sent on a delete tap, so the owning Handler can tell it apart from its
         * other messages.
         */
        private int msgwhat;
        
        public void setListener(AppMarketMyAppsAdapterListener listener) {
			this.listener = listener;
		}

        public interface AppMarketMyAppsAdapterListener{
            public void clicked(LgApp app);
        }

		/**
		 * This constructor leaves datas null, so a caller must assign it before the cells can show
		 * anything.
		 */
		public AppMarketMyAppsAdapter(Activity context, Handler handler, int msgwhat) {
			this.handler = handler;
			this.msgwhat = msgwhat;
			this.mContext = context;
	    	this.mLiLayoutInflater = LayoutInflater.from(mContext);
		}
		
		public AppMarketMyAppsAdapter(List<LgApp> messages, Activity context, Handler handler, int msgwhat) {
            this.handler = handler;
            this.msgwhat = msgwhat;
            this.datas = messages;
            this.mContext = context;
            this.mLiLayoutInflater = LayoutInflater.from(mContext);
        }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLiLayoutInflater.inflate(R.layout.item_grid, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
        
		final LgApp app = datas.get(position);
		
		holder.tv_title.setText(app.getShortName());
		
		ImageUtils.delayLoadImage(mContext, app.getIcon(), holder.img);

		
		// Edit mode greys the cell and removes the open-on-tap listener, so only the delete
		// control reacts to taps.
		if (isEditMode) {
			holder.fl_bg.setBackgroundColor(Color.rgb(246, 246, 246));
			holder.ll_appdel.setVisibility(View.VISIBLE);
			holder.ll_item.setOnClickListener(null);
			holder.ll_appdel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = msgwhat;
					// arg1 carries the position captured at bind time, for example 2 for the third
					// cell.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		} else {
			// Normal mode restores the white background and hides the delete control, undoing edit
			// mode on a recycled cell.
			holder.fl_bg.setBackgroundColor(Color.rgb(255, 255, 255));
			holder.ll_appdel.setVisibility(View.GONE);
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The app is looked up again at click time, using the position captured at
					// bind time.
					if(listener!=null) listener.clicked(datas.get(position));
				}
			});
		}
		
	}

	@Override
	public int getItemCount() {
		if(datas == null)
			return 0;
		return datas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_title;
		ImageView img;
        public FrameLayout fl_bg;
        public ImageView img_appdel;
        public LinearLayout ll_appdel;
		public LinearLayout ll_item;
		public LinearLayout ll_hidden;
		
		public ViewHolder(final View view) {
			super(view);
			
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			img = (ImageView) view.findViewById(R.id.img);
			
			fl_bg = (FrameLayout) view.findViewById(R.id.fl_bg);
			img_appdel = (ImageView) view.findViewById(R.id.img_appdel);
            ll_appdel = (LinearLayout) view.findViewById(R.id.ll_appdel);

			ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
			
			ll_hidden = (LinearLayout) view.findViewById(R.id.ll_hidden);
		}
	}
}
