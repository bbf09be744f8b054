/*
 * Shows a points history screen: a list header with the point total and a pie chart with a
 * hand-built legend, above a paged list of records. onCreate sends three requests through
 * PointService: total, chart data and the first page of the list. OnMessageResponse routes each
 * reply by the end of its URL. Paging keeps page, pageSize and monthOfYear as state. Refresh
 * clears the adapter and restarts at page 1, and load-more advances the page. Each list reply may
 * move monthOfYear to the month of its last record, which the next list request then sends.
 */
package com.zendenex.uniteapp.activity;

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
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.adapter.PointListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.PointService;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the nav click handler, the BizResponse listener for PointService replies and the
 * XListView pull listener, all registered in onCreate and findViews.
 */
public class PointListActivity extends BaseActivity implements View.OnClickListener, BizResponse, XListView.IXListViewListener {

    LayoutInflater inflater;
    private PointListAdapter adapter;
    private PointService pointService;

    private LinearLayout layoutPointWrap;
    private LinearLayout layoutChartWrap;
    private LinearLayout layoutNoResult;
    private TextView tvTotalPoint;
    private XListView listView;
    /**
     * Page index starting at 1, sent with each list request; onRefresh resets it and onLoadMore
     * advances it.
     */
    private int page = 1;
    private final int pageSize = 20;
    private PieChart pieChartGet;


