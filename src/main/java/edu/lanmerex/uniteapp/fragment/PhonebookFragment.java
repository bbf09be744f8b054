/*
 * Builds the phonebook screen: a collapsible grid of frequently used contacts fetched from the
 * server, with "add" and "del" entries appended, above a three-page ViewPager of lists whose tabs
 * come from phoneCatsName. Each page is driven by a PhoneListHandler that owns its list view and
 * its own PhoneBookService, and loads its data once, either at creation or on its first selection.
 * The device-contacts page reads the contacts on a background thread after the permission check,
 * sorts them, and posts them to msgHandler, which fills sjphoneAdapter on the UI thread. The
 * ViewPager height is recomputed from the measured heights of the surrounding views after the grid
 * loads and on each page change, and each list's touch listener decides when the outer scroll
 * container may take over a drag.
 */
package edu.lanmerex.uniteapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.fragment.BaseFragment;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyScrollView;
import edu.lanmerex.bee.view.NoScrollGridView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.activity.PhoneBookFreqListActivity;
import edu.lanmerex.uniteapp.activity.PhoneBookGGPhoneListActivity;
import edu.lanmerex.uniteapp.activity.PhoneBookNLDeptListActivity;
import edu.lanmerex.uniteapp.activity.PhoneBookNLUserInfoActivity;
import edu.lanmerex.uniteapp.activity.PhoneBookSJUserInfoActivity;
import edu.lanmerex.uniteapp.activity.PhoneBookSearchActivity;
import edu.lanmerex.uniteapp.adapter.PhoneBookCommonUseAdapter;
import edu.lanmerex.uniteapp.adapter.PhoneBookNLListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.component.TabLayoutView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.PhoneBookService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.PinyinUtils;
import edu.lanmerex.uniteapp.util.WaterMarkTextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

public class PhonebookFragment extends BaseFragment implements BizResponse, View.OnClickListener
{

    private LinearLayout    ll_page;
    private LinearLayout    ll_nav;
    private LinearLayout    ll_search;
    private Handler         msgHandler;
    private TextView        tv_toggle_word;
    private ImageView       tv_toggle_img;
    private TabLayoutView tabphonebookcat;
    private View view_spe;

    private final int REQUEST_CODE_ADD_CONTACTS = 1;
    private final int REQUEST_CODE_DEL_CONTACTS = 2;

    /**
     * Request code for READ_CONTACTS, matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_READ_CONTACTS = 1;

    private ViewPager vpViewPager = null;
    /**
     * Page views in the order of listTypes in displayCats, so a view's index is also its ViewPager
     * position and its key in mpHandler.
     */
    private List<View> views = new ArrayList<View>();
    private Map<Integer, PhoneListHandler> mpHandler = new HashMap<Integer, PhoneListHandler>();
    /**
     * Tab titles looked up by page position in getPageTitle; the order must match listTypes in
     * displayCats.
     */
    private String[] phoneCatsName = new String[] { "农林通讯录", "手机通讯录", "公共服务电话" };

    private PhoneBookService phonebookService = null;
    /**
     * Stays null until the "sjphone" handler's loadData runs; that method assigns it before it
     * starts reading contacts, so it is set before msgHandler can receive a message.
     */
    private PhoneBookNLListAdapter sjphoneAdapter = null;


    private NoScrollGridView gv_commonuse = null;
    private PhoneBookCommonUseAdapter phonebookCommonUseAdapter = null;


    private MyScrollView scroll_container = null;

    /**
     * Set before the reading thread starts, so readContacts runs at most once per fragment, even
     * if the read fails.
     */
    private boolean phoneContactsReaded = false;

    /**
     * Grid height captured when collapsing and used as the target height when expanding again.
     */
    private int origCommonUseHeight = 0;

