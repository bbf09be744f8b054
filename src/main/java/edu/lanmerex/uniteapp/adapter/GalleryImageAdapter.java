/*
 * Supplies the fixed four pages of the guide screen to a ViewPager. instantiateItem inflates a
 * container page, fills it with one of four guide layouts chosen by position, and adds it to the
 * pager. destroyItem removes that page again. isViewFromObject matches by equality, because the
 * page view itself is the key object returned to the pager.
 */
package edu.lanmerex.uniteapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.MainActivity;

/**
 * 引导界面
 *
 */
public class GalleryImageAdapter extends PagerAdapter {
	
	private LayoutInflater mInflater;
	LayoutInflater inflater;
	public Handler parentHandler;
	private Activity context;
	
	public GalleryImageAdapter(Activity context) {
		this.mInflater = LayoutInflater.from(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Removes the page view that instantiateItem returned, which is the object handed back here.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		ViewHolder holder = new ViewHolder();

		// A fresh page is inflated on every call, and nothing is reused between positions.
		View convertView = mInflater.inflate(R.layout.gallery_image_item, null);

		holder.image = (LinearLayout) convertView.findViewById(R.id.gallery_image_item_view);
		
		if(position == 4){
			holder.image.setEnabled(true);
		}else{
			holder.image.setEnabled(false);
		}
		
		// 实例化布局
		if (position == 0) {
			holder.image.removeAllViews();
			View view = inflater.inflate(R.layout.lead_a, null);
			holder.image.addView(view);
			
		} else if (position == 1) {
			holder.image.removeAllViews();
			View view = inflater.inflate(R.layout.lead_b, null);
			holder.image.addView(view);
			
		} else if (position == 2) {
			// Position 2 shows lead_d and position 3 shows lead_c, so the layout names do not
			// follow page order.
			holder.image.removeAllViews();
			View view = inflater.inflate(R.layout.lead_d, null);
			holder.image.addView(view);
			
		} else if (position == 3) {
			holder.image.removeAllViews();
			View view = inflater.inflate(R.layout.lead_c, null);
			// Only the last page has the entry button. It opens MainActivity and finishes this
			// activity, so going back does not return to the guide.
			view.findViewById(R.id.img_entry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
					context.finish();
				}
			});
			holder.image.addView(view);
		}
		

		((ViewPager)container).addView(convertView, 0);
		// The page has already been added to the container before it is returned, as PagerAdapter
		// requires of instantiateItem.
		return convertView;
	}

	@Override
	public int getCount() {
		// Fixed at four pages, matching positions 0 to 3 handled in instantiateItem.
		return 4;
	}

	class ViewHolder {
		private LinearLayout image;
	}

}