    private LinearLayout layoutLegend; //自定义的饼图上的图例
    /**
     * Month in yyyy-MM form sent with every list request; it starts at the current month and then
     * follows the last record received.
     */
    private String monthOfYear = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_list);

        pointService = new PointService(this);
        // Registering before any request is sent makes sure the replies reach OnMessageResponse.
        pointService.addBizResponseListener(this);

        monthOfYear = CommonUtils.formatDate(new Date(), "yyyy-MM");

        // findViews must run before the requests so the header views exist when replies arrive.
        findViews();
        pointService.getTotal();

        pointService.chartGet(true);


        loadData();
    }

    private void findViews() {
        findNav();
        navLeftImg.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(this);
        navTitle.setText("积分明细");
        navRightImg.setVisibility(View.GONE);
        navRightText.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.listview);
        // Both pull gestures start disabled; pull-to-load is switched on only when a list reply
        // reports hasMore.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this, R.id.listview);

        adapter = new PointListAdapter(this);
        listView.setAdapter(adapter);

        inflater = LayoutInflater.from(this);
        // The header is inflated without a parent and added to the list, so the total and the
        // chart scroll with the records.
        View lstHead = inflater.inflate(R.layout.header_point_record, null);

        layoutPointWrap = (LinearLayout) lstHead.findViewById(R.id.head_point_wrap);
        layoutPointWrap.setBackground(CommonUtils.drawCornerBorderBg(0xFFFFFFFF, -1, 0, R.color.bg_point, this));
        tvTotalPoint = (TextView) lstHead.findViewById(R.id.tv_point_total);

        layoutChartWrap = (LinearLayout) lstHead.findViewById(R.id.head_chart_wrap);
        layoutChartWrap.setBackground(CommonUtils.drawCornerBorderBg(0xFFFFFFFF, -1, R.color.line_light, 0, this));
        pieChartGet = (PieChart) lstHead.findViewById(R.id.pie_point_get);

        layoutLegend = (LinearLayout) lstHead.findViewById(R.id.legend_custom_wrap);

        // Attached before any data arrives, so the header shows even when the list has no records.
        listView.addHeaderView(lstHead);
        layoutNoResult = (LinearLayout) findViewById(R.id.null_pager);
    }

    private void initChartGet() {
        pieChartGet.setDrawHoleEnabled(true);
        pieChartGet.setHoleRadius(80); //饼状图中间圆的半径


        pieChartGet.setRotationEnabled(false); //设置不可旋转
        pieChartGet.setUsePercentValues(false); // 不使用 % 显示


        pieChartGet.getDescription().setEnabled(false);
        pieChartGet.setDrawEntryLabels(false);
        pieChartGet.setBackgroundColor(0);//设置透明


        pieChartGet.setDrawCenterText(false);
        Legend legend = pieChartGet.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(0);
    }

    /**
     * Builds the chart data and the custom legend from one array. Every item gets a legend row,
     * but only items with a positive type become pie slices. Legend swatches take their colour by
     * array index from a four-entry list, which is also handed to the data set, so the array is
     * expected to hold at most four items.
     */
    private void configPieGetData(JSONArray dataArray) {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#f35944"));
        colors.add(Color.parseColor("#00a5e5"));
        colors.add(Color.parseColor("#f59901"));
        colors.add(Color.parseColor("#1dac91"));


        List<PieEntry> pieVals = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            final JSONObject obj = dataArray.getJSONObject(i);

            // Items whose type is zero or negative appear only in the legend; types 1, 2, 0 give
            // two slices and three legend rows.
            if (obj.getIntValue("type") > 0) {
                PieEntry pieEntry = new PieEntry(obj.getFloatValue("point"), obj.getString("name"));
                pieVals.add(pieEntry);
            }

            View len = inflater.inflate(R.layout.custom_legend, null);
            View shape = len.findViewById(R.id.shape);
            GradientDrawable background = (GradientDrawable) shape.getBackground();
            background.setColor(colors.get(i));

            TextView name = (TextView) len.findViewById(R.id.name);
            name.setText(obj.getString("name"));
            TextView point = (TextView) len.findViewById(R.id.point);
            point.setText(obj.getIntValue("point") + "");

            // The last item is styled as a summary row: white swatch and bold dark name, with a
            // one-pixel grey divider added to the layout just before its row.
            if (i == dataArray.size() - 1) {
                background.setColor(Color.parseColor("#ffffff"));
                name.setTextColor(getResources().getColor(R.color.black3));
                TextPaint tp = name.getPaint();
                tp.setFakeBoldText(true); //bold
                //add line view;
                View lineView = new View(PointListActivity.this);
                lineView.setBackgroundColor(Color.LTGRAY);
                // LayoutParams sizes are raw pixels, so the divider is one pixel tall and as wide
                // as its parent.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineView.setLayoutParams(params);
                layoutLegend.addView(lineView);
            }

            // Rows are appended to whatever the legend layout already holds; nothing here clears
            // it.
            layoutLegend.addView(len);
        }

        PieDataSet dataset = new PieDataSet(pieVals, "");
        dataset.setColors(colors);  //设置color

        dataset.setDrawValues(false); //设置值不显示

        dataset.setSelectionShift(2f); //选中拉出的大小


        PieData pieData = new PieData(dataset);

        pieChartGet.setData(pieData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
        }
    }


    @Override
    public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus status) {
        // One callback serves all three requests; each reply is matched on the end of its URL.
        if (url.endsWith("/point/list.jhtm")) {
            JSONObject data = ((AppMessage) message).getDataAsObject();
            // A total of zero shows the empty-result view; the list stays visible so its header
            // (point total and pie chart) keeps showing.
            if (data.getIntValue("total") > 0) {
                listView.setVisibility(View.VISIBLE);
                layoutNoResult.setVisibility(View.GONE);

                // The last record of the page gives the month to track; an empty content array
                // leaves monthOfYear unchanged.
                JSONArray jsonArray = data.getJSONArray("content");
                if (!jsonArray.isEmpty()) {
                    JSONObject jsonObj = jsonArray.getJSONObject(jsonArray.size() - 1);

                    //如果切换月份，则更新当前月份
                    if (!CommonUtils.formatDate(jsonObj.getDate("createDate"), "yyyy-MM").equals(monthOfYear)) {
                        monthOfYear = CommonUtils.formatDate(jsonObj.getDate("createDate"), "yyyy-MM");
                    }
                }
                // Records are appended, so pages accumulate until onRefresh clears the adapter.
                adapter.list.addAll(jsonArray);
                adapter.notifyDataSetChanged();
            } else {
                listView.setVisibility(View.VISIBLE);
                layoutNoResult.setVisibility(View.VISIBLE);
            }

            // hasMore alone decides whether pull-to-load is enabled, whichever branch ran above.
            boolean hasMore = data.getBooleanValue("hasMore");
            if (hasMore) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        } else if (url.endsWith("/point/chartget.jhtm")) {
            JSONArray dataAsJsonArray = message.getDataAsJsonArray();
            // Chart setup runs on every chart reply, just before its data is set.
            initChartGet();
            configPieGetData(dataAsJsonArray);
        } else if (url.endsWith("/point/total.jhtm")) {
            JSONObject dataAsObject = message.getDataAsObject();
            // Concatenating with an empty string turns the integer into text; fastjson's
            // getIntValue gives 0 when the field is missing.
            tvTotalPoint.setText(dataAsObject.getIntValue("point") + "");
        }

        // Returns false for every URL.
        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus status, boolean finish) {

    }

    @Override
    public void onRefresh(int id) {
        // The adapter is emptied and the page reset while monthOfYear keeps its current value, so
        // the reload starts from page 1 of the tracked month.
        adapter.list.clear();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(int id) {
        // Advanced before the request, so after page 1 the next call asks for page 2.
        page += 1;
        loadData();
    }


    private void loadData() {
        // Sends the current page, a page size of 20 and the tracked month; the reply comes back
        // through OnMessageResponse.
        pointService.getList(page, pageSize, monthOfYear, true);
    }
}
