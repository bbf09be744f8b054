/*
 * Shows news as one swipeable list page per category. onCreateView requests the category list, and
 * the reply in OnMessageResponse goes to displayTypes. displayTypes builds one page view and one
 * NewsListHandler per category, keyed by page index in mpHandler, binds the pager to the tab strip
 * and loads the first page. Each handler owns its own NewsService, adapter and page counter, so
 * list replies reach only the handler that asked for them. Other pages load when first selected,
 * through MyOnPageChangeListener and each handler's dataHasLoad flag.
 */
package com.zendenex.uniteapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.zendenex.uniteapp.component.TabLayoutView;
import com.zendenex.uniteapp.service.MessageService;
import com.zendenex.uniteapp.service.NewsService;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment implements BizResponse {

    /**
     * Number of items requested per list page, passed to getNewsList together with the current
     * page number.
     */
    private static final int pageSize = 20;
    private TabLayoutView tabnewstypes;
    /**
     * Category array from the cats reply. MyPagerAdapter reads tab titles from it by position, so
     * its order must match the order used to build views.
     */
    private JSONArray listType = null;
    private NewsService newsService;
    private MessageService msgService;
    private ViewPager vpViewPager = null;
    private List<View> views = new ArrayList<View>();
    /**
     * Maps page index to its handler. It is rebuilt together with views in displayTypes, so index
     * i in both refers to the same category.
     */
    private Map<Integer, NewsListHandler> mpHandler = new HashMap<Integer, NewsListHandler>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // msgService is created in onCreateView, which runs before onResume in the fragment
        // lifecycle.
        msgService.getMessageUnReadNum(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_news, null);
        findViews(view);
        newsService = new NewsService(getActivity());
        newsService.addBizResponseListener(this);
        // The reply goes to OnMessageResponse below, which calls displayTypes.
        newsService.getNewsType(true);

        msgService = new MessageService(this.getActivity());
        msgService.addBizResponseListener(this);

        return view;
    }

    private void findViews(LinearLayout view) {

        findNav(view);
        navLeftImg.setVisibility(View.GONE);
        navTitle.setText("农林资讯");

        navRightImg.setVisibility(View.GONE);
        navRightText.setVisibility(View.GONE);

        tabnewstypes = (TabLayoutView) view.findViewById(R.id.tabnewstypes);
        vpViewPager = (ViewPager) view.findViewById(R.id.vpViewPager1);

    }

    /**
     * 显示列表
     */
    public void displayTypes(JSONArray types) {
        // Clears the previous pages and handlers, so a repeated cats reply replaces the tabs
        // instead of appending to them.
        views.clear();
        mpHandler.clear();
        int count = 0;

        // An empty array yields zero pages. The adapter and tabs are still set, and the first-page
        // load is skipped because mpHandler then has no entry 0.
        if (!types.isEmpty()) {
            count = types.size();
        }

        /**
         * 动态循环添加标签页
         */
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_list, null);
            views.add(view);

            JSONObject obj = types.getJSONObject(i);

            XListView listView = (XListView) view.findViewById(R.id.listview);

            // The handler looks up the list's parent to find the empty-state layout, so the list
            // must already sit inside the inflated page view.
            NewsListHandler handler = new NewsListHandler(listView, obj);

            mpHandler.put(i, handler);
        }

        /**
         * 设置ViewPager的adapter
         */
        vpViewPager.setAdapter(new MyPagerAdapter(views));

        /**
         * 将TabLayoutView与ViewPager绑定起来
         */
        tabnewstypes.setupWithViewPager(vpViewPager);

        /**
         * 切换页面时加载该页未加载的数据
         */
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Only the first category is requested here; the page-change listener loads the others.
        NewsListHandler handler = mpHandler.get(0);
        if (handler != null) {
            handler.loadData();
        }
    }

    /**
     * Per-category list controller that owns the paging state for one XListView. It listens only
     * to its own NewsService, so its OnMessageResponse sees only list replies for its category.
     */
    class NewsListHandler implements XListView.IXListViewListener, BizResponse {

        /**
         * Set by the first list request. After that, selecting the page again does not reload it.
         */
        public boolean dataHasLoad = false;

        public XListView listView = null;
        private NewsListAdapter newsListAdapter = null;
        private JSONObject newsType = null;
        private NewsService newsService = null;
        /**
         * Page number starting at 1. onRefresh resets it to 1, and onLoadMore increments it before
         * each load.
         */
        private int page = 1;
        private View parent;
        private LinearLayout layoutNoResult;

        public NewsListHandler(XListView list, JSONObject type) {
            listView = list;
            newsType = type;

            parent = (View) list.getParent();

            // Empty-state layout in the same page, shown instead of the list when the server
            // reports a total below 1.
            layoutNoResult = (LinearLayout) parent.findViewById(R.id.null_pager);


            // Load-more starts disabled and is turned on only when a reply reports hasMore.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setRefreshTime();

            listView.setXListViewListener(this, 1);
            listView.setScrollEndLoadEnable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The item id, not the position, indexes the adapter's list, so the adapter's
                    // ids must equal list indexes.
                    JSONObject news = newsListAdapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("newsId", news.getString("id"));
                    intent.putExtra("analyseType", "readFromList");
                    intent.putExtra("newsCatName", newsType.getString("name"));
                    getActivity().startActivity(intent);
                }
            });

            newsListAdapter = new NewsListAdapter(getActivity());
            listView.setAdapter(newsListAdapter);

            newsService = new NewsService(getActivity());
            newsService.addBizResponseListener(this);
        }

        @Override
        public void onRefresh(int id) {
            // Clearing before reloading page 1 stops the appended results from being duplicated.
            newsListAdapter.list.clear();
            newsListAdapter.notifyDataSetChanged();
            page = 1;

            loadData();
        }

        @Override
        public void onLoadMore(int id) {
            // page is advanced before the request, so the next reply is appended after the current
            // items.
            page++;
            loadData();
        }

        public void loadData() {
            // Set before the request, so reselecting the page before the reply arrives does not
            // send a second request.
            dataHasLoad = true;
            newsService.getNewsList(newsType.getIntValue("id"), page, pageSize, true);
        }

        @Override
        public boolean OnMessageResponse(String url, BaseMessage response,
                                         AjaxStatus status) {

            if (url.endsWith("/news/list.jhtm")) {
                dataHasLoad = true;
                listView.stopRefresh();
                listView.stopLoadMore();

                JSONObject data = ((AppMessage) response).getDataAsObject();

                // A total below 1 swaps the list for the empty-state layout; the content array is
                // still appended afterwards.
                if (data.getIntValue("total") < 1) {
                    layoutNoResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    layoutNoResult.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                JSONArray datas = data.getJSONArray("content");

                // Results are always appended, so a refresh relies on onRefresh having cleared the
                // list first.
                newsListAdapter.list.addAll(datas);
                newsListAdapter.notifyDataSetChanged();

                if (data.getBooleanValue("hasMore")) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
            return false;
        }

        @Override
        public void OnFinalMessageResponse(String url, BaseMessage response,
                                           AjaxStatus status, boolean forDebug) {

        }

        private void initNoResults() {
            View.inflate(getActivity(), R.layout.list_no_result,
                    null);
        }
    }

    //通过Adapter产生关联
    class MyPagerAdapter extends PagerAdapter {

        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // One page per view built in displayTypes.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages are the views themselves, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        public View getItemAtPosition(int postion) {
            return views.get(postion);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from listType by position, which matches the order displayTypes used to
            // build the views.
            return listType.getJSONObject(position).getString("name");
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Loads a category only the first time its page is selected.
            NewsListHandler handler = mpHandler.get(position);
            if (!handler.dataHasLoad) {
                handler.loadData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage response, AjaxStatus status) {

        // The cats reply stores the types and rebuilds the pager. This branch returns true, while
        // every other path returns false.
        if (url.endsWith("/news/cats.jhtm")) {
            listType = ((AppMessage) response).getDataAsJsonArray();

            displayTypes(listType);

            return true;

        } else if (url.endsWith("/notification/unreadcount.jhtm")) {
            JSONObject obj = response.getDataAsObject();

            if (!obj.isEmpty() && obj.containsKey("unreadCount")) {
                obj.getIntValue("unreadCount");
            }
        }

        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage response, AjaxStatus status, boolean forDebug) {

    }
}
