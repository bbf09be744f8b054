/*
 * Shows one news category as a paged, pull-to-refresh list in a standalone fragment, with the
 * category id read from the "catid" argument that newInstance sets. onCreateView builds the view
 * only once and caches it, so a later call returns the same list and its loaded items. Requests go
 * through this fragment's own NewsService, and "/news/list.jhtm" replies are appended to the
 * adapter.
 */
package edu.lanmerex.uniteapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.fragment.BaseFragment;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.activity.NewsActivity;
import edu.lanmerex.uniteapp.adapter.NewsListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.NewsService;

public class NewsListFragment extends BaseFragment implements XListView.IXListViewListener, BizResponse {
    private NewsListAdapter newsListAdapter = null;
    /**
     * Argument key under which newInstance stores the title.
     */
    private static final String KEY = "title";
    private XListView listView;
    private View view = null;
    private NewsService newsService = null;
    private static final int pageSize = 20;
    private int page = 1;
    private int catId = 0;
    /**
     * Becomes true once a request has been sent; a later onCreateView with the cached view checks
     * it to avoid loading again.
     */
    private boolean isDataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates and wires the list and sends the first request. Later calls
        // reuse the cached view and only load if nothing was requested yet.
        if (view == null) {
            view = inflater.inflate(R.layout.news_list_list, container, false);
            listView = (XListView) view.findViewById(R.id.listview);
            // getArguments must be non-null here, which holds when the fragment is made through
            // newInstance.
            catId = this.getArguments().getInt("catid");
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setRefreshTime();
            listView.setXListViewListener(this, 1);
            listView.setScrollEndLoadEnable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The row id, converted to int, is used as the index into the adapter's JSON
                    // list, so it must equal the row's position.
                    JSONObject jsonObject = newsListAdapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
                    Intent i = new Intent(getActivity(), NewsActivity.class);
                    i.putExtra("newsId", jsonObject.getString("id"));
                    i.putExtra("analyseType", "readFromList");
                    getActivity().startActivity(i);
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

    public static NewsListFragment newInstance(String title,int catId) {
        NewsListFragment f = new NewsListFragment();

        Bundle args = new Bundle();
        args.putString(KEY, title);
        // Read back in onCreateView as the category id for every list request.
        args.putInt("catid",catId);
        f.setArguments(args);

        return f;
    }

    public boolean OnMessageResponse(String url, BaseMessage jsonObject, AjaxStatus ajaxStatus) {
        if (url.endsWith("/news/list.jhtm")) {
            listView.stopRefresh();
            AppMessage message = (AppMessage) jsonObject;
            JSONObject json = message.getDataAsObject();
            // A total below 1 hides the list; any positive total shows it.
            if(json.getIntValue("total") <1){
                listView.setVisibility(View.GONE);
            }else{
                listView.setVisibility(View.VISIBLE);
            }
            if (json.getBooleanValue("hasMore")) {
                listView.setPullLoadEnable(true);
            } else {
                //没有下一页了
                listView.setPullLoadEnable(false);
            }
            JSONArray array = json.getJSONArray("content");
            // Appended, so load-more pages accumulate; only onRefresh empties the list.
            newsListAdapter.list.addAll(array);
            newsListAdapter.notifyDataSetChanged();
        }
        return false;
    }

    public void OnFinalMessageResponse(String url, BaseMessage jsonObject, AjaxStatus ajaxStatus, boolean isSuccess) {

    }

    public void onBaseRes(String url, BaseRes origRes) {

    }

    public void loadData() {
        newsService.getNewsList(catId, page, pageSize, true);
        isDataLoaded = true;
    }

    @Override
    public void onRefresh(int id) {
        // Emptying the list before the page-1 request keeps old items from showing ahead of the
        // refreshed ones.
        newsListAdapter.list.clear();
        newsListAdapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(int id) {
        // For example, after the first page this sends page 2 of size 20 for the same catId.
        page+=1;
        loadData();
    }
}
