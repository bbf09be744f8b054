/*
 * Shows the user's point history: a header with the point total and a doughnut chart of point
 * sources, above a paged list of records. onCreate fires three PointService requests: the total,
 * the chart and the first page of the list. OnMessageResponse routes each reply to its views by
 * URL suffix. Paging state lives in page and monthOfYear. onLoadMore advances page, onRefresh
 * resets it and clears the list, and each list reply appends to the adapter and enables
 * pull-to-load only while the server reports more.
 */
package edu.lanmerex.uniteapp.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.adapter.PointListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PointService;
import edu.lanmerex.uniteapp.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointListActivity extends BaseActivity implements View.OnClickListener,BizResponse,XListView.IXListViewListener{
	
	private XListView listView;
	private LinearLayout layoutNoResult;
	private PointListAdapter adapter;
	LayoutInflater inflater;
	
	private LinearLayout layoutPointWrap;
	private TextView tvTotalPoint;
	private LinearLayout layoutChartWrap;
	private PieChart pieChartGet;
	private LinearLayout layoutLegend;
	
	/**
	 * 1-based page number, sent with every list request.
	 */
	private int page=1;
	private final int pageSize=20;
	/**
	 * Month filter in yyyy-MM form. It starts as the current month and moves to the month of the
	 * last record in each list reply.
	 */
	private String monthOfYear=null;
	
	private PointService pointService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_list);
		
		pointService=new PointService(this);
		// Registered before any request is made, so every reply reaches OnMessageResponse.
		pointService.addBizResponseListener(this);
		monthOfYear=CommonUtils.formatDate(new Date(),"yyyy-MM");

		// Runs before the requests, because the reply handlers write into the views it looks up.
		findViews();
		pointService.getTotal();
		pointService.chartGet(true);
		
		loadData();
	}
	
	private void findViews(){
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		
		navTitle.setText("积分明细");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		listView=(XListView)findViewById(R.id.listview);
		// Both pull gestures start off. Only a list reply whose hasMore is true turns loading more
		// on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, R.id.listview);
		
		adapter=new PointListAdapter(this);
		listView.setAdapter(adapter);
		
		inflater=LayoutInflater.from(this);
		View headView= inflater.inflate(R.layout.header_point_record,null);
		layoutPointWrap=(LinearLayout)headView.findViewById(R.id.head_point_wrap);
		layoutPointWrap.setBackground(CommonUtils.drawCornerBorderBg(Color.WHITE,-1,0,R.color.bg_point,PointListActivity.this));
		tvTotalPoint=(TextView)headView.findViewById(R.id.tv_point_total);
		layoutChartWrap=(LinearLayout)headView.findViewById(R.id.head_chart_wrap);
		layoutChartWrap.setBackground(CommonUtils.drawCornerBorderBg(Color.WHITE,-1,R.color.line_light,0,PointListActivity.this));
		pieChartGet=(PieChart)headView.findViewById(R.id.pie_point_get);
		
		layoutLegend=(LinearLayout)headView.findViewById(R.id.legend_custom_wrap);
		// The header is a list row, so it scrolls with the records and stays on screen when there
		// are none.
		listView.addHeaderView(headView);
		
		layoutNoResult=(LinearLayout)findViewById(R.id.null_pager);
	}
	
	private void initChartGet(){
		pieChartGet.setDrawHoleEnabled(true);
		// The hole radius is a percentage of the chart radius, so 80 leaves a thin ring.
		pieChartGet.setHoleRadius(80f);
		pieChartGet.setRotationEnabled(false);
		pieChartGet.setUsePercentValues(false);
		pieChartGet.getDescription().setEnabled(false);
		pieChartGet.setDrawEntryLabels(false);
		pieChartGet.setBackgroundColor(Color.TRANSPARENT);
		pieChartGet.setDrawCenterText(false);
		Legend legend=pieChartGet.getLegend();
		legend.setEnabled(false);
		legend.setTextColor(Color.TRANSPARENT);
	}
	
	/**
	 * Builds one legend row for every array element, but a pie slice only for elements whose type
	 * is above zero.
	 */
	private void configPieGetData(JSONArray json){
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#f35944"));
		colors.add(Color.parseColor("#00a5e5"));
		colors.add(Color.parseColor("#f59901"));
		colors.add(Color.parseColor("#1dac91"));
		
		List<PieEntry> entries = new ArrayList<PieEntry>();
		// The array may hold at most four elements, because row i takes colors.get(i).
		for (int i = 0; i<json.size(); i++) {
			JSONObject obj=json.getJSONObject(i);
			// An element with type 0 or less appears in the legend but adds no slice to the pie.
			if(obj.getIntValue("type")>0){
				entries.add(new PieEntry(obj.getFloatValue("point"), obj.getString("name")));
			}			
			
			View item= inflater.inflate(R.layout.custom_legend,null);
			GradientDrawable shape=(GradientDrawable)item.findViewById(R.id.shape).getBackground();
			shape.setColor(colors.get(i));
			TextView tvname=(TextView)item.findViewById(R.id.name);
			tvname.setText(obj.getString("name"));
			TextView tvpoint=(TextView)item.findViewById(R.id.point);
			tvpoint.setText(obj.getIntValue("point")+"");
			// the last entry is the summary row: bold, no colour mark, separated by a line
			if(i==(json.size()-1)){
				shape.setColor(Color.parseColor("#ffffff"));
				tvname.setTextColor(getResources().getColor(R.color.black3));
				TextPaint tp =tvname.getPaint();
		        tp.setFakeBoldText(true);
		        View line=new View(this);
		        line.setBackgroundColor(Color.LTGRAY);
		        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				layoutLegend.addView(line);
			}
			
			layoutLegend.addView(item);
		}

		PieDataSet dataSet=new PieDataSet(entries,"");
		// Slices take colours in order from the same list. A slice matches its legend colour only
		// while every element before it has type above zero; if element 1 has type 0, element 2's
		// slice gets colour 1.
		dataSet.setColors(colors);
		// Nothing is drawn on the slices; the custom legend carries the names and numbers.
		dataSet.setDrawValues(false);
		dataSet.setSelectionShift(2f);
		
		PieData data=new PieData(dataSet);
		pieChartGet.setData(data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nav_left:
			finish();
			break;
		}
		
	}
	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		// Replies are told apart by URL suffix. Any other URL falls through and is ignored.
		if(url.endsWith("/point/list.jhtm")){
			JSONObject json=((AppMessage)msg).getDataAsObject();
			// A total of zero or less shows the empty view; the list stays visible so its header
			// (point total and pie chart) keeps showing.
			if(json.getIntValue("total")>0){
				listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.GONE);
				JSONArray array=json.getJSONArray("content");
				if(!array.isEmpty()){
					// Takes the last record of the page, the one shown lowest in the list.
					JSONObject obj=array.getJSONObject(array.size()-1);
					if(!CommonUtils.formatDate(obj.getDate("createDate"),"yyyy-MM").equals(monthOfYear)){
						// The next page request then filters by the month of this record, not the
						// month the screen started with.
						monthOfYear=CommonUtils.formatDate(obj.getDate("createDate"),"yyyy-MM");
					}
				}
				// Appends rather than replaces; onRefresh is where the list is cleared.
				adapter.list.addAll(array);
				adapter.notifyDataSetChanged();
			}else{
				listView.setVisibility(View.VISIBLE);
				layoutNoResult.setVisibility(View.VISIBLE);
			}
			// hasMore decides whether pulling at the bottom can trigger onLoadMore.
			if(json.getBooleanValue("hasMore")){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
		}else if(url.endsWith("/point/chartget.jhtm")){
			JSONArray dataAsJsonArray=msg.getDataAsJsonArray();
			// Chart setup repeats on every chart reply, just before the data is applied.
			initChartGet();
			configPieGetData(dataAsJsonArray);
		}else if(url.endsWith("/point/total.jhtm")){
			JSONObject json=msg.getDataAsObject();
			// getIntValue yields 0 when the point field is missing, so the total then shows 0.
			tvTotalPoint.setText(json.getIntValue("point")+"");
		}
		// Returns false for every URL.
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean error) {
	}

	@Override
	public void onBaseRes(String method, BaseRes baseRes) {
	}

	@Override
	public void onRefresh(int id) {
		// Clears the list before reloading page 1. monthOfYear is not reset, so the month from the
		// last reply carries over.
		adapter.list.clear();
		page=1;
		loadData();
	}

	@Override
	public void onLoadMore(int id) {
		// Incremented before the request is sent; nothing here rolls it back if the request fails.
		page++;
		loadData();
	}
	
	private void loadData(){

		pointService.getList(page, pageSize,monthOfYear, true);
	}
	

}
