/*
 * Builds a tabbed news screen in which each tab is one news category with its own paged list. On
 * view creation a NewsService requests the categories, and the "/news/cats.jhtm" reply stores them
 * in listType and passes them to displayTypes. displayTypes inflates one list page per category
 * and keeps, at the same index, a NewsListHandler in mpHandler and a page view in views. These are
 * bound to the ViewPager and the tab strip. Each handler listens on its own NewsService and loads
 * its list lazily: the first page at once, the others when first selected.
 */
package edu.lanmerex.uniteapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import edu.lanmerex.uniteapp.component.TabLayoutView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.NewsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻模块使用tab和viewpager
 */
public class NewsFragment extends BaseFragment implements BizResponse {
    private NewsService newsService;
    /**
     * Number of items asked for per list request, shared by every category handler.
     */
    private static final int pageSize = 20;
    private TabLayoutView tabnewstypes;
    /**
     * Category array from the categories reply; index i here, in views and in mpHandler all
     * describe the same tab, and getPageTitle reads its "name" from it.
     */
    private JSONArray listType = null;
    private ViewPager vpViewPager = null;
    private List<View> views = new ArrayList<View>();
    /**
     * Keyed by page position (0-based), so a selected position maps straight to the handler of
     * that page.
     */
    private Map<Integer, NewsListHandler> mpHandler = new HashMap<Integer, NewsListHandler>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_news, null);
        findViews(v);
        newsService = new NewsService(getActivity());
        newsService.addBizResponseListener(this);
        // The reply to this request arrives in OnMessageResponse, which builds the tabs; until
        // then the pager has no adapter.
        newsService.getNewsType(true);
        return v;
    }

    private void findViews(LinearLayout v) {
        findNav(v);
        navLeftImg.setVisibility(View.GONE);
        navTitle.setText("农林资讯");
        navRightImg.setVisibility(View.GONE);
        navRightText.setVisibility(View.GONE);
        tabnewstypes = (TabLayoutView) v.findViewById(R.id.tabnewstypes);
        vpViewPager = (ViewPager) v.findViewById(R.id.vpViewPager1);
    }

    public void displayTypes(JSONArray array) {
        // Clearing both collections first means a repeated categories reply rebuilds the tabs from
        // scratch rather than appending to the old pages.
        views.clear();
        mpHandler.clear();
        int size = (array.isEmpty() ? 0 : array.size());
        for (int i = 0; i < size; i++) {
            // Inflated with no parent because the pager adapter attaches the view itself in
            // instantiateItem.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_list_list, null);
            views.add(view);
            JSONObject json = array.getJSONObject(i);
            XListView listView = (XListView) view.findViewById(R.id.listview);
            NewsListHandler handler = new NewsListHandler(listView,json);
            mpHandler.put(i,handler);
        }
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        // The tab strip takes its titles from the adapter's getPageTitle, so listType must already
        // hold this array.
        tabnewstypes.setupWithViewPager(vpViewPager);
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Page 0 is loaded here directly rather than through onPageSelected; get returns null when
        // there are no categories, so nothing is requested then.
        NewsListHandler handler = mpHandler.get(0);
        if(handler != null){
            handler.loadData();
        }
    }

    /**
     * ViewPager的适配器
     *
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * The same list object the fragment fills, not a copy, so its size always matches
         * mpHandler after displayTypes.
         */
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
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

        public View getItemAtPosition(int position) {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title at the same position from listType, for example position 2 gives the
            // "name" of the third category object.
            return listType.getJSONObject(position).getString("name");
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, as instantiateItem returns it.
            return view == object;
        }
    }

    /**
     * ViewPager的滑动监听器
     *
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // mpHandler has one entry for every adapter position, so a lookup for a selectable
            // position finds a handler.
            NewsListHandler handler = mpHandler.get(position);
            // dataHasLoad becomes true once a list request has been sent, so selecting the tab
            // again before its response arrives sends no second request.
            if(!handler.dataHasLoad){
                handler.loadData();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Only the categories reply is handled here and reported as consumed with true; any other URL
     * returns false.
     */
    public boolean OnMessageResponse(String url, BaseMessage jsonObject, AjaxStatus ajaxStatus) {
        if (url.endsWith("/news/cats.jhtm")) {
            AppMessage message = (AppMessage) jsonObject;
            listType = message.getDataAsJsonArray();
            displayTypes(listType);
            return true;
        }
        return false;
    }

    public void OnFinalMessageResponse(String url, BaseMessage jsonObject, AjaxStatus ajaxStatus, boolean isSuccess) {

    }

    public void onBaseRes(String url, BaseRes origRes) {

    }

    /**
     * Drives the list on one category page: it sets up the XListView, issues list requests through
     * its own NewsService and appends each reply to the adapter. page and dataHasLoad are its only
     * paging state.
     */
    class NewsListHandler implements XListView.IXListViewListener,BizResponse{
        private NewsListAdapter newsListAdapter = null;
        public boolean dataHasLoad = false;
        private LinearLayout layoutNoResult;
        private NewsService newsService = null;
        public XListView listView = null;
        private JSONObject newsType = null;
        /**
         * 1-based page number sent with each request; refresh resets it and load-more advances it.
         */
        private int page = 1;
        private View parent;

        public NewsListHandler(XListView listView, JSONObject newsType){
            this.listView = listView;
            this.newsType = newsType;
            // The list's parent is the inflated page root, which also holds the empty-result
            // layout.
            parent = (View) listView.getParent();
            layoutNoResult = (LinearLayout)parent.findViewById(R.id.null_pager);
            // Load-more starts off and is switched on only when a reply reports hasMore.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setRefreshTime();
            listView.setXListViewListener(this, 1);
            listView.setScrollEndLoadEnable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The row id is turned into an int and used as the index into the adapter's
                    // JSON list, so this expects the adapter to report each row's position as its
                    // id.
                    JSONObject jsonObject = newsListAdapter.list.getJSONObject(Integer.parseInt(String.valueOf(id)));
                    Intent i = new Intent(getActivity(), NewsActivity.class);
                    i.putExtra("newsId", jsonObject.getString("id"));
                    i.putExtra("analyseType","readFromList");
                    // Besides the news id and title, the opened screen receives the name of the
                    // category this handler was built for.
                    i.putExtra("newsCatName",NewsListHandler.this.newsType.getString("name"));
                    i.putExtra("newsTitle",jsonObject.getString("title"));
                    getActivity().startActivity(i);
                }
            });
            newsListAdapter = new NewsListAdapter(getActivity());
            listView.setAdapter(newsListAdapter);
            newsService = new NewsService(getActivity());
            newsService.addBizResponseListener(this);
        }

        @Override
        public void onRefresh(int id) {
            // Clearing before the request means the reply fills an empty list; without it,
            // refreshed items would follow the old ones.
            newsListAdapter.list.clear();
            newsListAdapter.notifyDataSetChanged();
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(int id) {
            // After the first reply page is 1, so a load-more requests page 2 of size 20.
            page +=1;
            loadData();
        }

        public void loadData() {
            // Set before the request goes out, which is what keeps onPageSelected from sending a
            // duplicate while the reply is pending.
            dataHasLoad = true;
            newsService.getNewsList(newsType.getIntValue("id"), page, pageSize, true);
        }

        public boolean OnMessageResponse(String url, BaseMessage jsonObject, AjaxStatus ajaxStatus) {
            if (url.endsWith("/news/list.jhtm")) {
                dataHasLoad = true;
                listView.stopRefresh();
                listView.stopLoadMore();
                AppMessage message = (AppMessage) jsonObject;
                JSONObject json = message.getDataAsObject();
                // A total below 1 swaps the list for the empty-result layout; any positive total
                // shows the list again.
                if(json.getIntValue("total") <1){
                    layoutNoResult.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    layoutNoResult.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                JSONArray array = json.getJSONArray("content");
                // Replies are appended, so load-more pages accumulate and only onRefresh empties
                // the list.
                newsListAdapter.list.addAll(array);
                newsListAdapter.notifyDataSetChanged();
                if (json.getBooleanValue("hasMore")) {
                    listView.setPullLoadEnable(true);
                } else {
                    //没有下一页了
                    listView.setPullLoadEnable(false);
                }
            }
            return false;
        }

        private void initNoResults() {
            LayoutInflater.from(getActivity()).inflate(R.layout.list_no_result, null);
        }

        public void OnFinalMessageResponse(String url, BaseMessage jsonObject, AjaxStatus ajaxStatus, boolean isSuccess) {

        }

        public void onBaseRes(String url, BaseRes origRes) {

        }

    }


}
