/*
 * Shows one app's detail screen with two tabs, an intro panel and a review list, and a sliding
 * highlight that switches between them. onCreate reads the app id and wires two services that
 * report back through OnMessageResponse. loadData then sends up to three requests: intro, score
 * counts and a page of reviews. Each response is told apart by its URL ending and fills its own
 * widgets, and the review list grows page by page as pull-to-load asks for more. Pull-to-refresh
 * and a result from the review-writing screen both restart from page 1.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.AppDetailReviewListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.common.MyFloatRatingBar;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.AppEstiService;
import edu.lanmerex.uniteapp.service.AppService;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;

public class AppDetailActivity extends BaseActivity implements BizResponse,
		XListView.IXListViewListener {

	private View sliderView;
	private TextView tvAppIntro;
	private TextView tvAppReview;
	private ScrollView scrollViewIntro;
	private XListView listView;
	private TextView tvAddReview;
	private AppDetailReviewListAdapter listAdapter;
	private ImageView imageViewAppIcon;
	private TextView tvAppName;
	private MyFloatRatingBar ratingBarBaseAvg;
	private RelativeLayout layoutSliderBg;

	/**
	 * Records which tab is shown: 0 for the intro panel, 1 for the review list. Both tab click
	 * handlers and the review list response check it.
	 */
	private int sliderIndex = 0;

	private LayoutInflater inflater;
	private MyFloatRatingBar ratingBarAvg;
	private TextView tvStarAvgDesc;
	private RatingBar ratingBarFive;
	private RatingBar ratingBarFour;
	private RatingBar ratingBarThree;
	private RatingBar ratingBarTwo;
	private RatingBar ratingBarOne;
	private ProgressBar progressBarFive;
	private ProgressBar progressBarFour;
	private ProgressBar progressBarThree;
	private ProgressBar progressBarTwo;
	private ProgressBar progressBarOne;

	private AppService appService;
	private AppEstiService appEstiService;

	private TextView tvBrief;
	private TextView tvDev;
	private TextView tvType;
	private TextView tvPopular;

	private String appId;

	/**
	 * Reviews are requested twenty at a time. The page number is 1-based and is set back to 1
	 * before every full reload.
	 */
	final private int pageSize = 20;
	private int page = 1;

	/**
	 * Holds the last intro response. Fields missing from it fall back to empty text or zero when
	 * shown.
	 */
	private JSONObject jsonObjectIntro;

	/**
	 * Serves both as the request code for the review-writing screen and as the result code that
	 * must come back to trigger a reload.
	 */
	private static final int Rq_AppDetail_AppEsti = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdetail);
		findviews();
		// Both services register this activity before loadData runs, so even the first responses
		// reach OnMessageResponse.
		appEstiService = new AppEstiService(this);
		appEstiService.addBizResponseListener(this);
		appService = new AppService(this);
		appService.addBizResponseListener(this);
		// The app id comes from the "content" extra and is passed on as "appId" when the
		// review-writing screen is opened.
		appId = getIntent().getStringExtra("content");
		loadData(true);
	}

	private void findviews() {

		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		navTitle.setText("应用详情");

		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		imageViewAppIcon = (ImageView) findViewById(R.id.app_detail_icon);
		tvAppName = (TextView) findViewById(R.id.app_detail_name);
		ratingBarBaseAvg = (MyFloatRatingBar) findViewById(R.id.app_detail_avg);
		layoutSliderBg = (RelativeLayout) findViewById(R.id.detail_slider_bg);
		layoutSliderBg.setBackground(CommonUtils.drawCornerBorderBg(15, 1,
				R.color.main, 0, this));
		sliderView = findViewById(R.id.detail_slider_view);
		sliderView.setBackground(CommonUtils.drawCornerBorderBg(15, 0, 0,
				R.color.main, this));
		scrollViewIntro = (ScrollView) findViewById(R.id.detail_intro);

		tvBrief = (TextView) findViewById(R.id.detail_brief);
		tvDev = (TextView) findViewById(R.id.detail_dev);
		tvType = (TextView) findViewById(R.id.detail_type);
		tvPopular = (TextView) findViewById(R.id.detail_popular);

		listView = (XListView) findViewById(R.id.list_reviews);
		inflater = LayoutInflater.from(this);
		// The header inflated here carries the average rating, the total count and the per-star
		// bars that the group-by-score response fills.
		View view = inflater.inflate(R.layout.app_detail_review_header, null);
		listView.addHeaderView(view);
		ratingBarAvg = (MyFloatRatingBar) view.findViewById(R.id.star_avg);
		tvStarAvgDesc = (TextView) view.findViewById(R.id.star_total_desc);
		ratingBarFive = (RatingBar) view.findViewById(R.id.star_five);
		ratingBarFour = (RatingBar) view.findViewById(R.id.star_four);
		ratingBarThree = (RatingBar) view.findViewById(R.id.star_three);
		ratingBarTwo = (RatingBar) view.findViewById(R.id.star_two);
		ratingBarOne = (RatingBar) view.findViewById(R.id.star_one);

		progressBarFive = (ProgressBar) view.findViewById(R.id.score_five);
		progressBarFour = (ProgressBar) view.findViewById(R.id.score_four);
		progressBarThree = (ProgressBar) view.findViewById(R.id.score_three);
		progressBarTwo = (ProgressBar) view.findViewById(R.id.score_two);
		progressBarOne = (ProgressBar) view.findViewById(R.id.score_one);
		tvAddReview = (TextView) view.findViewById(R.id.detail_review_add);
		tvAddReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppDetailActivity.this, AppEstiActivity.class);
				intent.putExtra("appId", appId);
				startActivityForResult(intent, Rq_AppDetail_AppEsti);
			}
		});

		listView.setPullRefreshEnable(true);
		// Loading more stays off until a review list response reports hasMore.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this, R.id.list_reviews);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		listAdapter = new AppDetailReviewListAdapter(this);
		listView.setAdapter(listAdapter);

		tvAppIntro = (TextView) findViewById(R.id.app_detail_intro);
		tvAppIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the highlight back from the review tab's x position to 0. Nothing happens
				// if the intro tab is already shown.
				if (sliderIndex == 1) {
					TranslateAnimation animation = new TranslateAnimation(
							tvAppReview.getX(), 0, 0, 0);
					animation.setDuration(250);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					sliderView.startAnimation(animation);
					tvAppIntro.setTextColor(getResources().getColor(
							R.color.white));
					tvAppReview.setTextColor(getResources().getColor(
							R.color.main));
					scrollViewIntro.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					sliderIndex = 0;
				}
			}
		});
		tvAppReview = (TextView) findViewById(R.id.app_detail_review);
		tvAppReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the highlight from 0 to the review tab's x position, swaps the text
				// colours and shows the list instead of the intro.
				if (sliderIndex == 0) {
					TranslateAnimation animation = new TranslateAnimation(0,
							tvAppReview.getX(), 0, 0);
					animation.setDuration(250);
					animation.setRepeatCount(0);
					animation.setFillAfter(true);
					sliderView.startAnimation(animation);
					tvAppIntro.setTextColor(getResources().getColor(
							R.color.main));
					tvAppReview.setTextColor(getResources().getColor(
							R.color.white));
					scrollViewIntro.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					sliderIndex = 1;
				}
			}
		});

		// start on the review tab: move the slider under it at once
		TranslateAnimation animation = new TranslateAnimation(0, CommonUtils
				.dip2px(this, 150), 0, 0); // new TranslateAnimation(xFrom,xTo,
											// yFrom,yTo) : xFrom,xTo 动画开始结束的位置
		animation.setDuration(0);
		animation.setRepeatCount(0); // set Repeat Mode : 0 = once
		animation.setFillAfter(true);
		sliderView.startAnimation(animation);

		tvAppIntro.setTextColor(getResources().getColor(R.color.main));
		tvAppReview.setTextColor(getResources().getColor(R.color.white));
		scrollViewIntro.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		sliderIndex = 1;
	}

	/**
	 * With isReloadNeed true, the list is emptied and the intro and score counts are fetched
	 * again. The current review page is requested in every case.
	 */
	private void loadData(boolean isReloadNeed) {
		if (isReloadNeed) {
			listAdapter.list.clear();
			appService.getAppIntro(appId);
			appEstiService.getAppGruopScores(appId);
		}
		appEstiService.getAppReviewList(appId, page, pageSize);
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh starts over at page 1 and reloads the intro, the scores and the first
		// review page.
		listAdapter.list.clear();
		page = 1;
		loadData(true);
	}

	@Override
	public void onLoadMore(int id) {
		// The page is advanced before the request, so the first load-more asks for page 2.
		page++;
		loadData(false);
	}

	@Override
	public void onBaseRes(String url, BaseRes res) {

	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus) {
		// For a review page, a positive total appends the content array to the adapter's list.
		// Either way, the refresh and load-more indicators are stopped, and load-more is switched
		// on or off by hasMore.
		if (url.endsWith("/appesti/list.jhtm")) {
			JSONObject object = ((AppMessage) message).getDataAsObject();
			int total = object.getIntValue("total");
			if (total > 0) {
				if (sliderIndex == 1) {
					listView.setVisibility(View.VISIBLE);
				}
				JSONArray array = object.getJSONArray("content");
				listAdapter.list.addAll(array);
				listAdapter.notifyDataSetChanged();
			} else {
				if (sliderIndex == 1) {
					listView.setVisibility(View.VISIBLE);
				}
			}

			listView.stopLoadMore();
			listView.stopRefresh();
			if (object.getBooleanValue("hasMore")) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			return false;
		} else if (url.endsWith("/app/intro.jhtm")) {
			jsonObjectIntro = ((message).getDataAsObject());
			String icon = "";
			if (jsonObjectIntro.containsKey("icon"))
				icon = jsonObjectIntro.getString("icon");
			ImageUtils.delayLoadImage(this, icon, imageViewAppIcon);

			String name = "";
			if (jsonObjectIntro.containsKey("name"))
				name = jsonObjectIntro.getString("name");
			tvAppName.setText(name);

			float star = 0;
			if (jsonObjectIntro.containsKey("avgStar"))
				star = jsonObjectIntro.getFloatValue("avgStar");

			String brief = "";
			if (jsonObjectIntro.containsKey("brief"))
				brief = jsonObjectIntro.getString("brief");
			tvBrief.setText(brief);

			tvDev.setText("校方应用");

			String type = "";
			if (jsonObjectIntro.containsKey("catName")) {
				type = jsonObjectIntro.getString("catName");
			}
			tvType.setText(type);

			long popular = 0;
			if (jsonObjectIntro.containsKey("popular")) {
				popular = jsonObjectIntro.getLongValue("popular");
			}
			// Counts above 99999 are capped in the text: 100000 shows as "99999+", while 99999
			// shows as it is.
			if (popular > 99999) {
				tvPopular.setText("99999+");
			} else {
				tvPopular.setText(String.valueOf(popular));
			}
			return false;
		} else if (url.endsWith("/appesti/groupbyscore.jhtm")) {
			JSONObject object = (message).getDataAsObject();

			int five = object.getIntValue("5");
			int four = object.getIntValue("4");
			int three = object.getIntValue("3");
			int two = object.getIntValue("2");
			int one = object.getIntValue("1");
			// Per-star counts come under the keys "5" to "1", and a missing key reads as 0.
			int total = five + four + three + two + one;
			// Computes the weighted mean of the counts: two fives and one four give 14/3 ≈ 4.67.
			// With no ratings the divisor becomes 1, so the average is 0.
			float average = (float) (five * 5 + four * 4 + three * 3 + two * 2
					+ one) * 1.0f / (total == 0 ? 1 : total);
			ratingBarAvg.setRate(average);
			ratingBarBaseAvg.setRate(average);
			tvStarAvgDesc.setText("总评分人数" + total + "人");

			// Each bar's maximum is the total, so a bar's fill is that star's share of all
			// ratings, e.g. 2 of 3.
			progressBarFive.setMax(total);
			progressBarFour.setMax(total);
			progressBarThree.setMax(total);
			progressBarTwo.setMax(total);
			progressBarOne.setMax(total);

			progressBarFive.setProgress(five);
			progressBarFour.setProgress(four);
			progressBarThree.setProgress(three);
			progressBarTwo.setProgress(two);
			progressBarOne.setProgress(one);
			return false;
		}
		// Returns false for the three handled endpoints and true for any other URL.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the review-writing screen with the matching result code reloads
		// everything from page 1.
		if (Rq_AppDetail_AppEsti == requestCode && resultCode == Rq_AppDetail_AppEsti) {
			page = 1;
			loadData(true);
		}
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage message,
			AjaxStatus ajaxStatus, boolean isOk) {

	}
}
