/*
 * Shows an app market screen: an editable "my apps" grid, a recent-apps grid, a category bar and
 * one app grid per category, all stacked in one scroll container. onCreateView builds the views
 * through findViews, then fills them either from the static AppService.marketApp cache or from an
 * appdata request, whose reply reaches OnMessageResponse and is bound by loadCacheData. Every grid
 * shares listMy and the id map mpMyApps; adapters post to one Handler to remove or toggle apps,
 * and refresh then rebuilds the map and redraws all grids. Editing starts with btnEditMyApp, which
 * snapshots listMy, and ends with cancel, which restores the snapshot, or with ok, which saves and
 * leaves edit mode when the save reply arrives.
 */
package edu.lanmerex.uniteapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.fragment.BaseFragment;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyScrollView;
import edu.lanmerex.bee.view.NoScrollGridView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.activity.SearchAppActivity;
import edu.lanmerex.uniteapp.adapter.AppMarketAppAdapter;
import edu.lanmerex.uniteapp.adapter.AppMarketAppCatsAdapter;
import edu.lanmerex.uniteapp.adapter.AppMarketAppGroupAdapter;
import edu.lanmerex.uniteapp.adapter.AppMarketMyAppsAdapter;
import edu.lanmerex.uniteapp.adapter.AppMarketRecentAppsAdapter;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.component.HorizontalListView;
import edu.lanmerex.uniteapp.component.OnRecyclerItemClickListener;
import edu.lanmerex.uniteapp.component.RecyclerAutoMeasureLayout;
import edu.lanmerex.uniteapp.component.SwipeRecyclerView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgAppCat;
import edu.lanmerex.uniteapp.model.LgMarketApp;
import edu.lanmerex.uniteapp.service.AppService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.PhoneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements BizResponse so that appService hands its replies to OnMessageResponse, and
 * OnClickListener for the search bar, edit, ok and cancel buttons.
 */
public class AppFragment extends BaseFragment implements BizResponse, View.OnClickListener {

    private Context mContext = null;
    private View layoutView = null;

    // 容器相关控件
    private LinearLayout lvContainer = null;
    private MyScrollView scrollContainer = null;
    private LinearLayout ll_search;
    private LinearLayout ll_nav_edit;

    // 容器要损放的控件View
    private View viewMyApps = null;
    private View viewRecentApps = null;
    private View viewAppCatsHeader = null;
    private View viewAppCatsHeader_TOP = null;

    // 以下是具体的显示View
    private SwipeRecyclerView mRecyclerView = null; // 我的应用
    private NoScrollGridView gvRecentApps = null; // 最近应用
    private HorizontalListView lvAppCats = null; // 分类栏(flaoting
    // view style)
    private HorizontalListView lvAppCats_TOP = null; // 分类栏(header top style)
    private AppMarketAppGroupAdapter groupAdapter;

    // 数据源
    List<LgApp> listMy = null;
    /**
     * Snapshot taken when editing starts; cancel makes it the live list again.
     */
    List<LgApp> listMyClone = null;
    List<LgApp> listRecent = null;
    List<LgAppCat> listCats = null;

    // 数据适配器
    private AppMarketMyAppsAdapter myappsAdapter = null;
    private AppMarketRecentAppsAdapter recentAdapter = null;

    private AppMarketAppCatsAdapter appCatsAdapter = null;
    private AppMarketAppCatsAdapter appCatsAdapter_TOP = null;

    private AppService appService = null;
    LayoutInflater inflater;
    private TextView myAppEditTip;
    private Button btnEditMyApp;
    private Handler handler;

    /**
     * Category cells in the order they were added, so index i is category i; tapping the bar and
     * the scroll highlighting both rely on this.
     */
    private List<View> lstCatAppViews = new ArrayList<View>();
    /**
     * Category grid adapters, with the same index as lstCatAppViews; the handler's what == 3
     * branch picks one by msg.arg2.
     */
    private List<AppMarketAppAdapter> appAdapters = new ArrayList<AppMarketAppAdapter>();
    /**
     * Used as a set of the ids in listMy. The same map instance is given to the recent and
     * category adapters, so rebuilding it in place updates what they show as added.
     */
    private Map<String, String> mpMyApps = new HashMap<String, String>();
    /**
     * 1 while edit mode is on, 0 otherwise; long-press dragging is allowed only at 1.
     */
    private int canEdit = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The listener is registered before any request is sent, so the appdata reply is sure to
        // reach OnMessageResponse.
        appService = new AppService(getActivity());
        appService.addBizResponseListener(this);
        mContext = getActivity();
        this.inflater = inflater;
        layoutView = inflater.inflate(R.layout.appmarket, null);
        findViews(layoutView);