    public PhonebookFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.fragment_phonebook, null);

        // Created on the UI thread, so handleMessage runs there. The contacts thread posts what ==
        // 1 with the new list, which replaces sjphoneAdapter.list here.
        msgHandler = new Handler() {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1:
                    sjphoneAdapter.list = (JSONArray) msg.obj;
                    if (sjphoneAdapter.list.size() == 0)
                    {
                        // Key 1 is the "sjphone" page. An empty result swaps the list for its
                        // no-result layout, while a non-empty one only refreshes the adapter.
                        mpHandler.get(1).listView.setVisibility(View.GONE);
                        mpHandler.get(1).layoutNoResult.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        sjphoneAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
                }
            };
        };

        findViews(inflater, layout);

        // Loads the device-contacts page right away, in addition to page 0, which displayCats
        // loads. Because this sets its dataHasLoad flag, swiping to that page later does not start
        // a second load.
        mpHandler.get(1).loadData();

        return layout;
    }

    private void findViews(LayoutInflater inflater, LinearLayout layout)
    {
        ll_page = (LinearLayout) layout.findViewById(R.id.ll_page);

        findNav(layout);

        ll_nav = (LinearLayout) layout.findViewById(R.id.ll_nav);
        navLeftImg.setVisibility(View.GONE);
        navTitle.setText("通讯录");
        navRightText.setVisibility(View.GONE);

        ll_search = (LinearLayout) layout.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        layout.findViewById(R.id.tv_all).setOnClickListener(this);
        layout.findViewById(R.id.ll_toggle).setOnClickListener(this);
        tv_toggle_word = (TextView) layout.findViewById(R.id.tv_toggle_word);
        tv_toggle_img = (ImageView) layout.findViewById(R.id.tv_toggle_img);

        scroll_container = (MyScrollView) layout
                .findViewById(R.id.scroll_container);
        WaterMarkTextUtil.setWaterMarkTextBg(scroll_container,
                getActivity());

        gv_commonuse = (NoScrollGridView) layout
                .findViewById(R.id.gv_commonuse);
        phonebookCommonUseAdapter = new PhoneBookCommonUseAdapter(getActivity());
        gv_commonuse.setAdapter(phonebookCommonUseAdapter);
        gv_commonuse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The item id, cast to int, is used as the index into the adapter's list. "add"
                // and "del" are the two entries appended in OnMessageResponse; any other item is a
                // real contact and opens its user info by userName.
                JSONObject jo = phonebookCommonUseAdapter.list
                        .getJSONObject((int) id);
                String img = jo.getString("img");
                if ("add".equals(img))
                {
                    JSONObject obj = new JSONObject();
                    // The department list opens in add mode for a result, so onActivityResult can
                    // reload the grid when it returns.
                    obj.put("isAddMode", true);
                    obj.put("childDeptCount", Integer.valueOf(1));
                    ClickUtils.toDo(PhonebookFragment.this,
                            PhoneBookNLDeptListActivity.class,
                            JSON.toJSONString(obj), true,
                            REQUEST_CODE_ADD_CONTACTS);
                }
                else if ("del".equals(img))
                {
                    JSONObject obj = new JSONObject();
                    obj.put("isDelMode", true);
                    ClickUtils.toDo(PhonebookFragment.this,
                            PhoneBookFreqListActivity.class,
                            JSON.toJSONString(obj), true,
                            REQUEST_CODE_DEL_CONTACTS);
                }
                else
                {
                    String userName = jo.getString("userName");
                    ClickUtils.toDo(getActivity(),
                            PhoneBookNLUserInfoActivity.class, userName);
                }
            }
        });

        view_spe = layout.findViewById(R.id.view_spe);
        tabphonebookcat = (TabLayoutView) layout.findViewById(R.id.tabphonebookcat);
        // Each tab gets a third of the screen width in pixels, one per page.
        tabphonebookcat.setTabWidthInit(CommonUtils.getWidthInPiexl(getActivity())/3);
        vpViewPager = (ViewPager) layout.findViewById(R.id.vpViewPager1);


        phonebookService = new PhoneBookService(getActivity());
        // This service only serves the frequently-used request, whose response arrives in this
        // fragment's OnMessageResponse. Each page handler registers with a service of its own.
        phonebookService.addBizResponseListener(this);

        // Needs vpViewPager and tabphonebookcat, so it must run after they are looked up.
        displayCats();

        // The response is handled in OnMessageResponse, which appends the add/del entries and
        // resizes the ViewPager. onActivityResult repeats the same call.
        phonebookService.getFreqUsePhone(1,10,false);
    }

    public void displayCats()
    {
        // The type string picks both the loader in PhoneListHandler.loadData and the activity
        // opened on item click. Its index becomes the page position.
        String[] listTypes = new String[] { "nlphone",
                "sjphone", "ggphone" };
        for (int i = 0; i < listTypes.length; i++)
        {
            LayoutInflater mInflater = LayoutInflater.from(this.getActivity());
            View pAView = mInflater.inflate(R.layout.phonebook_list_list, null);
            views.add(pAView);

            XListView listView = (XListView) pAView.findViewById(R.id.listview);

            PhoneListHandler handler = new PhoneListHandler(listView,
                    listTypes[i]);
            mpHandler.put(Integer.valueOf(i), handler);
        }
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        tabphonebookcat.setupWithViewPager(vpViewPager);
        // Later pages load lazily in this listener. Page 0 is loaded right below because the
        // listener does not fire for the page shown first.
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        PhoneListHandler handler = mpHandler
                .get(Integer.valueOf(0));
        if (handler != null)
        {
            handler.loadData();
        }
    }

    /**
     * Keeps all page views in the shared list. destroyItem only detaches a view from the
     * container, so instantiateItem later re-adds the same view, still bound to its handler. The
     * view itself is the page key, which is why isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter
    {
        private List<View> views;

        public MyPagerAdapter(List<View> views)
        {
            this.views = views;
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        public View getItemAtPosition(int position)
        {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return phoneCatsName[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    private int getBottomListHeight()
    {
        // The space left below the nav bar, search bar and tabs. For example, page 1600 − nav 120
        // − search 100 − tabs 90 = 1290 px, so the lists fill the screen once the outer scroll has
        // moved past the grid. Before the first layout pass, every measured height is 0.
        return ll_page.getMeasuredHeight() - ll_nav.getMeasuredHeight()
                - ll_search.getMeasuredHeight()
                - tabphonebookcat.getMeasuredHeight();
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            PhoneListHandler handler = mpHandler.get(Integer
                    .valueOf(position));
            // dataHasLoad is set when the load is requested, so each page requests its data at
            // most once.
            if (!handler.dataHasLoad)
            {
                handler.loadData();
            }
            // Re-measures on every page change, because the heights of the surrounding views may
            // have changed since the last layout.
            resetVpViewPageHeight();
        }

    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage message,
            AjaxStatus status)
    {
        if (url.endsWith("/phonebook/frequses.jhtm"))
        {
            JSONObject joBizData = ((AppMessage)message).getDataAsObject();
            // Replaces the whole grid list with the server's "content" array. The two action
            // entries are then appended, so they always come last.
            phonebookCommonUseAdapter.list = joBizData.getJSONArray("content");

            JSONObject jo = new JSONObject();
            jo.put("name", "增加");
            jo.put("img", "add");
            phonebookCommonUseAdapter.list.add(jo);

            JSONObject jo1 = new JSONObject();
            jo1.put("name", "删除");
            jo1.put("img", "del");
            phonebookCommonUseAdapter.list.add(jo1);

            phonebookCommonUseAdapter.notifyDataSetChanged();
            // The grid's new content changes the layout, so the ViewPager height is recomputed.
            resetVpViewPageHeight();
        }
        return false;
    }

    public void resetVpViewPageHeight()
    {
        // Applies getBottomListHeight as a fixed height on the ViewPager's existing layout params.
        ViewGroup.LayoutParams linearParams = vpViewPager
                .getLayoutParams();
         linearParams.height = getBottomListHeight();
        vpViewPager.setLayoutParams(linearParams);
    }

    @Override
    public void onBaseRes(String url, BaseRes res)
    {
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage msg,
            AjaxStatus status, boolean succeed)
    {
    }

    /**
     * Controller for one ViewPager page. It binds an XListView to a type-specific adapter, loads
     * that type's data, routes item clicks by type, and arbitrates drags between the list and the
     * outer scroll container.
     */
    class PhoneListHandler
            implements XListView.IXListViewListener, BizResponse
    {
        /**
         * Becomes true as soon as loadData issues its request, not when data arrives, so a failed
         * request is not retried by switching pages.
         */
        public boolean dataHasLoad = false;
        public XListView listView = null;
        private String type = "";

        private PhoneBookNLListAdapter listAdapter = null;
        /**
         * A separate service per handler, so this handler's OnMessageResponse receives only the
         * responses of its own service.
         */
        private PhoneBookService phonebookService = null;
        private int listViewHeight = 0;
        private int nullpagerHeight = 0;

        /**
         * The page's null_pager view, shown in place of the list when a load returns no rows.
         */
        public LinearLayout layoutNoResult;

        private View parent;

        /**
         * Y of the last ACTION_DOWN. Later moves are compared with it to tell whether the finger
         * is going up or down.
         */
        private float touchDownY = 0;

        public PhoneListHandler(XListView list, String type)
        {
            phonebookService = new PhoneBookService(getActivity());
            phonebookService.addBizResponseListener(this);

            this.listView = list;
            this.type = type;

            // The list's parent is the inflated page root, so null_pager is looked up within the
            // same page.
            parent = (View) listView.getParent();

            layoutNoResult = (LinearLayout) parent
                    .findViewById(R.id.null_pager);

            listAdapter = new PhoneBookNLListAdapter(getActivity(), type);

            // Pull-to-refresh and pull-to-load are both turned off, and the onRefresh/onLoadMore
            // callbacks below have empty bodies.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setRefreshTime();
            listView.setXListViewListener(this, 1);
            listView.setScrollEndLoadEnable(true);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id)
                {
                    // The row's JSON object is serialized and handed to a target activity chosen
                    // by this page's type.
                    if ("nlphone".equals(PhoneListHandler.this.type))
                    {
                        JSONObject jo = listAdapter.list
                                .getJSONObject((int) id);
                        ClickUtils.toDo(getActivity(),
                                PhoneBookNLDeptListActivity.class,
                                JSON.toJSONString(jo));
                    }
                    else if ("ggphone".equals(PhoneListHandler.this.type))
                    {
                        JSONObject jo = listAdapter.list
                                .getJSONObject((int) id);
                        ClickUtils.toDo(getActivity(),
                                PhoneBookGGPhoneListActivity.class,
                                JSON.toJSONString(jo));
                    }
                    else if ("sjphone".equals(PhoneListHandler.this.type))
                    {
                        JSONObject jo = listAdapter.list
                                .getJSONObject((int) id);
                        ClickUtils.toDo(getActivity(),
                                PhoneBookSJUserInfoActivity.class,
                                JSON.toJSONString(jo));
                    }
                }
            });

            // Hands scroll gestures back to the outer scroll container when the list should not consume them
            listView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.i("phonebook_dev",
                                "------touchDownY-------" + touchDownY);
                        // Finger moving up while the outer scroll has not yet reached the tab bar:
                        // the outer container may intercept, so the header scrolls away before the
                        // list moves. For example, with the tab top at 600 and scrollY at 200, a
                        // move from y=500 to y=480 goes to the outer view.
                        if (scroll_container.getScrollY() < tabphonebookcat
                                .getTop()
                                && event.getY() < touchDownY)
                        {
                            scroll_container
                                    .requestDisallowInterceptTouchEvent(false);
                            Log.i("phonebook_dev",
                                    "------ACTION_MOVE-------requestDisallowInterceptTouchEvent");
                            return false;
                        }
                        // Finger moving down while the list shows its first row: the outer
                        // container may intercept again, which scrolls the page back down to
                        // reveal the grid.
                        if (listView.getFirstVisiblePosition() == 0
                                && event.getY() > touchDownY)
                        {
                            scroll_container
                                    .requestDisallowInterceptTouchEvent(false);
                            Log.i("phonebook_dev",
                                    "------ACTION_MOVE-------getFirstVisiblePosition");
                            return false;
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        break;
                    }

                    // Reached on DOWN, on UP, and on any move not caught above. Forbidding
                    // interception keeps the drag in the list. Returning false lets the list still
                    // process the event itself.
                    scroll_container
                            .requestDisallowInterceptTouchEvent(true);
                    Log.i("phonebook_dev",
                            "------ACTION_MOVE-------" + true);
                    return false;
                }
            });
        }

        public void loadData()
        {
            // "nlphone" and "ggphone" request department lists, whose responses arrive in
            // OnMessageResponse below. "sjphone" reads the device contacts instead.
            if ("nlphone".equals(type))
            {
                phonebookService.getRootDepts(true);
            }
            else if ("sjphone".equals(type))
            {
                // The "sjphone" adapter is published to the fragment because msgHandler writes
                // and refreshes it directly.
                sjphoneAdapter = listAdapter;
                getPhoneContacts();
            }
            else if ("ggphone".equals(type))
            {
                phonebookService.getGGPhoneDepts(true);
            }

            // Set for all three types, including after the contacts permission is only requested,
            // not yet granted.
            dataHasLoad = true;
        }

        @Override
        public boolean OnMessageResponse(String url, BaseMessage message,
                AjaxStatus status)
        {
            // The URL suffix picks the branch. Both branches replace the adapter list and choose
            // between the list and the no-result view by row count.
            if (url.endsWith("/phonebook/rootdepts.jhtm"))
            {
                listAdapter.list = message.getDataAsJsonArray();

                if (listAdapter.list.size() > 0)
                {
                    listView.setVisibility(View.VISIBLE);
                    layoutNoResult.setVisibility(View.GONE);
                    listAdapter.notifyDataSetChanged();;
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    layoutNoResult.setVisibility(View.VISIBLE);
                }
            }
            else if (url.endsWith("/phonebook/ggphonedepts.jhtm"))
            {
                listAdapter.list = message.getDataAsJsonArray();

                if (listAdapter.list.size() > 0)
                {
                    listView.setVisibility(View.VISIBLE);
                    layoutNoResult.setVisibility(View.GONE);
                    listAdapter.notifyDataSetChanged();;
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    layoutNoResult.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }

        private void initNoResults()
        {
            LayoutInflater.from(getActivity()).inflate(
                    R.layout.list_no_result, null);
        }

        @Override
        public void onBaseRes(String url, BaseRes res)
        {
        }

        @Override
        public void OnFinalMessageResponse(String url, BaseMessage msg,
                AjaxStatus status, boolean succeed)
        {
        }

        @Override
        public void onRefresh(int id)
        {
        }

        @Override
        public void onLoadMore(int id)
        {
        }

        public int getExactHeight()
        {
            int height = 800;


            return height;
        }
    }

    public void getPhoneContacts()
    {
        // On API 23 and above the permission is requested on each call, and the reading continues
        // in onRequestPermissionsResult only if it is granted. Below 23 the permission is granted
        // at install time, so the contacts are read directly. If the request is denied, nothing is
        // posted and the list keeps its current content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            this.requestPermissions(
                    new String[] { Manifest.permission.READ_CONTACTS },
                    PERMISSION_READ_CONTACTS);
        }
        else
        {
            readContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults)
    {
        // grantResults can be empty when the request is interrupted, hence the length check. Only
        // one permission is requested, so only the first result is checked.
        if ((requestCode == PERMISSION_READ_CONTACTS)
                && grantResults.length >= 1)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                readContacts();
            }
        }
    }


    private void readContacts()
    {
        // Guarded so that a later permission grant or a repeated load does not start a second
        // reading thread.
        if (phoneContactsReaded)
        {
            return;
        }

        phoneContactsReaded = true;

        // The contacts query runs off the UI thread. Its result reaches the adapter only through
        // msgHandler.
        new Thread()
        {
            public void run()
            {
                Cursor cursor = null;
                List<JSONObject> list = new ArrayList<JSONObject>();
                try
                {
                    // Queries phone-number rows rather than contacts, so a contact with two
                    // numbers produces two entries.
                    cursor = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            null, null, null);
                    if (cursor != null)
                    {
                        while (cursor.moveToNext())
                        {
                            String name = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String number = cursor
                                    .getString(cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            JSONObject jo = new JSONObject();
                            // The same number is stored under both "mobile" and "phoneno", and
                            // "brief" holds the short form of the name from genBrief.
                            jo.put("mobile", number);
                            jo.put("phoneno", number);
                            jo.put("name", name);
                            jo.put("brief",genBrief(name));

                            // "py" is set only for non-blank names, from the head character of the
                            // name's first char.
                            if (StringUtils.isNotBlank(name))
                            {
                                jo.put("py", PinyinUtils
                                        .getHeadChar(name.charAt(0), true));
                            }
                            list.add(jo);
                        }

                        // Sorts by "py". CompareToBuilder ranks null below any value, so contacts
                        // without "py" (blank names) sort first. Collections.sort is stable, so
                        // contacts with equal keys keep their query order.
                        Collections.sort(list, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject o1, JSONObject o2)
                            {
                                return new CompareToBuilder()
                                        .append(o1.getString("py"),
                                                o2.getString("py"))
                                        .toComparison();
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // On failure, the rows read so far are still posted below, unsorted if the
                    // failure came before sorting.
                    e.printStackTrace();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

                // Copies the rows into a JSONArray, the type msgHandler casts msg.obj to.
                JSONArray ja = new JSONArray();
                for (JSONObject e : list)
                {
                    ja.add(e);
                }

                // The adapter list is replaced and refreshed by msgHandler on the UI thread.
                msgHandler.obtainMessage(1, ja).sendToTarget();

            }
        }.start();
    }

    private String genBrief(String name) {
        // Names of two characters or fewer, and null, are returned unchanged. Otherwise the last
        // two characters are kept, for example "abcd" gives "cd".
        if(name == null || name.length() <=2){
            return name;
        }

        return name.substring(name.length()-2,name.length());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_search:
            JSONObject jo = new JSONObject();
            // Mode 0 is serialized into the JSON string handed to the search screen.
            jo.put("mode", Integer.valueOf(0));
            ClickUtils.toDo(getActivity(), PhoneBookSearchActivity.class,
                    JSON.toJSONString(jo));
            break;
        case R.id.tv_all:
            JSONObject commonUseJo = new JSONObject();
            ClickUtils.toDo(getActivity(), PhoneBookFreqListActivity.class,
                    JSON.toJSONString(commonUseJo));
            break;
        case R.id.ll_toggle:

            // The label only chooses which text and arrow come next. The animation direction comes
            // from the grid's tag in toggleGvCommonUse, so the two must start out in step.
            if ("展开".equals(tv_toggle_word.getText()))
            {
                toggleGvCommonUse();
                tv_toggle_word.setText("收起");
                tv_toggle_img.setImageResource(R.drawable.arrow_up_gray);
            }
            else
            {
                toggleGvCommonUse();
                tv_toggle_word.setText("展开");
                tv_toggle_img.setImageResource(R.drawable.arrow_down_gray);
            }
            break;
        default:
            break;
        }
    }

    private void toggleGvCommonUse()
    {
        // autoHeight is cleared while the height is driven by the animator, and restored only
        // after expanding ends.
        gv_commonuse.autoHeight = false;
        ValueAnimator animator;

        // A "hide" tag means collapsed; any other tag, including none, counts as shown, so the
        // first toggle collapses.
        if ("hide".equals(gv_commonuse.getTag()))
        {
            animator = ValueAnimator.ofInt(0, origCommonUseHeight);
            gv_commonuse.setTag("show");
        }
        else
        {
            // The current height is captured before collapsing. For example, 360 px animates 360→0
            // over 300 ms, and the next expand animates 0→360.
            origCommonUseHeight = gv_commonuse.getMeasuredHeight();
            animator = ValueAnimator.ofInt(origCommonUseHeight, 0);
            gv_commonuse.setTag("hide");
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Each frame writes the animated value into the grid's layout height and asks for
                // a new layout.
                int mHeight = (int) animation.getAnimatedValue();
                gv_commonuse.getLayoutParams().height = mHeight;
                gv_commonuse.requestLayout();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Only after expanding does the grid get autoHeight back. After collapsing it
                // stays at height 0 with autoHeight off.
                if (!"hide".equals(gv_commonuse.getTag()))
                {
                    gv_commonuse.autoHeight = true;
                    gv_commonuse.requestLayout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });
        animator.setDuration(300).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the add or delete screen reloads the grid. The response rebuilds its
        // list and appends the add/del entries again.
        if (((requestCode == REQUEST_CODE_ADD_CONTACTS)
                || (requestCode == REQUEST_CODE_DEL_CONTACTS))
                && resultCode == 1)
        {
            phonebookService.getFreqUsePhone(1,10,false);
        }
    }
}
