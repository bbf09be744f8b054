package edu.lanmerex.uniteapp.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.App;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.AppConfig;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppSns;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.AppService;
import edu.lanmerex.uniteapp.service.MessageService;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 底部菜单栏，负责切换各个页面
 */
public class TabsFragment extends Fragment implements BizResponse {

	AppFragment appFragment;
	PhonebookFragment phonebookFragment;
	IndexFragment indexFragment;
    NewsFragment newsFragment;
	MineFragment mineFragment;

	private ImageView img_red;

	private AppService appService;
	private MessageService messageService = null;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * Holds the instance whose view was created last. It is assigned at the end of onCreateView,
	 * so it is null until the first view exists.
	 */
	public static TabsFragment tabsFragment;
	/**
	 * Page shown, by tab key: tab_one 0, tab_two 1, tab_four 2, tab_five 3, tab_six 4. The numbers
	 * do not follow the key names.
	 */
	public int showIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.toolbar, container, false);

		// init already selects tab_one before appService is set. This is harmless because the
		// tab_one branch never sets appsn, so operate is not called.
		init(view);
		appService = new AppService(getActivity());
		shared = this.getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = shared.edit();

		img_red = (ImageView) view.findViewById(R.id.img_red);
		img_red.setVisibility(View.GONE);

		tabsFragment = this;
		return view;
	}

	/**
	 * Creates the service and registers this listener only once, so repeated visits to tab five do
	 * not add duplicate listeners. The count arrives in OnMessageResponse.
	 */
	private void requestMessageNum() {
		if (messageService == null) {
			messageService = new MessageService(this.getActivity());
			messageService.addBizResponseListener(this);
		}
		messageService.getMessageUnReadNum(false);
	}

	public void displayRedButton() {
		img_red.setVisibility(View.GONE);
	}

	public void hideRedButton() {
		img_red.setVisibility(View.GONE);
	}

	/**
	 * Retaining the instance keeps the page fields across configuration changes, so later
	 * selections show the existing pages instead of adding new ones.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 保留Fragment
		this.setRetainInstance(true);

	}

	ImageView tab_one, tab_two, tab_four, tab_five, tab_six;
    FrameLayout fm_one, fm_two, fm_four, fm_five, fm_six;
	TextView tv_menu1, tv_menu2, tv_menu4, tv_menu5, tv_menu6;

	/**
	 * Each menu frame passes a tab key to OnTabSelected, and these keys must match the strings
	 * checked there. init ends by selecting tab_one.
	 */
	void init(View parentView) {
		tab_one = (ImageView) parentView.findViewById(R.id.toolbar_tabone);
		tv_menu1 = (TextView) parentView.findViewById(R.id.tv_menu1);
		fm_one = (FrameLayout) parentView.findViewById(R.id.fl_menu1);
		fm_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_one");
			}
		});


		tab_two = (ImageView) parentView.findViewById(R.id.toolbar_tabtwo);
		tv_menu2 = (TextView) parentView.findViewById(R.id.tv_menu2);
		fm_two = (FrameLayout) parentView.findViewById(R.id.fl_menu2);
		fm_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OnTabSelected("tab_two");
			}
		});

		tab_four = (ImageView) parentView.findViewById(R.id.toolbar_tabfour);
		tv_menu4 = (TextView) parentView.findViewById(R.id.tv_menu4);
		fm_four = (FrameLayout) parentView.findViewById(R.id.fl_menu4);
		fm_four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_four");
			}
		});


		tab_five = (ImageView) parentView.findViewById(R.id.toolbar_tabfive);
		tv_menu5 = (TextView) parentView.findViewById(R.id.tv_menu5);
		fm_five = (FrameLayout) parentView.findViewById(R.id.fl_menu5);
		fm_five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OnTabSelected("tab_five");
			}
		});

		tab_six = (ImageView) parentView.findViewById(R.id.toolbar_tabsix);
		tv_menu6 = (TextView) parentView.findViewById(R.id.tv_menu6);
		fm_six = (FrameLayout) parentView.findViewById(R.id.fl_menu6);

		fm_six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OnTabSelected("tab_six");
			}
		});

		OnTabSelected("tab_one");
	}

	@Override
	public void onBaseRes(String operateId, BaseRes res) {
	}

	/* 切换Tab的点击事件 */
	public void OnTabSelected(String tabImg) {
		AppSns appSns = App.getInstance().getAppSns();
		// 开启事务
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		// Every existing page is hidden first, so only the selected one is visible after commit.
		// Pages are hidden, never removed, so their state survives switching.
		if (indexFragment != null)
			transaction.hide(indexFragment);
		if (appFragment != null)
			transaction.hide(appFragment);
		if (newsFragment != null)
			transaction.hide(newsFragment);
		if (mineFragment != null)
			transaction.hide(mineFragment);
		if (phonebookFragment != null)
			transaction.hide(phonebookFragment);

		// All icons and labels are reset to the inactive look and grey (169,169,169) before the
		// selected tab is highlighted.
		tab_one.setImageResource(R.drawable.menu1);
		tab_two.setImageResource(R.drawable.menu2);
		tab_four.setImageResource(R.drawable.menu4);
		tab_five.setImageResource(R.drawable.menu5);
		tab_six.setImageResource(R.drawable.menu6);

		tv_menu1.setTextColor(Color.rgb(169, 169, 169));
		tv_menu2.setTextColor(Color.rgb(169, 169, 169));
		tv_menu4.setTextColor(Color.rgb(169, 169, 169));
		tv_menu5.setTextColor(Color.rgb(169, 169, 169));
		tv_menu6.setTextColor(Color.rgb(169, 169, 169));

		// appsn stays null for tab_one, tab_five and any unknown key, so operate is not called for
		// them. An unknown key leaves every page hidden and no tab highlighted.
		String appsn = null;
		if ("tab_one".equals(tabImg)) {
			tab_one.setImageResource(R.drawable.menu1_active);
			tv_menu1.setTextColor(getResources().getColor(R.color.main));

			// A page is added on its first visit and only shown on later visits. clickMyTab runs
			// only on those later visits.
			if (indexFragment == null) {
				indexFragment = new IndexFragment();
				transaction.add(R.id.fragment_container, indexFragment);
			} else {
				transaction.show(indexFragment);
				indexFragment.clickMyTab();
			}
			indexFragment.UIDisplay();
			showIndex = 0;
		}
		if ("tab_two".equals(tabImg)) {
			tab_two.setImageResource(R.drawable.menu2_active);
			tv_menu2.setTextColor(getResources().getColor(R.color.main));

			if (appFragment == null) {
				appFragment = new AppFragment();
				transaction.add(R.id.fragment_container, appFragment);
			} else {
				transaction.show(appFragment);
			}
			// The id is used only when appSns and the id for this tab are both present. The same
			// check applies to the news and phonebook tabs.
			if(null!=appSns && null!=appSns.getAPPSN_APP()){
				appsn = appSns.getAPPSN_APP();
			}
			showIndex = 1;
		}
		if ("tab_four".equals(tabImg)) {
			tab_four.setImageResource(R.drawable.menu4_active);
			tv_menu4.setTextColor(getResources().getColor(R.color.main));
			if (newsFragment == null) {
				newsFragment = new NewsFragment();
				transaction.add(R.id.fragment_container, newsFragment);
			} else {
				transaction.show(newsFragment);
			}
			if(null!=appSns && null!=appSns.getAPPSN_NEWS()){
				appsn = appSns.getAPPSN_NEWS();
			}
			showIndex = 2;
		}
		if ("tab_five".equals(tabImg)) {
			tab_five.setImageResource(R.drawable.menu5_active);
			tv_menu5.setTextColor(getResources().getColor(R.color.main));
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.fragment_container, mineFragment);
			} else {
				transaction.show(mineFragment);
				mineFragment.clickMyTab();
			}
			showIndex = 3;
			// The unread count is refreshed each time tab five is selected.
			requestMessageNum();
		}

		if ("tab_six".equals(tabImg)) {
			tab_six.setImageResource(R.drawable.menu6_active);
			tv_menu6.setTextColor(getResources().getColor(R.color.main));

			if (phonebookFragment == null) {
				phonebookFragment = new PhonebookFragment();
				transaction.add(R.id.fragment_container, phonebookFragment);
			} else {
				transaction.show(phonebookFragment);
			}

			if(null!=appSns && null!=appSns.getAPPSN_PHONEBOOK()){
				appsn = appSns.getAPPSN_PHONEBOOK();
			}
			showIndex = 4;
		}

		// operate is called with the selected tab's id before the transaction is committed.
		if(appsn != null){
			appService.operate(appsn, null);
		}
		// 提交事务
		transaction.commit();
	}

	public void recreateTab(String tabImg) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A null or non-positive count, such as 0 or -1, means nothing is unread. In that case the
	 * badge and AppConfig are reset to 0 and both pages are told 0. A positive count is only
	 * forwarded to the pages.
	 */
	void changeUnreadNum(Integer num) {

		if (num != null && num > 0) {

			if (mineFragment != null)
				mineFragment.changeUnreadNum(num);
			if (indexFragment != null)
				indexFragment.changeUnreadNum(num);
		} else {
			hideRedButton();

			AppConfig.getInstance().setUnread(0);
			ShortcutBadger.applyCount(getActivity(), 0);
			if (mineFragment != null)
				mineFragment.changeUnreadNum(0);
			if (indexFragment != null)
				indexFragment.changeUnreadNum(0);
		}

	}

	public void getUnreadMessage() {

	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,AjaxStatus ajaxStatus) {
		// The response is matched by URL suffix, and only the unread-count response is handled
		// here.
		if (url.endsWith("/notification/unreadcount.jhtm")) {
			changeUnreadNum(msg.getDataAsObject().getInteger("unreadCount"));
		}

		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msgObj,AjaxStatus ajaxStatus, boolean modified) {

	}



}
