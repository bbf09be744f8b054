/*
 * Shows the large images of the product held in the static appProduct as a full-screen pager of
 * zoomable views. It opens on the page given by the "position" intent extra and is titled with the
 * product name. appProduct must be set before the activity starts, since onCreate reads its images
 * in addBannerView and its name for the title.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import edu.lanmerex.uniteapp.protocol.AppProduct;
import edu.lanmerex.uniteapp.protocol.AppProductImage;
import edu.lanmerex.uniteapp.util.ImageUtils;

import java.util.ArrayList;

public class ProductBigPhotoActivity extends BaseActivity {

	private ViewPager photoViewPager;// 图片展示
	private SharedPreferences shated;
	private PageIndicator mIndicator;
	private ArrayList<View> photoListView;
	private Bee_PageAdapter photoPageAdapter;
	private SharedPreferences.Editor editor;
	private ImageView backImageView;
	private ImageView fullscreenShoppingCart;
	private TextView titleTextView;
	private TextView fullScreenAddToCart;
	private ImageView rightButton;
	/**
	 * Static and shared across instances; nothing in this class assigns it.
	 */
	public static AppProduct appProduct;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_big_photo);
		// Defaults to 0, the first image, when the extra is absent.
		final int indexItem = getIntent().getIntExtra("position", 0);
		photoListView = new ArrayList<View>();
		photoPageAdapter = new Bee_PageAdapter(photoListView);
		backImageView = (ImageView) findViewById(R.id.btn_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProductBigPhotoActivity.this.finish();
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
		// Applied after the pages exist; ViewPager clamps an out-of-range index to the page range.
		photoViewPager.setCurrentItem(indexItem);

		titleTextView = (TextView) findViewById(R.id.top_view_text);
		titleTextView.setText(appProduct.getName());
		fullScreenAddToCart = (TextView) findViewById(R.id.full_screen_add_to_cart);
		fullscreenShoppingCart = (ImageView) findViewById(R.id.fullscreen_shoping_cart);
		fullscreenShoppingCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	public void addBannerView() {
		// With no images the method returns before clearing, so pages from an earlier call stay in
		// place.
		if (appProduct.getAppProductImages().size() > 0) {
			this.photoListView.clear();
			for (int i = 0; i < appProduct.getAppProductImages().size(); i++) {
				final AppProductImage appProductImage = appProduct
						.getAppProductImages().get(i);
				final ImageViewTouch photoView = (ImageViewTouch) LayoutInflater
						.from(this).inflate(
								R.layout.product_big_photo_banner_cell, null);

				shated = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				editor = shated.edit();
				shated.getString("imageType", "mind");
				// Each page shows the large URL of its AppProductImage, in list order.
				ImageUtils.delayLoadImage(this, appProductImage.getLarge(),
						photoView);
				photoListView.add(photoView);
			}
			// Both refreshes run only when at least one page was added.
			mIndicator.notifyDataSetChanged();
			photoPageAdapter.notifyDataSetChanged();
		}
	}

}
