/*
 * Shows a paged intro screen backed by GalleryImageAdapter and records in the "userInfo"
 * preferences that the first run has happened. onCreate reads the isFirstRun flag, builds the
 * pager and hands the adapter a Handler through which it can move the app on to MainActivity. Text
 * buttons lead to MainActivity or LoginActivity. The flag is cleared at the end of onCreate, so
 * any later launch forwards to MainActivity at once.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.LoginActivity;
import edu.lanmerex.uniteapp.MainActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.GalleryImageAdapter;

/**
 * Intro pager that is meant to show only on first run; otherwise it forwards straight to
 * MainActivity. Touches on the pager go to a gesture detector whose callbacks all return false.
 */
public class GalleryImageActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private ViewPager imagePager;
	private int pager_num;
	private TextView tv_gotoindex;
	private TextView tv_login;
	private TextView tv_registe;

	int backgoundWidth;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * Built with this activity as both context and listener, so the gesture callbacks below
	 * receive the pager's touches that onTouch passes on.
	 */
	GestureDetector mygesture = new GestureDetector(this);
	int total_page;
	HorizontalScrollView layer_srcollview;
	HorizontalScrollView background_srcollview;
	private GalleryImageAdapter galleryImageAdapter;
	private Handler msgHandler;

	/**
	 * Covers the deprecated no-argument Handler constructor and setOnPageChangeListener used in
	 * this method.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_image);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		// A missing key counts as a first run. When the flag is false, finish() only schedules the
		// close, so the rest of this method still runs before the activity goes away.
		if (!shared.getBoolean("isFirstRun", true)) {
			Intent intent = new Intent(GalleryImageActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
		imagePager = (ViewPager) findViewById(R.id.image_pager);
		galleryImageAdapter = new GalleryImageAdapter(GalleryImageActivity.this);
		// Created on the main thread, so handleMessage runs on the UI thread. A message with what
		// == 1 posted here, through the adapter's parentHandler, opens MainActivity and also
		// clears the first-run flag.
		msgHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Intent intent = new Intent(GalleryImageActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					editor.putBoolean("isFirstRun", false);
					editor.commit();
				}
			}
		};
		galleryImageAdapter.parentHandler = msgHandler;
		imagePager.setAdapter(galleryImageAdapter);

		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Stores a 1-based page number: position 0, the first page, gives 1.
				pager_num = position + 1;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		imagePager.setOnTouchListener(this);
		tv_gotoindex = (TextView) findViewById(R.id.tv_gotoindex);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_registe = (TextView) findViewById(R.id.tv_registe);
		tv_gotoindex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GalleryImageActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GalleryImageActivity.this,
						LoginActivity.class);
				// The intro is finished as well, so Back from the login screen does not return
				// here.
				intent.putExtra("forward", "index");
				startActivity(intent);
				finish();
			}
		});
		tv_registe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Cleared as soon as the intro is first shown, not only when the user leaves it, so the
		// intro appears at most once even if the app is closed on it.
		editor.putBoolean("isFirstRun", false);
		editor.commit();

	}

	/**
	 * Returns the detector's result. Every gesture callback here returns false, so this returns
	 * false and the ViewPager still handles the touch and its own swiping.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 传递触屏消息
		return mygesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
