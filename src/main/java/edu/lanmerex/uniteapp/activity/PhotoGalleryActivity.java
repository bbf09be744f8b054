/*
 * Shows the URLs in the static images list as a swipeable full-screen pager of zoomable image
 * views. It opens on the page given by the "position" intent extra. onCreate reads the list once,
 * through addBannerView, so the list must be filled before the activity starts. A long press on
 * any page offers one menu item, which writes the view's rendered bitmap into the device's media
 * store and shows a toast on success.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import edu.external.viewpagerindicator.PageIndicator;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.Bee_PageAdapter;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.popup.PopupMenu;
import edu.lanmerex.uniteapp.popup.PopupMenuClickListener;
import edu.lanmerex.uniteapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends BaseActivity {

	private ViewPager photoViewPager;// 图片展示
	private SharedPreferences shared;
	private PageIndicator mIndicator;
	private ArrayList<View> photoListView;
	private Bee_PageAdapter photoPageAdapter;
	private SharedPreferences.Editor editor;
	private ImageView backImageView;
	private ImageView fullscreenShoppingCart;
	private TextView titleTextView;
	private TextView fullScreenAddToCart;
	private ImageView rightButton;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static, so every instance shares it and it outlives the activity. The pages are built from
	 * whatever it holds when addBannerView runs.
	 */
	public static List<String> images = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_big_photo);
		// Defaults to 0, the first page, when the extra is absent.
		final int indexItem = getIntent().getIntExtra("position", 0);
		photoListView = new ArrayList<View>();
		photoPageAdapter = new Bee_PageAdapter(photoListView);
		backImageView = (ImageView) findViewById(R.id.btn_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhotoGalleryActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		photoViewPager = (ViewPager) findViewById(R.id.fullscreen_viewpager);// 定义photoViewPager控件的ID
		photoViewPager.setAdapter(photoPageAdapter);
		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		mIndicator = (PageIndicator) findViewById(R.id.indicator);// 页面滚动的便签
		mIndicator.setViewPager(photoViewPager);
		addBannerView();// 增加图片滚动
		// Set after addBannerView so the adapter already has its pages. ViewPager clamps an index
		// past the last page to the page range.
		photoViewPager.setCurrentItem(indexItem);

		titleTextView = (TextView) findViewById(R.id.top_view_text);
		fullScreenAddToCart = (TextView) findViewById(R.id.full_screen_add_to_cart);
		fullscreenShoppingCart = (ImageView) findViewById(R.id.fullscreen_shoping_cart);
		fullscreenShoppingCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	public void addBannerView() {
		// Cleared first, so a second call rebuilds the pages instead of appending duplicates.
		this.photoListView.clear();
		for (int i = 0; i < images.size(); i++) {
			final ImageViewTouch photoView = (ImageViewTouch) LayoutInflater
					.from(this).inflate(
							R.layout.product_big_photo_banner_cell, null);

			shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = shared.edit();
			shared.getString("imageType", "mind");
			// Hands the i-th URL and its view to ImageUtils. The view goes into the page list at
			// position i, so page order matches the order of images.
			ImageUtils.delayLoadImage(this, images.get(i), photoView);
			photoListView.add(photoView);
			
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(final View v) {
					final PopupMenu menu = new PopupMenu(
							PhotoGalleryActivity.this, new String[] { "保存图片" });
					menu.setPopupMenuClickListener(new PopupMenuClickListener() {
						@Override
						public void onClick(int index) {
							// Index 0 is the only menu item, "保存图片".
							if (0 == index) {
								ImageView imageView = (ImageView) v;
								// The drawing cache holds the bitmap as the view currently renders
								// it, at view size and with its current zoom. That bitmap is what
								// gets saved.
								imageView.setDrawingCacheEnabled(true);
								String savedUrl = MediaStore.Images.Media.insertImage(
										getContentResolver(),
										imageView.getDrawingCache(), "", "");
								// insertImage returns null when the insert fails. Then no toast is
								// shown, but the menu is still dismissed below.
								if (savedUrl != null) {
									MyToastView.toast(PhotoGalleryActivity.this,
											"保存成功");
								}
								menu.dismiss();
							}
						}
					});
					menu.show();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
			
			
			
		}
		// Indicator and adapter are refreshed once, after every page has been added.
		mIndicator.notifyDataSetChanged();
		photoPageAdapter.notifyDataSetChanged();
	}
	
}
