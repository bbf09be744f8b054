/*
 * Builds an app-market screen from a scroll container holding the user's chosen apps, recently
 * used apps, a category bar and one app grid per category. Data arrives as one JSON object, either
 * from AppService's static cache or from the data request, and loadData fills the shared myapps
 * array and the mpMyApps id set that the adapters read. Adapters post Handler messages with what
 * 1, 2 or 3 to remove or toggle an app, and each change ends in refresh. The edit button snapshots
 * myapps and enters edit mode. Cancel restores the snapshot, and ok sends the list to saveMyApps,
 * whose reply leaves edit mode.
 */
package com.zendenex.uniteapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.fragment.BaseFragment;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyScrollView;
import com.zendenex.BeeFramework.view.NoScrollGridView;
import com.zendenex.uniteapp.activity.SearchAppActivity;
import com.zendenex.uniteapp.adapter.AppMarketAppAdapter;
import com.zendenex.uniteapp.adapter.AppMarketAppCatsAdapter;
import com.zendenex.uniteapp.adapter.AppMarketAppGroupAdapter;
import com.zendenex.uniteapp.adapter.AppMarketMyAppsAdapter;
import com.zendenex.uniteapp.adapter.AppMarketRecentAppsAdapter;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.component.HorizontalListView;
import com.zendenex.uniteapp.component.OnRecyclerItemClickListener;
import com.zendenex.uniteapp.component.RecyclerAutoMeasureLayout;
import com.zendenex.uniteapp.component.SwipeRecyclerView;
import com.zendenex.uniteapp.service.AppService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.PhoneUtils;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppFragment extends BaseFragment implements BizResponse, View.OnClickListener {
    private Context mContext = null;
    private View layoutView = null;
    private MyScrollView scrollContainer = null;
    private LinearLayout lvContainer = null;

    private LinearLayout ll_nav_edit;
    private LinearLayout ll_search;
    private Button btnEditMyApp;
    private TextView myAppEditTip;

    private View viewMyApps = null;
    private View viewRecentApps = null;
    private View viewAppCatsHeader = null;
    private View viewAppCatsHeader_TOP = null;

    private SwipeRecyclerView mRecyclerView = null;
    private NoScrollGridView gvRecentApps = null;
    private HorizontalListView lvAppCats = null;
    private HorizontalListView lvAppCats_TOP = null;

    /**
     * Home-screen app list; loadData hands this same object to myappsAdapter.datas, so removals
     * made here show after a notify without reassigning.
     */
    private JSONArray myapps = null;
    /**
     * Copy taken when edit mode starts; cancel swaps it back in as myapps.
     */
    private JSONArray myappsClone = null;
    private JSONArray recentapps = null;
    private JSONArray appCats = null;

    private AppMarketMyAppsAdapter myappsAdapter = null;
    private AppMarketRecentAppsAdapter recentAdapter = null;
    private AppMarketAppCatsAdapter appCatsAdapter = null;
    private AppMarketAppCatsAdapter appCatsAdapter_TOP = null;
    private AppMarketAppGroupAdapter ada = null;

    private AppService appService = null;
    LayoutInflater inflater;

    private List<View> lstCatAppViews = new ArrayList<View>();
    private List<AppMarketAppAdapter> appAdapters = new ArrayList<AppMarketAppAdapter>();

    private Handler handler;

    /**
     * Ids in myapps, each mapped to itself and used as a membership set. The recent adapter and
     * every category adapter hold this same map, so it is cleared and refilled in place rather
     * than replaced.
     */
    private Map<String, String> mpMyApps = new HashMap<String, String>();
    private ItemTouchHelper mItemTouchHelper;

    /**
     * 1 while editing, 0 otherwise; long presses start a drag only when this is 1.
     */
    private int canEdit = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers itself so OnMessageResponse receives both the data reply and the
        // save reply.
        appService = new AppService(getActivity());
        appService.addBizResponseListener(this);

        mContext = getActivity();

        this.inflater = inflater;
        layoutView = inflater.inflate(R.layout.appmarket, null);
        findViews(layoutView);

        // findViews must run first because loadData writes into the adapters it creates. A cached
        // payload is used once and then cleared, so a later recreation fetches again.
        if (AppService.appDataCache != null) {
            loadData(AppService.appDataCache);
            AppService.appDataCache = null;
        } else {
            appService.appdata(false);
        }

        return layoutView;
    }

    private void findViews(View layoutView) {
        // Sizes a spacer to the status bar height so the content starts below it.
        View vStatus = layoutView.findViewById(R.id.my_status);
        int statusBarHeight = PhoneUtils.getStatusBarHeight(layoutView.getContext());
        ViewGroup.LayoutParams param1 = vStatus.getLayoutParams();
        param1.height = statusBarHeight;
        vStatus.setLayoutParams(param1);

        lvContainer = (LinearLayout) layoutView.findViewById(R.id.list_container);
        scrollContainer = (MyScrollView) layoutView.findViewById(R.id.scroll_container);

        ll_search = (LinearLayout) layoutView.findViewById(R.id.ll_search);
        ll_nav_edit = (LinearLayout) layoutView.findViewById(R.id.ll_nav_edit);

        // Second copy of the category bar, pinned at the top; the scroll listener shows it once
        // the in-list bar scrolls up to it.
        viewAppCatsHeader_TOP = (View) layoutView.findViewById(R.id.view_top_cats);
        lvAppCats_TOP = (HorizontalListView) viewAppCatsHeader_TOP.findViewById(R.id.list_appcats);
        appCatsAdapter_TOP = new AppMarketAppCatsAdapter(mContext);
        lvAppCats_TOP.setAdapter(appCatsAdapter_TOP);

        // Fixed sections are added to lvContainer in this order: my apps, separator, recent apps,
        // separator, category bar. loadData appends the category cells after them.
        viewMyApps = inflater.inflate(R.layout.appmarket_myapps, null);
        myAppEditTip = (TextView)viewMyApps.findViewById(R.id.txtLabel);
        btnEditMyApp = (Button) viewMyApps.findViewById(R.id.btnEditMyApp);
        mRecyclerView = (SwipeRecyclerView) viewMyApps.findViewById(R.id.rcvMyapps);
        lvContainer.addView(viewMyApps);

        View viewSeperate = inflater.inflate(R.layout.appmarket_seperate, null);
        lvContainer.addView(viewSeperate);

        viewRecentApps = inflater.inflate(R.layout.appmarket_recentapps, null);
        gvRecentApps = (NoScrollGridView) viewRecentApps.findViewById(R.id.gv_recentapps);
        lvContainer.addView(viewRecentApps);

        viewSeperate = inflater.inflate(R.layout.appmarket_seperate, null);
        lvContainer.addView(viewSeperate);

        viewAppCatsHeader = inflater.inflate(R.layout.appmarket_appcats_header, null);
        lvAppCats = (HorizontalListView) viewAppCatsHeader.findViewById(R.id.list_appcats);
        lvContainer.addView(viewAppCatsHeader);

        appCatsAdapter = new AppMarketAppCatsAdapter(mContext);
        lvAppCats.setAdapter(appCatsAdapter);

        ll_search.setOnClickListener(this);
        layoutView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        layoutView.findViewById(R.id.btn_ok).setOnClickListener(this);

        btnEditMyApp.setOnClickListener(this);

        // Receives the adapters' actions: what picks the action, arg1 is the item position, and
        // for what 3, arg2 is the index of the category adapter in appAdapters.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Remove from my apps by position.
                if (msg.what == 1) {
                    myapps.remove(msg.arg1);
                    refresh();
                }
                else if (msg.what == 2) {
                    // Toggle a recent app. If its id is in mpMyApps it is dropped from myapps;
                    // otherwise it is added, unless myapps already holds 11 entries, in which case
                    // a toast is shown and nothing changes.
                    String id = recentapps.getJSONObject(msg.arg1).getString("id");
                    if (mpMyApps.containsKey(id)) {
                        for (int i = 0; i < myapps.size(); i++) {
                            String sid = myapps.getJSONObject(i).getString("id");
                            if (sid.equals(id)) {
                                myapps.remove(i);
                                break;
                            }
                        }
                    }
                    else {
                        if (myapps.size() >= 11) {
                            MyToastView.toast(getActivity(), "首页最多添加11个应用");
                            return;
                        }
                        myapps.add(recentapps.getJSONObject(msg.arg1));
                    }
                    refresh();
                }
                else if (msg.what == 3) {
                    // Same toggle for an app in a category grid. arg2 picks the adapter built with
                    // that index in loadData, and arg1 picks the item in its list.
                    JSONArray items = appAdapters.get(msg.arg2).list;
                    JSONObject oo = items.getJSONObject(msg.arg1);
                    String id = oo.getString("id");
                    if (mpMyApps.containsKey(id)) {
                        for (int i = 0; i < myapps.size(); i++) {
                            String sid = myapps.getJSONObject(i).getString("id");
                            if (sid.equals(id)) {
                                myapps.remove(i);
                                break;
                            }
                        }
                    }
                    else {
                        if (myapps.size() >= 11) {
                            MyToastView.toast(getActivity(), "首页最多添加11个应用");
                            return;
                        }
                        myapps.add(items.getJSONObject(msg.arg1));
                    }
                    refresh();
                }
            }
        };

        // Shared by both category bars. It marks the tapped category in both adapters and scrolls
        // to the top of its cell. position can index lstCatAppViews because loadData adds one cell
        // per category in the same order.
        AdapterView.OnItemClickListener catItemClickListner = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                JSONObject selectedCat = appCats.getJSONObject(position);

                appCatsAdapter.selectedPosition = position;
                appCatsAdapter.notifyDataSetChanged();
                appCatsAdapter_TOP.selectedPosition = position;
                appCatsAdapter_TOP.notifyDataSetChanged();

                int index = position;
                View v = lstCatAppViews.get(index);

                // Offset of the cell within lvContainer.
                int by = v.getTop();

                scrollContainer.smoothScrollTo(0, by);
            }
        };

        lvAppCats.setOnItemClickListener(catItemClickListner);

        lvAppCats_TOP.setOnItemClickListener(catItemClickListner);

        // 48dp converted to pixels and added to every scrollY below, so checks are made at a line
        // that far below the scrolled edge; at a density of 3.0 it is 144 px.
        final int batteryHeight = CommonUtils.dip2px(getActivity(), 48);

        ada = new AppMarketAppGroupAdapter(getActivity());

        scrollContainer.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Show the pinned bar once the in-list bar's top is at or above that line. With an
                // offset of 144 and the header top at 900, any scrollY of 756 or more shows it.
                if ((scrollY + batteryHeight) >= viewAppCatsHeader.getTop())
                    viewAppCatsHeader_TOP.setVisibility(View.VISIBLE);
                else
                    viewAppCatsHeader_TOP.setVisibility(View.GONE);

                // Highlight the category whose cell spans the line; the first match wins, and
                // nothing changes when the line falls outside every cell.
                for (int i = 0; i < lstCatAppViews.size(); i++) {
                    View v = lstCatAppViews.get(i);
                    if ((batteryHeight + scrollY) >= v.getTop() && (batteryHeight + scrollY) < v.getBottom()) {
                        refreshCatMenu(i);
                        break;
                    }
                }
            }
        });

        // The 2 here and the 1 below match the what branches of handler that act on recentapps and
        // on myapps.
        recentAdapter = new AppMarketRecentAppsAdapter(mContext, handler, 2);
        gvRecentApps.setAdapter(recentAdapter);

        mRecyclerView.setLayoutManager(new RecyclerAutoMeasureLayout(getActivity(), 4));
        myappsAdapter = new AppMarketMyAppsAdapter(mContext, handler, 1);
        mRecyclerView.setAdapter(myappsAdapter);

        // Drags start only from this long press while canEdit is 1, since the callback turns off
        // ItemTouchHelper's own long-press drag. mItemTouchHelper is assigned just below, before
        // any touch can arrive.
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (canEdit == 1 && mRecyclerView != null) {
                    mItemTouchHelper.startDrag(vh);
                }
            }
        });

        // Swipe flags are 0 in both branches, so only dragging is possible.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    //允许上下左右的拖动
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    //只允许上下拖动
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves the item one step at a time so the items between shift by one. Dragging
                // from 1 to 3 swaps (1,2) then (2,3), which turns A B C D into A C D B.
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动item原来的position
                int toPosition = target.getAdapterPosition();//得到目标位置的position
                if (fromPosition < toPosition) {
                    //向下拖动，需要将list中的数据往上移
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(myapps, i, i + 1);
                    }
                } else {
                    //向上拖动，需要将list中的数据往下移
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(myapps, i, i - 1);
                    }
                }
                // Only the adapter is told. mpMyApps needs no rebuild because the set of ids stays
                // the same.
                myappsAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the row background once a drag or selection ends.
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        //加入actions
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(int position, String id) {
                // Removes by adapter position. refresh() rebuilds mpMyApps afterwards.
                myapps.remove(position);
                refresh();
                Toast.makeText(mContext, " position = " + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks a category in both bars without scrolling; the scroll listener calls it.
     */
    private void refreshCatMenu(int position) {
        appCatsAdapter_TOP.selectedPosition = position;
        appCatsAdapter.selectedPosition = position;

        appCatsAdapter_TOP.notifyDataSetChanged();
        appCatsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mpMyApps from myapps and then redraws every adapter, since each one reads either
     * myapps or the id set.
     */
    private void refresh() {
        mpMyApps.clear();
        for (int i = 0; i < myapps.size(); i++) {
            String id = myapps.getJSONObject(i).getString("id");
            mpMyApps.put(id, id);
        }
        myappsAdapter.notifyDataSetChanged();
        recentAdapter.notifyDataSetChanged();

        for (AppMarketAppAdapter adapter : appAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus) {
        // Replies are matched by URL suffix. A save reply ends edit mode without reading the
        // message and returns false. A data reply is loaded and returns true.
        if (url.endsWith("/app/savemyapps.jhtm")) {
            canEdit = 0;
            ll_nav_edit.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            btnEditMyApp.setVisibility(View.VISIBLE);
            myAppEditTip.setVisibility(View.INVISIBLE);
            myappsAdapter.isEditMode = false;
            myappsAdapter.notifyDataSetChanged();
            recentAdapter.isEditMode = false;
            recentAdapter.notifyDataSetChanged();
            for (AppMarketAppAdapter adapter : appAdapters) {
                adapter.isEditMode = false;
                adapter.notifyDataSetChanged();
            }
        }
        else if (url.endsWith("/app/data.jhtm")) {
            JSONObject jo = message.getDataAsObject();

            loadData(jo);
            return true;
        }
        return false;
    }

    /**
     * Fills every section from the payload keys myapps, latestUseApps and catApps, then builds one
     * cell per category. Earlier cells are removed first so that a reload does not duplicate them.
     */
    private void loadData(JSONObject jo) {
        myapps = jo.getJSONArray("myapps");
        mpMyApps.clear();
        for (int i = 0; i < myapps.size(); i++) {
            String id = myapps.getJSONObject(i).getString("id");
            mpMyApps.put(id, id);
        }
        myappsAdapter.datas = myapps;
        myappsAdapter.notifyDataSetChanged();

        recentapps = jo.getJSONArray("latestUseApps");
        recentAdapter.list = recentapps;
        // Sharing mpMyApps lets the in-place rebuild in refresh reach this adapter.
        recentAdapter.myApps = mpMyApps;
        recentAdapter.notifyDataSetChanged();

        appCats = jo.getJSONArray("catApps");
        appCatsAdapter.list = appCats;
        appCatsAdapter.notifyDataSetChanged();

        appCatsAdapter_TOP.list = appCats;
        appCatsAdapter_TOP.notifyDataSetChanged();

        for (View adapter : lstCatAppViews) {
            lvContainer.removeView(adapter);
        }
        lstCatAppViews.clear();
        appAdapters.clear();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View lastView = null;

        for (int i = 0; i < appCats.size(); i++) {
            JSONObject cat = appCats.getJSONObject(i);

            View view = inflater.inflate(R.layout.appmarket_appgroup_cell, null);
            TextView tv_catname = (TextView) view.findViewById(R.id.tv_catname);
            NoScrollGridView gv_apps = (NoScrollGridView) view.findViewById(R.id.gv_apps);
            tv_catname.setText(cat.getString("name"));

            JSONArray apps = cat.getJSONArray("apps");
            // i is the index the handler gets back as arg2 for what 3.
            AppMarketAppAdapter adapter = new AppMarketAppAdapter(getActivity(), apps, handler, 3, i);
            adapter.myApps = mpMyApps;

            gv_apps.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            lvContainer.addView(view);

            lstCatAppViews.add(view);
            appAdapters.add(adapter);
            lastView = view;
        }

        // Measures the last cell without limits, then appends a white spacer whose height is
        // CommonUtils.getHeight minus that cell's height, so the last category can still scroll up
        // to the top. With 1920 and a 600 cell, the spacer is 1320.
        int lastCatHeight = 0;
        if (lastView != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            lastView.measure(w, h);
            lastCatHeight = lastView.getMeasuredHeight();
        }

        View view = new View(getActivity());
        view.setBackgroundColor(Color.WHITE);

        ViewGroup.LayoutParams llparam = new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getHeight(getActivity()) - lastCatHeight);
        view.setLayoutParams(llparam);
        lvContainer.addView(view);
        ada.notifyDataSetChanged();
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage message, AjaxStatus ajaxStatus, boolean isSuccess) {

    }


    @Override

    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_search:
            {
                ClickUtils.toDo(getActivity(), SearchAppActivity.class);
            }
            break;
            case R.id.btn_cancel:
            {
                // Restores the copy from when editing started. The adapter is pointed at it
                // because myapps now names a different array, and refresh then rebuilds mpMyApps
                // and redraws.
                canEdit = 0;

                myapps = myappsClone;

                ll_nav_edit.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                btnEditMyApp.setVisibility(View.VISIBLE);
                myAppEditTip.setVisibility(View.INVISIBLE);
                myappsAdapter.isEditMode = false;
                recentAdapter.isEditMode = false;
                myappsAdapter.datas = myapps;

                for (AppMarketAppAdapter adapter : appAdapters) {
                    adapter.isEditMode = false;
                }
                refresh();
            }
            break;
            case R.id.btn_ok:
            {
                // Saving needs at least 4 apps, otherwise a toast is shown. Edit mode stays on
                // until the save reply arrives.
                if (myapps.size() < 4) {
                    MyToastView.toast(getActivity(), "首页至少需要显示4个应用");
                    return;
                }
                appService.saveMyApps(myapps);
            }
            break;
            case R.id.btnEditMyApp:
            {
                canEdit = 1;
                // Copy kept for cancel.
                myappsClone = (JSONArray) myapps.clone();

                ll_nav_edit.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
                btnEditMyApp.setVisibility(View.GONE);
                myAppEditTip.setVisibility(View.VISIBLE);
                myappsAdapter.isEditMode = true;
                myappsAdapter.notifyDataSetChanged();
                recentAdapter.isEditMode = true;
                recentAdapter.notifyDataSetChanged();

                for (AppMarketAppAdapter adapter : appAdapters) {
                    adapter.isEditMode = true;
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            default:
            {
                break;
            }
        }
    }
}
