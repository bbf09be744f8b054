/*
 * Shows a paged list of news items for one category and opens a news item when it is tapped. The
 * category id comes from the fragment arguments. Requests go through NewsService, and each page
 * that arrives in OnMessageResponse is appended to the adapter's JSON list. Refresh resets page to
 * 1 and clears the list; load-more moves to the next page. Both then call loadData.
 */
package com.zendenex.uniteapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.zendenex.BeeFramework.fragment.BaseFragment;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.activity.NewsActivity;
import com.zendenex.uniteapp.adapter.NewsListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.service.NewsService;

import edu.lanmerex.uniteapp.R;

public class NewsListFragment extends BaseFragment implements XListView.IXListViewListener, BizResponse {

    private XListView listView;

    private View view = null;

    private NewsListAdapter newsListAdapter = null;

    private NewsService newsService = null;

    private int page = 1;

    private int catId = 0;//新闻类型小类-id

    private static final int pageSize = 20;

    private boolean isDataLoaded = false;

    private static final String KEY = "title";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field, so later calls return the same view without adding
        // new listeners or a new service. They only request data if no request has been sent yet.
        if (view == null) {
            view = inflater.inflate(R.layout.news_list_list, container, false);
            listView = (XListView) view.findViewById(R.id.listview);
            // Arguments are expected to come from newInstance; without them getArguments() returns
            // null.
            catId = this.getArguments().getInt("catid");

            // Load-more starts disabled and is enabled only when a response reports hasMore.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setRefreshTime();
            listView.setXListViewListener(this, 1);
            listView.setScrollEndLoadEnable(true);

            //新闻列表点击
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id, not the position, indexes the adapter's JSON list. This relies
                    // on the adapter returning each item's list index as its id.
                    JSONObject news = newsListAdapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("newsId", news.getString("id"));
                    intent.putExtra("analyseType", "readFromList");
                    getActivity().startActivity(intent);
                }
            });

            newsListAdapter = new NewsListAdapter(getActivity());
            listView.setAdapter(newsListAdapter);
            newsService = new NewsService(getActivity());
            newsService.addBizResponseListener(this);
            loadData();
        } else {
            if (!isDataLoaded) {
                loadData();
            }
        }
        return view;
    }


    /**
     * The string is stored under "title" and the index under "catid"; only "catid" is read in this
     * class.
     */
    public static NewsListFragment newInstance(String s, int index) {
        NewsListFragment newFragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, s);
        bundle.putInt("catid", index);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
        // Only news-list responses are handled. Every call returns false.
        if (url.endsWith("/news/list.jhtm")) {
            listView.stopRefresh();
            JSONObject json = ((AppMessage) message).getDataAsObject();
            int total = json.getIntValue("total");//总记录数
            // If the total is below 1, for example 0, the list view is hidden entirely.
            if (total < 1) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }

            if (json.getBooleanValue("hasMore")) {//是否有下一页
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            JSONArray jaContent = json.getJSONArray("content");
            // Appending lets pages accumulate across load-more calls; refresh clears the list
            // first.
            newsListAdapter.list.addAll(jaContent);
            newsListAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus, boolean success) {


    }

    /**
     * isDataLoaded is set once the request is sent, not when it succeeds.
     */
    public void loadData() {
        newsService.getNewsList(catId, page, pageSize, true);
        isDataLoaded = true;
    }

    @Override
    public void onRefresh(int id) {
        // The list is cleared before the new request, so page 1 replaces the old items instead of
        // being added to them.
        newsListAdapter.list.clear();
        newsListAdapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(int id) {
        // The page number rises before the request. For example, it goes from 1 to 2 and stays 2
        // even if that request gets no reply.
        page += 1;
        loadData();
    }
}
