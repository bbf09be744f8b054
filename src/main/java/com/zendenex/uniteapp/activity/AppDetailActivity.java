/*
 * Shows one app's details on two tabs: an intro panel and a paged review list. The app id comes
 * from the launching intent's "content" extra. onCreate wires up the views and two services,
 * registers this activity as their response listener, and then calls loadData. loadData asks for
 * the intro and the score breakdown on a full reload, and always asks for one page of reviews.
 * Replies arrive in OnMessageResponse, which tells them apart by URL suffix and fills the header,
 * the intro fields or the adapter's list. sliderIndex and page are shared by the tab handlers, the
 * list callbacks and the reply handling.
 */
package com.zendenex.uniteapp.activity;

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

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.AppDetailReviewListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.common.MyFloatRatingBar;
import com.zendenex.uniteapp.service.AppEstiService;
import com.zendenex.uniteapp.service.AppService;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

/**
 * 应用详情
 */
public class AppDetailActivity extends BaseActivity implements
		BizResponse,XListView.IXListViewListener {

	/**
	 * Request code for the review-writing screen; onActivityResult reloads everything only when
	 * that screen returns with this code and result code 1.
	 */
	private final static int Rq_AppDetail_AppEsti = 1;
	/**
	 * Id passed to every service call here and to the review screen under the "appId" extra.
	 */
	private String appId;

	private AppEstiService appEstiService;
	private AppService appService;
	private ImageView imageViewAppIcon;
	private TextView tvAppName;
	private RelativeLayout layoutSliderBg;
	private View sliderView;
	private TextView tvAppIntro;
	private TextView tvAppReview;
	//app详情数据
	private ScrollView scrollViewIntro;
	private TextView tvBrief;
	private TextView tvDev;
	private TextView tvType;
	private TextView tvPopular;
	/**
	 * Last intro payload, stored when the intro reply arrives and read only within that reply's
	 * branch.
	 */
	private JSONObject jsonObjectIntro;
	//app详情的评分汇总统计元素
	private MyFloatRatingBar ratingBarBaseAvg;
	/**
	 * Average shown in the review list header; ratingBarBaseAvg shows the same value at the top of
	 * the page.
	 */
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
	private TextView tvAddReview;
	//app详情的评论列表项
	private XListView listView;
	private AppDetailReviewListAdapter listAdapter;
	//tab切换状态
	private int sliderIndex=0;
	private LayoutInflater inflater;
	//分页
	private final int pageSize=20;
	/**
	 * 1-based page of reviews to request next, each page asking for pageSize (20) items. It is
	 * reset to 1 on refresh and after a new review, and incremented on load-more.
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdetail);

		findviews();
		
		// Both listeners are added before loadData runs, so the first replies reach
		// OnMessageResponse.
		appEstiService = new AppEstiService(this);
		appEstiService.addBizResponseListener(this);
		appService = new AppService(this);
		appService.addBizResponseListener(this);
		//获取上一个页面传过来的内容
		appId = getIntent().getStringExtra("content");
		// Initial full load: clears the list, requests the intro and score groups, then page 1 of
		// reviews.
		loadData(true);
	}

	private void findviews() {
		findNav();
		// Nav bar setup: the back arrow finishes the activity and both right-side items are
		// hidden.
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

		imageViewAppIcon=(ImageView)findViewById(R.id.app_detail_icon);
		tvAppName=(TextView)findViewById(R.id.app_detail_name);
		ratingBarBaseAvg=(MyFloatRatingBar)findViewById(R.id.app_detail_avg);
		
		layoutSliderBg=(RelativeLayout)findViewById(R.id.detail_slider_bg);
		layoutSliderBg.setBackground(CommonUtils.drawCornerBorderBg(15, 1, R.color.main, 0,this));
		sliderView=(View)findViewById(R.id.detail_slider_view);
		sliderView.setBackground(CommonUtils.drawCornerBorderBg(15, 0, 0, R.color.main,this));
		
		//app介绍项
		scrollViewIntro=(ScrollView)findViewById(R.id.detail_intro);
		tvBrief=(TextView)findViewById(R.id.detail_brief);
		tvDev=(TextView)findViewById(R.id.detail_dev);
		tvType=(TextView)findViewById(R.id.detail_type);
		tvPopular=(TextView)findViewById(R.id.detail_popular);
		
		//app评论项
		listView=(XListView)findViewById(R.id.list_reviews);
		inflater = LayoutInflater.from(this);
		// The rating summary and add-review button sit in a header view of the review list, so
		// they scroll with the reviews and are hidden along with the list when the intro tab is
		// shown.
		View head = inflater.inflate(R.layout.app_detail_review_header, null);
		listView.addHeaderView(head);
		//评分汇总统计
		ratingBarAvg=(MyFloatRatingBar)head.findViewById(R.id.star_avg);
		tvStarAvgDesc=(TextView)head.findViewById(R.id.star_total_desc);
		ratingBarFive=(RatingBar)head.findViewById(R.id.star_five);
		ratingBarFour=(RatingBar)head.findViewById(R.id.star_four);
		ratingBarThree=(RatingBar)head.findViewById(R.id.star_three);
		ratingBarTwo=(RatingBar)head.findViewById(R.id.star_two);
		ratingBarOne=(RatingBar)head.findViewById(R.id.star_one);
		progressBarFive=(ProgressBar)head.findViewById(R.id.score_five);
		progressBarFour=(ProgressBar)head.findViewById(R.id.score_four);
		progressBarThree=(ProgressBar)head.findViewById(R.id.score_three);
		progressBarTwo=(ProgressBar)head.findViewById(R.id.score_two);
		progressBarOne=(ProgressBar)head.findViewById(R.id.score_one);
		//添加评论
		tvAddReview=(TextView)head.findViewById(R.id.detail_review_add);
		tvAddReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the review screen for this app; its result is handled in onActivityResult
				// under Rq_AppDetail_AppEsti.
				Intent intent = new Intent();
				intent.setClass( AppDetailActivity.this,
						AppEstiActivity.class);
				//把上一个页面的数据传到下一个页面
				intent.putExtra("appId", appId);
				startActivityForResult(intent,
						Rq_AppDetail_AppEsti);
			}
		});
		//app评论项的listview加载
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only when a review reply reports hasMore.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this, R.id.list_reviews);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		// The adapter's list is filled directly by OnMessageResponse and cleared by loadData and
		// onRefresh.
		listAdapter = new AppDetailReviewListAdapter(this);
	    listView.setAdapter(listAdapter);
	    
		//tab切换项
		tvAppIntro=(TextView)findViewById(R.id.app_detail_intro);
		tvAppIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sliderIndex 0 means the intro tab is showing and 1 the review tab; clicking the
				// tab already selected does nothing.
				if(sliderIndex==1){
					// Slides the highlight back from the review tab's x position to the origin;
					// fillAfter keeps it there after the 250 ms run.
					TranslateAnimation animation = new TranslateAnimation(tvAppReview.getX(), 0, 0, 0);
					animation.setDuration(250);// 动画持续时间
					animation.setRepeatCount(0);// 不重复
					animation.setFillAfter(true);
					sliderView.startAnimation(animation);
					tvAppIntro.setTextColor(getResources().getColor(R.color.white));
					tvAppReview.setTextColor(getResources().getColor(R.color.main));
					scrollViewIntro.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					sliderIndex=0;
				}
				
			}
		});
		tvAppReview=(TextView)findViewById(R.id.app_detail_review);
		tvAppReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sliderIndex==0){
					// Slides the highlight from the origin to the review tab's x position and
					// leaves it there.
					TranslateAnimation animation = new TranslateAnimation(0, tvAppReview.getX(), 0, 0);
					animation.setDuration(250);// 动画持续时间
					animation.setRepeatCount(0);// 不重复
					animation.setFillAfter(true);
					sliderView.startAnimation(animation);
					tvAppIntro.setTextColor(getResources().getColor(R.color.main));
					tvAppReview.setTextColor(getResources().getColor(R.color.white));
					scrollViewIntro.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					sliderIndex=1;
				}
			}
		});
		
		//默认选中评论tab项目
		TranslateAnimation animation = new TranslateAnimation(0,
				CommonUtils.dip2px(this, 150), 0, 0);
		// A zero duration places the highlight under the review tab at once, using a fixed 150dp
		// offset converted to pixels rather than tvAppReview.getX().
		animation.setDuration(0);// 动画持续时间
		animation.setRepeatCount(0);// 不重复
		animation.setFillAfter(true);
		sliderView.startAnimation(animation);
		tvAppIntro.setTextColor(getResources().getColor(R.color.main));
		tvAppReview.setTextColor(getResources().getColor(R.color.white));
		scrollViewIntro.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		sliderIndex=1;
	}
	
	private void loadData(boolean isUpdate){
		//如果是刷新，则将已有的评论数据清空
		if (isUpdate) {
			// On a full reload (isUpdate), the review list is emptied and the intro and score
			// groups are requested again. Every call then requests the current page of reviews, so
			// callers set page before calling.
			listAdapter.list.clear();
			appService.getAppIntro(appId);
			appEstiService.getAppGruopScores(appId);
		}
		
		appEstiService.getAppReviewList(appId, page, pageSize);
		
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh restarts paging at page 1 and reloads everything.
		listAdapter.list.clear();
		page=1;
		loadData(true);
	}

	@Override
	public void onLoadMore(int id) {
		// Moves to the next page and appends its reviews, without clearing the list or requesting
		// the header data again.
		page++;
		loadData(false);
	}
	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		// Review page reply: content is appended only when total is above 0. In either case both
		// loading indicators stop, and load-more is enabled or disabled to match hasMore.
		if (url.endsWith("/appesti/list.jhtm")) {
			
			JSONObject jsonObject = ((AppMessage) msg).getDataAsObject();
			int count=jsonObject.getIntValue("total");
			if (count>0) {
				if (sliderIndex==1) {
					listView.setVisibility(View.VISIBLE);
				}
				
				listAdapter.list.addAll(jsonObject.getJSONArray("content"));
				listAdapter.notifyDataSetChanged();
			}else {
				if (sliderIndex==1) {
					listView.setVisibility(View.VISIBLE);
				}
			}
			listView.stopLoadMore();
		    listView.stopRefresh();
		    boolean hasMore=jsonObject.getBooleanValue("hasMore");
		    if (hasMore) {
		    	listView.setPullLoadEnable(true);
		    }else {
		    	listView.setPullLoadEnable(false);
		    }
		    return false;
		}else if (url.endsWith("/app/intro.jhtm")) {
			jsonObjectIntro=msg.getDataAsObject();
			// Each intro field falls back to an empty string or zero when its key is absent.
			String iconUrl="";
			if (jsonObjectIntro.containsKey("icon")) {
				iconUrl=jsonObjectIntro.getString("icon");
			}
			ImageUtils.delayLoadImage(this, iconUrl, imageViewAppIcon);
			String name="";
			if (jsonObjectIntro.containsKey("name")) {
				name=jsonObjectIntro.getString("name");
			}
			tvAppName.setText(name);
			
			float avgScore=0;
			if(jsonObjectIntro.containsKey("avgStar"))
			{
				avgScore=jsonObjectIntro.getFloatValue("avgStar");
			}
			
			String brief="";
			if(jsonObjectIntro.containsKey("brief"))
			{
				brief=jsonObjectIntro.getString("brief");
			}
			tvBrief.setText(brief);
			tvDev.setText("校方应用");
			
			String catName="";
			if(jsonObjectIntro.containsKey("catName"))
			{
				catName=jsonObjectIntro.getString("catName");
			}
			tvType.setText(catName);
			
			long popular=0;
			if(jsonObjectIntro.containsKey("popular"))
			{
				popular=jsonObjectIntro.getLongValue("popular");
			}
			// Counts above 99999 are capped for display: 123456 shows as "99999+", while 99999
			// shows as is.
			if (popular>99999) {
				tvPopular.setText("99999+");
			}else {
				tvPopular.setText(String.valueOf(popular));
			}
			return false;
		}else if (url.endsWith("/appesti/groupbyscore.jhtm")) {
			JSONObject jsonObject = msg.getDataAsObject();
			// Counts per star level are keyed "5" down to "1"; getIntValue reads a missing key as
			// 0.
			int five=jsonObject.getIntValue("5");
			int four=jsonObject.getIntValue("4");
			int three=jsonObject.getIntValue("3");
			int two=jsonObject.getIntValue("2");
			int one=jsonObject.getIntValue("1");
			// Weighted average of the counts: 2 fives, 1 four and 1 one give total 4 and
			// totalScore 15, so avg is 3.75. With no ratings, total is 0 and avg becomes 0 instead
			// of dividing by zero.
			int total=five+four+three+two+one;
			long totalScore=five*5+four*4+three*3+two*2+one;
			// 无人评分时平均分为0
			float avg=total>0?totalScore*1.0f/total:0f;
			ratingBarAvg.setRate(avg);
			ratingBarBaseAvg.setRate(avg);
			tvStarAvgDesc.setText("总评分人数"+total+"人");
			// Each bar's max is the total number of raters, so its fill is that star level's
			// share; with total 0, every bar shows empty.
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
		return true;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean hasError) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the review screen triggers a full reload from page 1, which
		// picks up the new review and the updated scores.
		if (Rq_AppDetail_AppEsti == requestCode
				&& resultCode == 1) {
			page=1;
			loadData(true);
		}
	}

}