        // Cached market data is used once and then set to null, so the next creation of this
        // fragment asks the server again.
        if (AppService.marketApp != null) {
            loadCacheData(AppService.marketApp);
            AppService.marketApp = null;
        } else
            appService.appdata(false);

        return layoutView;
    }

    /**
     * 加载缓存data
     *
     * @param app
     */
    private void loadCacheData(LgMarketApp app) {
        // listMy becomes the response's own list, and the id set is rebuilt from it before any
        // adapter is redrawn, so membership marks match the new data.
        listMy = app.getMyapps();
        mpMyApps.clear();
        for (int i = 0; i < listMy.size(); i++) {
            LgApp item = listMy.get(i);
            mpMyApps.put(item.getId(), item.getId());
        }

        myappsAdapter.datas = listMy;
        myappsAdapter.notifyDataSetChanged();

        listRecent = app.getLatestUseApps();
        recentAdapter.list = listRecent;
        recentAdapter.myApps = mpMyApps;
        recentAdapter.notifyDataSetChanged();

        listCats = app.getCatApps();
        appCatsAdapter.list = listCats;
        appCatsAdapter.notifyDataSetChanged();

        appCatsAdapter_TOP.list = listCats;
        appCatsAdapter_TOP.notifyDataSetChanged();

        // Removes category cells left by an earlier load and clears their adapters, so a second
        // load does not show duplicates and indexes start again at 0.
        for (View view : lstCatAppViews)
            lvContainer.removeView(view);
        lstCatAppViews.clear();
        appAdapters.clear();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View lstview = null;
        for (int i = 0; i < listCats.size(); i++) {
            LgAppCat cat = listCats.get(i);
            lstview = inflater.inflate(
                    R.layout.appmarket_appgroup_cell, null);

            TextView textView = (TextView) lstview
                    .findViewById(R.id.tv_catname);
            NoScrollGridView gvview = (NoScrollGridView) lstview
                    .findViewById(R.id.gv_apps);

            textView.setText(cat.getName());
            List<LgApp> listItems = cat.getApps();
            // The 3 matches the handler's what value for category grids, and i is this adapter's
            // index in appAdapters, which that branch looks up by arg2.
            AppMarketAppAdapter adapter = new AppMarketAppAdapter(getActivity(), listItems, handler, 3, i);
            adapter.myApps = mpMyApps;
            gvview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setListenr(new AppMarketAppAdapter.AppMarketAppAdapterListenr() {

                @Override
                public void clicked(LgApp app) {
                    ClickUtils.clickOnApp(getActivity(), app, 567);
                }
            });

            lvContainer.addView(lstview);
            lstCatAppViews.add(lstview);
            appAdapters.add(adapter);
        }

        //判断是否需要补充占位
        int maxHeight = CommonUtils.getHeight(getActivity());
        int listHeight = 0;
        if (lstview != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            lstview.measure(w, h);
            listHeight = lstview.getMeasuredHeight();
        }
        View view = new View(getActivity());
        view.setBackgroundColor(Color.WHITE);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight - listHeight));
        lvContainer.addView(view);

        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化Views
     *
     * @param view
     */
    private void findViews(View view) {
        //状态栏占位高度
        View my_status = view.findViewById(R.id.my_status);
        int statuBarHeight = PhoneUtils.getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams para = my_status.getLayoutParams();
        para.height = statuBarHeight;
        my_status.setLayoutParams(para);

        lvContainer = (LinearLayout) view.findViewById(R.id.list_container);
        scrollContainer = (MyScrollView) view
                .findViewById(R.id.scroll_container);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_nav_edit = (LinearLayout) view.findViewById(R.id.ll_nav_edit);

        // Second copy of the category bar, kept outside the scroll view and shown only while the
        // inline header is scrolled past; it has its own adapter, whose selection is kept in step
        // with the inline one.
        viewAppCatsHeader_TOP = view.findViewById(R.id.view_top_cats);
        lvAppCats_TOP = (HorizontalListView) viewAppCatsHeader_TOP
                .findViewById(R.id.list_appcats);

        appCatsAdapter_TOP = new AppMarketAppCatsAdapter(mContext);
        lvAppCats_TOP.setAdapter(appCatsAdapter_TOP);

        viewMyApps = inflater.inflate(R.layout.appmarket_myapps, null);
        myAppEditTip = (TextView) viewMyApps.findViewById(R.id.txtLabel);
        btnEditMyApp = (Button) viewMyApps.findViewById(R.id.btnEditMyApp);

        mRecyclerView = (SwipeRecyclerView) viewMyApps
                .findViewById(R.id.rcvMyapps);

        // Adds views in a fixed order: my apps, separator, recent apps, separator, category
        // header. loadCacheData appends the category cells after these, so the cells always follow
        // the header.
        lvContainer.addView(viewMyApps);
        lvContainer.addView(inflater.inflate(R.layout.appmarket_seperate, null));

        viewRecentApps = inflater.inflate(R.layout.appmarket_recentapps, null);
        gvRecentApps = (NoScrollGridView) viewRecentApps
                .findViewById(R.id.gv_recentapps);
        lvContainer.addView(viewRecentApps);

        lvContainer.addView(inflater.inflate(R.layout.appmarket_seperate, null));

        viewAppCatsHeader = inflater.inflate(R.layout.appmarket_appcats_header,
                null);

        lvAppCats = (HorizontalListView) viewAppCatsHeader
                .findViewById(R.id.list_appcats);
        lvContainer.addView(viewAppCatsHeader);

        appCatsAdapter = new AppMarketAppCatsAdapter(mContext);
        lvAppCats.setAdapter(appCatsAdapter);

        ll_search.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        btnEditMyApp.setOnClickListener(this);

        // Adapters post here with arg1 as the item position. A what of 1 removes that item from
        // listMy; 2 and 3 toggle a recent or category app in or out of listMy, with at most 11
        // apps. For example, with 11 apps, tapping an app that is not yet added only shows a
        // toast. Each branch ends in refresh, because mpMyApps stays stale until it is rebuilt.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) // 本人我的应用
                {
                    listMy.remove(msg.arg1);
                    refresh();
                } else if (msg.what == 2) // 最近使用中
                {
                    // Looks the tapped app up by id rather than by object, because the same app
                    // can be a different LgApp instance in listMy.
                    String id = listRecent.get(msg.arg1).getId();
                    if (mpMyApps.containsKey(id)) {
                        for (int i = 0; i < listMy.size(); i++)
                            if (id.equals(listMy.get(i).getId())) {
                                listMy.remove(i);
                                break;
                            }
                    } else {
                        if (listMy.size() >= 11) {
                            MyToastView.toast(getActivity(),"首页最多添加11个应用");
                            return;
                        }

                        listMy.add(listRecent.get(msg.arg1));
                    }

                    refresh();
                } else if (msg.what == 3) // 列表中
                {
                    AppMarketAppAdapter apadp = appAdapters.get(msg.arg2);
                    LgApp app = apadp.list.get(msg.arg1);
                    String id = app.getId();
                    if (mpMyApps.containsKey(id)) {
                        for (int i = 0; i < listMy.size(); i++)
                            if (id.equals(listMy.get(i).getId())) {
                                listMy.remove(i);
                                break;
                            }
                    } else {
                        if (listMy.size() >= 11) {
                            MyToastView.toast(getActivity(),"首页最多添加11个应用");
                            return;
                        }

                        listMy.add(app);
                    }

                    refresh();
                }
            }
        };

        // One listener serves both bars: it marks the tapped position in both and scrolls to the
        // top of the matching cell. This relies on bar positions and cell order both coming from
        // listCats.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                appCatsAdapter.selectedPosition = position;
                appCatsAdapter.notifyDataSetChanged();

                appCatsAdapter_TOP.selectedPosition = position;
                appCatsAdapter_TOP.notifyDataSetChanged();

                View targetView = lstCatAppViews.get(position);

                int top = targetView.getTop();
                scrollContainer.smoothScrollTo(0, top);
            }
        };
        lvAppCats.setOnItemClickListener(itemClickListener);
        lvAppCats_TOP.setOnItemClickListener(itemClickListener);

        // 48dp in pixels, for example 144px at density 3. The pinned category bar appears once the
        // inline header's top has scrolled to within this offset of the top, under the bar.
        final int headerOffset = CommonUtils.dip2px(getActivity(), 48);
        groupAdapter = new AppMarketAppGroupAdapter(getActivity());
        // y is the scroll offset. The pinned bar shows once y + headerOffset reaches the inline
        // header's top; with the header at 1000px and an offset of 144px it appears from y = 856.
        // The loop then highlights the first category cell whose span contains y + headerOffset.
        scrollContainer.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int y) {
                int v = viewAppCatsHeader.getTop();

                if (y + headerOffset >= v) {
                    viewAppCatsHeader_TOP.setVisibility(View.VISIBLE);
                } else {
                    viewAppCatsHeader_TOP.setVisibility(View.GONE);
                }

                for (int i = 0; i < lstCatAppViews.size(); i++) {
                    View targetView = lstCatAppViews.get(i);
                    if ((y + headerOffset) >= targetView.getTop()
                            && (y + headerOffset) < targetView.getBottom()) {
                        refreshCatMenu(i);
                        break;
                    }
                }
            }
        });
        // 数据适配部分
        recentAdapter = new AppMarketRecentAppsAdapter(getActivity(), handler, 2);
        recentAdapter.setListener(new AppMarketRecentAppsAdapter.AppMarketRecentAppsAdapterListener() {
            @Override
            public void clicked(LgApp app) {
                ClickUtils.clickOnApp(getActivity(), app, 567);
            }
        });
        gvRecentApps.setAdapter(recentAdapter);

        mRecyclerView.setLayoutManager(new RecyclerAutoMeasureLayout(getActivity(), 4));
        myappsAdapter = new AppMarketMyAppsAdapter(getActivity(), handler, 1);
        myappsAdapter.setListener(new AppMarketMyAppsAdapter.AppMarketMyAppsAdapterListener() {
            @Override
            public void clicked(LgApp app) {
                ClickUtils.clickOnApp(getActivity(), app, 567);
            }
        });
        mRecyclerView.setAdapter(myappsAdapter);
        mRecyclerView
                .addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh) {

                    }

                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {
                        // This is the only way a drag starts, because isLongPressDragEnabled
                        // returns false. mItemTouchHelper is assigned just below, before any long
                        // press can arrive.
                        if (canEdit == 1 && mRecyclerView != null)
                            mItemTouchHelper.startDrag(vh);
                    }
                });

        // 抽象类根据 UP / DOWN / LEFT / RIGHT 定义了四个方向建，可以直接使用ItemTouchHelper.SimpleCallback，
        // ItemTouchHelper.Callback返回dragFlags 和swipeFlags
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            //            返回可以滑动的方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                // The swipe flags are 0, so swiping never happens and onSwiped stays empty. Grid
                // managers may drag in four directions; other managers may drag only up and down.
                if (recyclerView == null)
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager)
                    return makeMovementFlags(
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                else
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            // 返回是否消耗了item拖动事件
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder srcitem_support,
                                  RecyclerView.ViewHolder targetitem_support) {
                // Adjacent swaps move the dragged item and shift the items between by one place.
                // For example, moving from 1 to 3 in [A,B,C,D] swaps 1 with 2 and then 2 with 3,
                // which gives [A,C,D,B]. The id set is not touched, because membership does not
                // change.
                int fromPosition = srcitem_support.getAdapterPosition();
                int toPosition = targetitem_support.getAdapterPosition();
                if (fromPosition < toPosition) {
                    int i = fromPosition;
                    while (i < toPosition) {
                        Collections.swap(listMy, i, ++i);
                    }
                } else {
                    int i = fromPosition;
                    while (i > toPosition) {
                        Collections.swap(listMy, i, --i);
                    }
                }
                myappsAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSelectedChanged(
                    RecyclerView.ViewHolder srcitem_support, int actionState) {

                super.onSelectedChanged(srcitem_support, actionState);
            }

            // 是否能进行长按拖拽
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder,
                                 int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the item background to transparent (0) once the drag or selection ends.
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView
                .setRightClickListener(new SwipeRecyclerView.OnRightClickListener() {
                    @Override
                    public void onRightClick(int position, String id) {
                        // Removes by position from listMy; refresh() rebuilds the id set and
                        // redraws every grid.
                        listMy.remove(position);
                        refresh();
                        Toast.makeText(mContext, " position = " + position,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Keeps the selection of the inline and the pinned bar the same; both are redrawn on each
     * call.
     */
    private void refreshCatMenu(int i) {
        appCatsAdapter_TOP.selectedPosition = i;
        appCatsAdapter.selectedPosition = i;

        appCatsAdapter_TOP.notifyDataSetChanged();
        appCatsAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新显示我的应用
     */
    private void refresh() {
        // The map is rebuilt from listMy on every call, because the handler, drags and cancel
        // change or replace listMy. The recent and category adapters share this map, so redrawing
        // them updates their added marks.
        mpMyApps.clear();
        for (int i = 0; i < listMy.size(); i++) {
            LgApp item = listMy.get(i);
            mpMyApps.put(item.getId(), item.getId());
        }
        myappsAdapter.notifyDataSetChanged();
        recentAdapter.notifyDataSetChanged();
        for (AppMarketAppAdapter apadp : appAdapters)
            apadp.notifyDataSetChanged();
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage jo, AjaxStatus status) {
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

            for (AppMarketAppAdapter apadp : appAdapters) {
                apadp.isEditMode = false;
                apadp.notifyDataSetChanged();
            }
        } else if (url.endsWith("/app/data.jhtm")) {
            loadCacheData(jo.getDataAsObject().toJavaObject(LgMarketApp.class));
        }
        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage jb,
                                       AjaxStatus status, boolean isSaveCache) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                // At least 4 apps are needed before saving; edit mode is left only when the save
                // reply arrives in OnMessageResponse.
                if (listMy.size() < 4) {
                    MyToastView.toast(getActivity(), "首页至少需要显示4个应用");
                    return;
                }

                // save data
                appService.saveMyApps(listMy);
                break;
            }
            case R.id.btn_cancel: {
                canEdit = 0;
                // The snapshot replaces listMy, so myappsAdapter.datas has to be pointed at it as
                // well, because the adapter still holds the old list. refresh then rebuilds the id
                // set and redraws every grid, including the recent one.
                listMy = listMyClone;
                ll_nav_edit.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);

                btnEditMyApp.setVisibility(View.VISIBLE);

                myAppEditTip.setVisibility(View.INVISIBLE);

                myappsAdapter.isEditMode = false;
                recentAdapter.isEditMode = false;

                myappsAdapter.datas = listMy;

                for (AppMarketAppAdapter apadp : appAdapters) {
                    apadp.isEditMode = false;
                }

                refresh();
                break;
            }
            case R.id.ll_search: {
                ClickUtils.toDo(getActivity(), SearchAppActivity.class);
                break;
            }
            case R.id.btnEditMyApp: {
                canEdit = 1;
                // Copies the item references into a new list, so adds, removals and moves in
                // listMy during editing leave the snapshot unchanged.
                listMyClone = new ArrayList<LgApp>();
                if (listMy != null)
                    listMyClone.addAll(listMy);

                ll_nav_edit.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);

                btnEditMyApp.setVisibility(View.GONE);

                myAppEditTip.setVisibility(View.VISIBLE);

                myappsAdapter.isEditMode = true;
                myappsAdapter.notifyDataSetChanged();
                recentAdapter.isEditMode = true;
                recentAdapter.notifyDataSetChanged();
                for (AppMarketAppAdapter apadp : appAdapters) {
                    apadp.isEditMode = true;
                    apadp.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Assigned in findViews and read by the long-press listener set up there.
     */
    private ItemTouchHelper mItemTouchHelper;


    @Override
    public void onBaseRes(String url, BaseRes result) {
    }

}
