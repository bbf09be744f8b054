/*
 * Builds a vertical section made of an optional title bar, an optional "more" button and a grid,
 * all inflated from one layout and set up once in the public constructor. The constructor reads
 * the screen width first, because createMyIndexGridView divides that width among the columns for
 * both the column width and the adapter's size argument. Clicks on the "more" area are passed on
 * to whichever OnMoreClickListener is set at click time.
 */
package edu.lanmerex.uniteapp.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import edu.lanmerex.bee.view.NoScrollGridView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.MyIndexGridAdapter;

public class MyIndexGridView extends LinearLayout{
	private LinearLayout rootLayout;
	private OnMoreClickListener moreClickListener;
	private LinearLayout layout_more; 
	private RelativeLayout layout_mark;
	private TextView tv_title;
	public NoScrollGridView gridView;
	private LayoutInflater inflater;
	public JSONArray list=new JSONArray();
	/**
	 * Screen width in pixels; it stays 0 until the public constructor sets it, so
	 * createMyIndexGridView must run after that.
	 */
	private int w=0;
	private boolean isTop4;
	/**
	 * Bottom margin in pixels, applied only when isFull is set.
	 */
	private int verticalSpacing=18;
	private boolean hasgriditemspace;
	/**
	 * The public constructor does not use this one; a view built this way has no inflated children
	 * and null fields.
	 */
	private MyIndexGridView(Context context){
		super(context);
	}
	public MyIndexGridView(Context context, boolean isShowTitle,String title, boolean isShowMoreBtn,int numColumns,int bg_color,int defaultRes,boolean isFull,boolean hasgriditemspace,boolean isTop4) {
		super(context);
		this.hasgriditemspace=hasgriditemspace;
		this.isTop4=isTop4;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
		w = metrics.widthPixels; 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(isFull){
			lp.setMargins(0, 0, 0, verticalSpacing);
		}
		setLayoutParams(lp);
		setOrientation(LinearLayout.VERTICAL);
		// Must follow the width read above, and rootLayout is only non-null after this call, so
		// addView comes last.
		createMyIndexGridView(context,isShowTitle,title,isShowMoreBtn,numColumns,bg_color,defaultRes);
		addView(rootLayout);
	}
	
	private void createMyIndexGridView(Context context, boolean isShowTitle,String title, boolean isShowMoreBtn,int numColumns,int bg_color,int defaultRes) {
		inflater=LayoutInflater.from(context);
		// Inflated without a parent, so the layout's own root params are dropped; the constructor
		// attaches it with addView.
		rootLayout=(LinearLayout) inflater.inflate(R.layout.layout_mygridview, null);
		gridView=(NoScrollGridView) rootLayout.findViewById(R.id.gridview);
		layout_mark=(RelativeLayout) rootLayout.findViewById(R.id.rl_mark);
		layout_more=(LinearLayout) rootLayout.findViewById(R.id.more);
		tv_title=(TextView) layout_mark.findViewById(R.id.title);
		if(isShowTitle){
			layout_mark.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(title)){
				tv_title.setText(title);
			}
		}else{
			layout_mark.setVisibility(View.GONE);
		}
		if(isShowMoreBtn){
			layout_more.setVisibility(View.VISIBLE);
			layout_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so setMoreClickListener may be called
					// before or after construction.
					if(moreClickListener!=null){
						moreClickListener.clickMore();
					}
				}
			});
		}else{
			layout_more.setVisibility(View.GONE);
		}
		// bg_color is a color resource id rather than a color value; 0 or below keeps the layout's
		// own background.
		if(bg_color>0){
			rootLayout.setBackgroundColor(context.getResources().getColor(bg_color));
		}
		// Clamped to at least 1 so the divisions below never divide by zero.
		if(numColumns<1){
			numColumns=1;
		}
		gridView.setNumColumns(numColumns);
		gridView.setColumnWidth(w/numColumns);
		// Top-four grids get a smaller top padding (12 instead of 24 pixels); the bottom stays 24.
		if(isTop4){
			gridView.setPadding(0, 12, 0, 24);
		}else{
			gridView.setPadding(0, 24, 0, 24);
		}
		// With item spacing off, vertical spacing is forced to 0; otherwise the layout's value is
		// kept.
		if(!hasgriditemspace){
			gridView.setVerticalSpacing(0);
		}
		// Example: a 1080-pixel screen with 4 columns gives 270-pixel columns and passes 86 here
		// (270 * 0.32 = 86.4, truncated).
		adapter=new MyIndexGridAdapter(context,defaultRes,(int)((w/numColumns)*0.32));
		adapter.isTop4=isTop4;
		gridView.setAdapter(adapter);
	}
	public void setMoreClickListener(OnMoreClickListener moreClickListener){
		this.moreClickListener=moreClickListener;
	}
	public interface OnMoreClickListener{
		public void clickMore();
	}
	/**
	 * Assigned in createMyIndexGridView; null only for a view made by the private constructor.
	 */
	public MyIndexGridAdapter adapter;
}
