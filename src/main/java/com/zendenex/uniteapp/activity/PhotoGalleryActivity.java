/*
 * Shows the image URLs held in the static images list as a full-screen swipeable pager. onCreate
 * builds an empty view list and adapter, then binds the pager and the page indicator.
 * addBannerView fills the list with one zoomable view per URL and refreshes both before the pager
 * jumps to the position extra. Callers must fill the static list before starting the activity.
 * Each page has a long-press menu whose single entry writes the view's drawing cache into the
 * system image store.
 */
package com.zendenex.uniteapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.imagezoom.ImageViewTouch;
import com.external.viewpagerindicator.PageIndicator;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.uniteapp.adapter.Bee_PageAdapter;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.popup.PopupMenu;
import com.zendenex.uniteapp.popup.PopupMenuClickListener;
import com.zendenex.uniteapp.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览页面
 */
public class PhotoGalleryActivity extends BaseActivity {
	private ViewPager photoViewPager;
	private Bee_PageAdapter photoPageAdapter;
	private ArrayList<View> photoListView;
	private ImageView backImageView;
	private PageIndicator mIndicator;
	private ImageView fullscreenShoppingCart;
	private TextView fullScreenAddToCart;
	/**
	 * Static, so it is shared by every instance; its size decides how many pages exist, and an
	 * empty list gives a pager with no pages.
	 */
	public static List<String>images = new ArrayList<String>();
	private TextView titleTextView;


	private SharedPreferences shared;
	private SharedPreferences.Editor editor;


	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_big_photo);

		// Defaults to 0 when the extra is absent; it is applied only after addBannerView has
		// created the pages.
		int position = getIntent().getIntExtra("position", 0);

		photoListView = new ArrayList<View>();
		// The adapter is built over this same list, so later clear and add calls on photoListView
		// change the pages once notifyDataSetChanged runs.
		photoPageAdapter = new Bee_PageAdapter(photoListView);



		backImageView = (ImageView) findViewById(R.id.btn_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoGalleryActivity.this.finish();
				// Called right after finish so the slide animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		photoViewPager = (ViewPager) findViewById(R.id.fullscreen_viewpager);
		photoViewPager.setAdapter(photoPageAdapter);
		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		// The indicator must be bound before addBannerView runs, because that method calls
		// mIndicator.notifyDataSetChanged.
		mIndicator.setViewPager(photoViewPager);
		addBannerView();
		// Set after the pages exist; with three images and position 2, the third image shows
		// first.
		photoViewPager.setCurrentItem(position);

		titleTextView = (TextView) findViewById(R.id.top_view_text);

		fullScreenAddToCart = (TextView) findViewById(R.id.full_screen_add_to_cart);

		fullscreenShoppingCart = (ImageView) findViewById(R.id.fullscreen_shoping_cart);
		fullscreenShoppingCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}


	/**
	 * 添加View视图
	 */
	public void addBannerView() {
		// Clearing first lets the method rebuild the pages without piling up duplicate views if it
		// runs again.
		photoListView.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageViewTouch viewOne  = (ImageViewTouch) LayoutInflater.from(this).inflate(
					R.layout.product_big_photo_banner_cell, null);
			shared=getSharedPreferences("userInfo",0);
			editor=shared.edit();
			shared.getString("imageType", "mind");

			// Image loading is handed to ImageUtils with the target view; the view is added to the
			// list at once, before any image arrives.
			ImageUtils.delayLoadImage(this, images.get(i), viewOne);

			photoListView.add(viewOne);

			viewOne.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {

					final PopupMenu menu = new PopupMenu(PhotoGalleryActivity.this, new String[] {"保存图片"});
					menu.setPopupMenuClickListener(new PopupMenuClickListener() {
						@Override
						public void onClick(int position) {
							switch (position){
								case 0:
									// v is the long-pressed page view, inflated as an
									// ImageViewTouch, so the cast to ImageView holds.
									ImageView imageView = (ImageView)v;
									imageView.setDrawingCacheEnabled(true);
									// insertImage returns the new content URI as text, or null
									// when the insert fails, so the toast appears only on success.
									String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(),imageView.getDrawingCache(), "", "");
									if (savedUrl != null) {
										MyToastView.toast(PhotoGalleryActivity.this, "保存成功");
									}
									// The menu is dismissed whether or not the save worked.
									menu.dismiss();
									break;
							}
						}
					});

					menu.show();
					// Returning false reports the long click as not consumed.
					return false;
				}
			});

		}
		// Both are refreshed once after the loop so the page count and indicator match the rebuilt
		// list.
		mIndicator.notifyDataSetChanged();
		photoPageAdapter.notifyDataSetChanged();
	}
}
