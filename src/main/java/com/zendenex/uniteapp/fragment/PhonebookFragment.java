/*
 * Builds a phonebook screen with a navigation bar, a search entry, a collapsible grid of
 * frequently used contacts ending in add and delete tiles, and a three-page ViewPager with tabs.
 * onCreateView first creates msgHandler and then runs findViews. findViews creates one
 * PhoneListHandler per page, keyed 0 to 2, and requests the frequent-contact list, whose reply
 * comes back through this fragment's own OnMessageResponse. Page 0 and the device-contacts page 1
 * load at once; page 2 loads the first time it is selected. Device contacts are read on a
 * background thread after the contacts permission is checked, and are handed back to the main
 * thread through msgHandler and the shared sjphoneAdapter field.
 */
package com.zendenex.uniteapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListView.IXListViewListener;
import com.zendenex.BeeFramework.fragment.BaseFragment;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyScrollView;
import com.zendenex.BeeFramework.view.NoScrollGridView;
import com.zendenex.uniteapp.activity.PhoneBookFreqListActivity;
import com.zendenex.uniteapp.activity.PhoneBookGGPhoneListActivity;
import com.zendenex.uniteapp.activity.PhoneBookNLDeptListActivity;
import com.zendenex.uniteapp.activity.PhoneBookNLUserInfoActivity;
import com.zendenex.uniteapp.activity.PhoneBookSJUserInfoActivity;
import com.zendenex.uniteapp.activity.PhoneBookSearchActivity;
import com.zendenex.uniteapp.adapter.PhoneBookCommonUseAdapter;
import com.zendenex.uniteapp.adapter.PhoneBookNLListAdapter;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.component.TabLayoutView;
import com.zendenex.uniteapp.service.PhoneBookService;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.PinyinUtils;
import com.zendenex.uniteapp.util.WaterMarkTextUtil;

import edu.lanmerex.uniteapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * 
 * <pre>
 * 通讯录
 * </pre>
 */
public class PhonebookFragment extends BaseFragment implements BizResponse, OnClickListener {
	private final int REQUEST_CODE_ADD_CONTACTS = 1;
	private final int REQUEST_CODE_DEL_CONTACTS = 2;
	private final int PERMISSION_READ_CONTACTS = 1;

	/**
	 * Created in onCreateView on the main thread, so the Handler is bound to the main Looper. The
	 * contacts thread posts to it, and only what == 1 is handled.
	 */
	private Handler msgHandler;

	private ViewPager vpViewPager = null;
	private TabLayoutView tabphonebookcat;

	/**
	 * views and mpHandler share the page index 0..2, which also indexes the types array in
	 * displayCats and phoneCatsName, so all three must keep the same order.
	 */
	private List<View> views = new ArrayList<View>();
	private Map<Integer, PhoneListHandler> mpHandler = new HashMap<Integer, PhoneListHandler>();

	private View view_spe;

	/**
	 * Tab titles are returned by position from MyPagerAdapter.getPageTitle, in the same order as
	 * the types nlphone, sjphone, ggphone.
	 */
	private String[] phoneCatsName = new String[] { "农林通讯录", "手机通讯录", "公共服务电话" };

	private LinearLayout ll_page;
	private LinearLayout ll_nav;
	private LinearLayout ll_search;
	private ImageView tv_toggle_img;
	private TextView tv_toggle_word;

	private PhoneBookService phonebookService = null;
	/**
	 * Points at the sjphone page's own adapter once that page's loadData runs. msgHandler writes
	 * the contact rows through this field, not through the handler.
	 */
	private PhoneBookNLListAdapter sjphoneAdapter = null;
	private NoScrollGridView gv_commonuse = null;
	private PhoneBookCommonUseAdapter phonebookCommonUseAdapter = null;
	private MyScrollView scroll_container = null;

	// 是否已经读取手机联系人
	private boolean phoneContactsReaded = false;

	// 收起常用功能之前的gv_commonuse的高度
	private int origCommonUseHeight = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("RedundantCast")
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_phonebook, null);

		// Replaces the adapter list with the posted rows. An empty result hides the list and shows
		// that page's null_pager. A non-empty result only notifies the adapter and leaves
		// visibility unchanged.
		msgHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					sjphoneAdapter.list = (JSONArray) msg.obj;
					if (sjphoneAdapter.list.size() == 0) {
						mpHandler.get(1).listView.setVisibility(View.GONE);
						mpHandler.get(1).layoutNoResult.setVisibility(View.VISIBLE);
					} else {
						sjphoneAdapter.notifyDataSetChanged();
					}
				}
			}
		};

		// Order matters here. msgHandler already exists before any contacts read can post to it,
		// and findViews fills mpHandler, so mpHandler.get(1) is non-null when the device-contacts
		// page is loaded next. That load sets dataHasLoad, so selecting page 1 later does not
		// reload it.
		findViews(inflater, view);

		// 加载手机通讯录
		mpHandler.get(1).loadData();

		return view;
	}

	private void findViews(LayoutInflater inflater, LinearLayout view) {
		// The navLeftImg, navTitle and navRightText fields used below are not assigned in this
		// class; they are touched only after findNav(view).
		ll_page = (LinearLayout) view.findViewById(R.id.ll_page);
		// 初始化导航栏
		findNav(view);
		ll_nav = (LinearLayout) view.findViewById(R.id.ll_nav);
		navLeftImg.setVisibility(View.GONE);
		navTitle.setText("通讯录");
		navRightText.setVisibility(View.GONE);

		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);

		view.findViewById(R.id.tv_all).setOnClickListener(this);
		view.findViewById(R.id.ll_toggle).setOnClickListener(this);

		tv_toggle_word = (TextView) view.findViewById(R.id.tv_toggle_word);
		tv_toggle_img = (ImageView) view.findViewById(R.id.tv_toggle_img);

		scroll_container = (MyScrollView) view.findViewById(R.id.scroll_container);
		WaterMarkTextUtil.setWaterMarkTextBg(scroll_container, getActivity());

		gv_commonuse = (NoScrollGridView) view.findViewById(R.id.gv_commonuse);
		phonebookCommonUseAdapter = new PhoneBookCommonUseAdapter(getActivity());
		gv_commonuse.setAdapter(phonebookCommonUseAdapter);
		gv_commonuse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into the adapter list. The last two entries are
				// the synthetic add and del tiles appended in OnMessageResponse; any other entry
				// is a contact and is opened by its userName.
				JSONObject data = phonebookCommonUseAdapter.list.getJSONObject(Long.valueOf(id).intValue());
				String img = data.getString("img");
				if ("add".equals(img)) {// 增加
					JSONObject bindData = new JSONObject();
					bindData.put("isAddMode", true);
					// Add and delete open their screens with request codes. When they return
					// resultCode 1, onActivityResult re-requests the frequent list, which rebuilds
					// the grid.
					bindData.put("childDeptCount", 1);
					ClickUtils.toDo(PhonebookFragment.this, PhoneBookNLDeptListActivity.class, JSON.toJSONString(bindData), true,
							REQUEST_CODE_ADD_CONTACTS);
				} else if ("del".equals(img)) {// 删除
					JSONObject bindData = new JSONObject();
					bindData.put("isDelMode", true);
					ClickUtils.toDo(PhonebookFragment.this, PhoneBookFreqListActivity.class, JSON.toJSONString(bindData), true,
							REQUEST_CODE_DEL_CONTACTS);
				} else {// 常用联系人
					String userName = data.getString("userName");
					ClickUtils.toDo(getActivity(), PhoneBookNLUserInfoActivity.class, userName);
				}
			}
		});

		view_spe = view.findViewById(R.id.view_spe);

		tabphonebookcat = (TabLayoutView) view.findViewById(R.id.tabphonebookcat);
		// Each tab is one third of the screen width, one tab per page.
		tabphonebookcat.setTabWidthInit(CommonUtils.getWidthInPiexl(getActivity()) / 3);

		vpViewPager = (ViewPager) view.findViewById(R.id.vpViewPager1);

		phonebookService = new PhoneBookService(getActivity());
		phonebookService.addBizResponseListener(this);

		displayCats();

		// The same request is repeated in onActivityResult after the add or delete screen returns.
		phonebookService.getFreqUsePhone(1, 10, false);
	}

	/**
	 * Inflates one page per type and builds its handler. The handler constructor reads
	 * list.getParent(), so the list must already sit inside the inflated page. Only page 0 is
	 * loaded here; the others rely on onCreateView or on first selection.
	 */
	public void displayCats() {
		String[] types = new String[] { "nlphone", "sjphone", "ggphone" };
		for (int i = 0; i < types.length; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.phonebook_list_list, null);
			views.add(view);

			XListView listView = (XListView) view.findViewById(R.id.listview);

			PhoneListHandler handler = new PhoneListHandler(listView, types[i]);
			mpHandler.put(i, handler);
		}

		vpViewPager.setAdapter(new MyPagerAdapter(views));
		tabphonebookcat.setupWithViewPager(vpViewPager);
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Loads the first page directly, because onPageSelected does not fire for the initial
		// page.
		PhoneListHandler handler = mpHandler.get(0);
		if (handler != null) {
			handler.loadData();
		}
	}

	/**
	 * 获取列表的高度
	 */
	private int getBottomListHeight() {
		// Gives the pager the space left under the nav bar, search bar and tabs. For example, a
		// page of 1920 minus 150, 120 and 100 gives 1550. These are measured heights, so before
		// the first layout pass they are all 0.
		int height = ll_page.getMeasuredHeight() - ll_nav.getMeasuredHeight() - ll_search.getMeasuredHeight() - tabphonebookcat.getMeasuredHeight();
		return height;
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage response, AjaxStatus status) {
		// 常用联系人
		if (url.endsWith("/phonebook/frequses.jhtm")) {
			// The server's content array becomes the grid list, and the add and del tiles are
			// appended after it. For example, 3 contacts give 5 items, with add at index 3 and del
			// at index 4.
			JSONObject data = ((AppMessage) response).getDataAsObject();
			phonebookCommonUseAdapter.list = data.getJSONArray("content");

			JSONObject obj = new JSONObject();
			obj.put("name", "增加");
			obj.put("img", "add");
			phonebookCommonUseAdapter.list.add(obj);

			obj = new JSONObject();
			obj.put("name", "删除");
			obj.put("img", "del");
			phonebookCommonUseAdapter.list.add(obj);

			phonebookCommonUseAdapter.notifyDataSetChanged();

			// The grid's row count may have changed, so the pager height is recalculated from the
			// current measurements.
			resetVpViewPageHeight();
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage response, AjaxStatus status, boolean finalStatus) {
	}

	public void resetVpViewPageHeight() {
		ViewGroup.LayoutParams params = vpViewPager.getLayoutParams();
		params.height = getBottomListHeight();
		vpViewPager.setLayoutParams(params);
	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// Lazy loading: a page requests its data the first time it is selected, and
			// dataHasLoad keeps it from doing so again.
			PhoneListHandler handler = mpHandler.get(index);
			if (!handler.dataHasLoad) {
				handler.loadData();
			}

			resetVpViewPageHeight();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * One handler per page. Each has its own PhoneBookService instance and adapter, and its type
	 * string decides what loadData requests and which screen a row click opens.
	 */
	class PhoneListHandler implements IXListViewListener, BizResponse {
		// 是否已经加载过数据
		public boolean dataHasLoad = false;

		public XListView listView = null;
		private String type = "";

		private PhoneBookNLListAdapter listAdapter = null;
		private PhoneBookService phonebookService = null;
		private int listViewHeight = 0;
		private int nullpagerHeight = 0;

		private View parent;
		public LinearLayout layoutNoResult;

		@Override
		public void onRefresh(int id) {
		}

		@Override
		public void onLoadMore(int id) {
		}

		public PhoneListHandler(XListView list, String type) {
			phonebookService = new PhoneBookService(getActivity());
			phonebookService.addBizResponseListener(this);

			listView = list;
			this.type = type;

			// null_pager is looked up in the page layout that contains the list, so each page
			// shows its own empty state.
			parent = (View) list.getParent();

			layoutNoResult = (LinearLayout) parent.findViewById(R.id.null_pager);

			listAdapter = new PhoneBookNLListAdapter(getActivity(), type);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setRefreshTime();
			// Pull-to-load and pull-to-refresh are disabled, which is why onRefresh and onLoadMore
			// are empty.
			listView.setXListViewListener(this, 1);
			listView.setScrollEndLoadEnable(true);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long position) {
					// The value named position is the row id and is used as the index into this
					// page's adapter list. The whole row object is serialized and passed to the
					// page type's detail screen.
					if ("nlphone".equals(PhoneListHandler.this.type)) {
						JSONObject bindData = PhoneListHandler.this.listAdapter.list.getJSONObject(Long.valueOf(position).intValue());
						ClickUtils.toDo(getActivity(), PhoneBookNLDeptListActivity.class, JSON.toJSONString(bindData));
					} else if ("ggphone".equals(PhoneListHandler.this.type)) {
						JSONObject bindData = PhoneListHandler.this.listAdapter.list.getJSONObject(Long.valueOf(position).intValue());
						ClickUtils.toDo(getActivity(), PhoneBookGGPhoneListActivity.class, JSON.toJSONString(bindData));
					} else if ("sjphone".equals(PhoneListHandler.this.type)) {
						JSONObject bindData = PhoneListHandler.this.listAdapter.list.getJSONObject(Long.valueOf(position).intValue());
						ClickUtils.toDo(getActivity(), PhoneBookSJUserInfoActivity.class, JSON.toJSONString(bindData));
					}
				}
			});

			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					// This coordinates the list with the outer MyScrollView. While the outer view
					// has not yet scrolled to the tab bar and the finger moves up, or while the
					// list shows its first row and the finger moves down, the outer view may
					// intercept and scroll instead. Otherwise the list keeps the gesture. For
					// example, with scrollY 200, tab top 600 and an upward drag, the page scrolls
					// rather than the list. Returning false always leaves normal list handling in
					// place.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if (scroll_container.getScrollY() < tabphonebookcat.getTop() && event.getY() < touchDownY) {
							scroll_container.requestDisallowInterceptTouchEvent(false);
							return false;
						} else if (listView.getFirstVisiblePosition() == 0 && event.getY() > touchDownY) {
							scroll_container.requestDisallowInterceptTouchEvent(false);
							return false;
						}
						break;
					}
					scroll_container.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}
		/**
		 * The Y position of the last ACTION_DOWN, kept per handler and compared on each
		 * ACTION_MOVE to get the drag direction.
		 */
		private float touchDownY = 0;

		public void loadData() {
			// dataHasLoad is set as soon as the request starts, not when it succeeds, so a failed
			// load is not retried by switching pages.
			if ("nlphone".equals(type)) {// 农林通讯录
				phonebookService.getRootDepts(true);
			} else if ("sjphone".equals(type)) {// 手机通讯录
				// This must be set before getPhoneContacts(), because msgHandler goes through
				// sjphoneAdapter rather than this handler's own field.
				sjphoneAdapter = listAdapter;
				// The sjphone branch does not use this handler's service at all. Its rows arrive
				// through msgHandler instead of OnMessageResponse.
				getPhoneContacts();
			} else if ("ggphone".equals(type)) {// 公共服务电话
				phonebookService.getGGPhoneDepts(true);
			}
			this.dataHasLoad = true;
		}

		public int getExactHeight() {
			return 800;
		}

		@Override
		public boolean OnMessageResponse(String url, BaseMessage response, AjaxStatus status) {
			// 农林通讯录
			if (url.endsWith("/phonebook/rootdepts.jhtm")) {
				// The root-department and public-service replies are handled the same way. A
				// non-empty array shows the list, and an empty one shows null_pager instead.
				listAdapter.list = response.getDataAsJsonArray();
				if (listAdapter.list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					layoutNoResult.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged();
				} else {
					listView.setVisibility(View.GONE);
					layoutNoResult.setVisibility(View.VISIBLE);
				}
			} else if (url.endsWith("/phonebook/ggphonedepts.jhtm")) {
				listAdapter.list = response.getDataAsJsonArray();
				if (listAdapter.list.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					layoutNoResult.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged();
				} else {
					listView.setVisibility(View.GONE);
					layoutNoResult.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}

		@Override
		public void OnFinalMessageResponse(String url, BaseMessage response, AjaxStatus status, boolean finalStatus) {
		}

		/**
		 * 初始化没有结果
		 */
		@SuppressWarnings("unused")
		private void initNoResults() {
			LayoutInflater.from(getActivity()).inflate(R.layout.list_no_result, null);
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds a fixed list of pre-inflated pages. instantiateItem returns the View itself as the
		 * page key, which is why isViewFromObject compares by identity.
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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
			return phoneCatsName[position];
		}
	}

	// 获取手机联系人
	@TargetApi(Build.VERSION_CODES.M)
	public void getPhoneContacts() {
		// On API 23 and above, the permission is requested every time, and reading continues in
		// onRequestPermissionsResult. Below that, the permission is granted at install and the
		// contacts are read directly.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			// 权限申请
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, PERMISSION_READ_CONTACTS);
		} else {
			readContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the permission is denied or the result is empty, no message is posted and the
		// contacts page is left as it is.
		if (requestCode == PERMISSION_READ_CONTACTS) {
			if (grantResults.length >= 1) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					readContacts();
				}
			}
		}
	}

	private void readContacts() {
		// The flag is set before the thread starts, so a second call never starts another read,
		// even if the first read found nothing.
		if (phoneContactsReaded) {
			return;
		}

		phoneContactsReaded = true;

		// Contacts are read off the main thread. The sorted rows are posted with message 1 so
		// msgHandler replaces sjphoneAdapter.list and updates the views on the main thread. If the query
		// throws, whatever rows were read so far (possibly none) are still published.
		Thread thread = new Thread() {

			public void run() {
				Cursor cursor = null;
				List<JSONObject> array = new ArrayList<JSONObject>();
				try {
					// 查询联系人数据
					cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
					// A null cursor skips straight to posting an empty array. Phone.CONTENT_URI
					// returns one row per phone number, so a contact with two numbers appears
					// twice.
					if (cursor != null) {
						while (cursor.moveToNext()) {
							// 获取联系人姓名
							String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							// 获取联系人手机号
							String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							JSONObject obj = new JSONObject();
							// The same number is stored under both mobile and phoneno.
							obj.put("mobile", number);
							obj.put("phoneno", number);
							obj.put("name", displayName);
							// 取名字的后两位
							obj.put("brief", genBrief(displayName));
							// py is set only for a non-blank name. Rows without it return null
							// from getString, and CompareToBuilder orders null before any value,
							// so they sort first. Collections.sort is stable, so rows with equal
							// py keep the provider's order.
							if (StringUtils.isNotBlank(displayName)) {
								// 取名字的第一位生成拼音
								obj.put("py", PinyinUtils.getHeadChar(displayName.charAt(0), true));
							}
							array.add(obj);
						}
						Collections.sort(array, new Comparator<JSONObject>() {
							@Override
							public int compare(JSONObject lhs, JSONObject rhs) {
								// Rows are ordered only by the pinyin head character of the first
								// letter, so names sharing that letter are not sorted further.
								return new CompareToBuilder().append(lhs.getString("py"), rhs.getString("py")).toComparison();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}

				JSONArray jsonarray = new JSONArray();
				for (JSONObject obj : array) {
					jsonarray.add(obj);
				}
				// The message code 1 is the only value msgHandler acts on.
				msgHandler.obtainMessage(1, jsonarray).sendToTarget();
			}
		};

		thread.start();
	}

	/**
	 * 根据name生成brief
	 */
	private String genBrief(String name) {
		// Keeps the last two characters. For example, ABCD becomes CD, while names of two
		// characters or fewer, and null, are returned unchanged.
		if (name != null) {
			if (name.length() > 2) {
				name = name.substring(name.length() - 2, name.length());
			}
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		// Search opens with mode 0. The tv_all entry opens the frequent list without a request
		// code, so returning from it does not refresh the grid.
		switch (v.getId()) {
		case R.id.ll_search:
			JSONObject data = new JSONObject();
			data.put("mode", 0);
			ClickUtils.toDo(getActivity(), PhoneBookSearchActivity.class, JSON.toJSONString(data));
			break;
		case R.id.tv_all:
			data = new JSONObject();
			ClickUtils.toDo(getActivity(), PhoneBookFreqListActivity.class, JSON.toJSONString(data));
			break;
		case R.id.ll_toggle:
			// The label is chosen from the current text, while the collapse or expand direction is
			// chosen from the grid's tag inside toggleGvCommonUse. The two stay in step only if
			// the label's starting text matches the grid's starting state.
			if ("展开".equals(tv_toggle_word.getText())) {
				toggleGvCommonUse();

				tv_toggle_word.setText("收起");
				tv_toggle_img.setImageResource(R.drawable.arrow_up_gray);
			} else {
				toggleGvCommonUse();

				tv_toggle_word.setText("展开");
				tv_toggle_img.setImageResource(R.drawable.arrow_down_gray);
			}
			break;
		}
	}

	private void toggleGvCommonUse() {
		// autoHeight is switched off while the animator sets fixed heights, and switched back on
		// only after an expand finishes.
		gv_commonuse.autoHeight = false;
		ValueAnimator va = null;
		// Any tag other than hide, including the initial null tag, counts as shown, so the first
		// toggle collapses the grid. The measured height is saved before collapsing and used as
		// the target when expanding. For example, 240 animates to 0 over 300 ms, and the next
		// toggle animates 0 back to 240.
		if ("hide".equals(gv_commonuse.getTag())) {
			va = ValueAnimator.ofInt(0, origCommonUseHeight);
			gv_commonuse.setTag("show");
		} else {
			origCommonUseHeight = gv_commonuse.getMeasuredHeight();
			va = ValueAnimator.ofInt(origCommonUseHeight, 0);
			gv_commonuse.setTag("hide");
		}
		va.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each frame writes the animated value into the layout height and requests a new
				// layout so the grid resizes step by step.
				Integer h = (Integer) valueAnimator.getAnimatedValue();
				gv_commonuse.getLayoutParams().height = h;
				gv_commonuse.requestLayout();
			}
		});
		va.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// After a collapse, the height stays at 0. After an expand, autoHeight is restored
				// so the grid can size itself again.
				if (!"hide".equals(gv_commonuse.getTag())) {
					gv_commonuse.autoHeight = true;
					gv_commonuse.requestLayout();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		va.setDuration(300);
		va.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add and delete screens, and only when they return resultCode 1, trigger a
		// reload. The reply rebuilds the list and appends the add and del tiles again.
		if (requestCode == REQUEST_CODE_ADD_CONTACTS || requestCode == REQUEST_CODE_DEL_CONTACTS) {
			if (resultCode == 1) {
				phonebookService.getFreqUsePhone(1, 10, false);
			}
		}
	}
}
