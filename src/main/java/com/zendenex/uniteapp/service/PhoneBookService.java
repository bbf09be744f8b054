/*
 * Client for the phone book endpoints: root and GG department lists, child departments and the
 * chain of a department, contacts in a department, public phones, NL user info, keyword searches,
 * and the frequent-contact list with add and delete. Every method builds a BeeCallback with its
 * endpoint and parameters plus the session token read from Session at build time, then sends it
 * via the inherited aq object. The is flag decides whether a hold-on dialog is shown. Every
 * asynchronous JSON reply is parsed into AppMessage, passed through the inherited callback check,
 * and forwarded to OnMessageResponse only when that check returns true.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;

import edu.lanmerex.uniteapp.R;

import java.util.List;

public class PhoneBookService extends BaseService {
	public PhoneBookService(Context context) {
		super(context);
	}

	/**
	 * 获取顶级部门
	 */
	@SuppressWarnings("unchecked")
	public void getRootDepts(boolean is) {
		// Invoked once the request completes. Exceptions from parsing or from the handlers are
		// printed and swallowed, so a reply that fails to parse never reaches OnMessageResponse.
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					// If the base-class check returns false, the response is dropped at this
					// point.
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Root departments need only the token. Their codes and types are the inputs that
		// getChildDepts, deptchains and getDeptContracts expect.
		cb.url("/phonebook/rootdepts.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken());
		
		// A new dialog is built for every call and attached through aq.progress. With is false,
		// the request runs silently.
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 获取GG电话本部门
	 */
	@SuppressWarnings("unchecked")
	public void getGGPhoneDepts(boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The GG department list is a separate endpoint that also takes only the token.
		cb.url("/phonebook/ggphonedepts.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken());

		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取经常联系人
	 */
	@SuppressWarnings("unchecked")
	public void getFreqUsePhone(int page, int pageSize,boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The frequent-contact list is paged by page and pageSize. The token is added first here,
		// but the parameter order does not change the values sent.
		cb.url("/phonebook/frequses.jhtm").type(String.class)
		  .param("token", Session.getInstance().getUsertoken())
		  .param("page", page)
		  .param("pageSize", pageSize);

		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取子部门
	 */
	@SuppressWarnings("unchecked")
	public void getChildDepts(String deptType, String deptCode, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Both deptCode and deptType identify a department, so callers must pass the same pair
		// they received from a department list.
		cb.url("/phonebook/childdepts.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("deptCode", deptCode)
		.param("deptType", deptType);
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取部门路径
	 */
	@SuppressWarnings("unchecked")
	public void deptchains(String deptType, String deptCode, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Takes the same deptCode and deptType pair as getChildDepts but asks the chain endpoint,
		// which lets callers ask for the path to a department rather than its children.
		cb.url("/phonebook/deptchains.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("deptCode", deptCode)
		.param("deptType", deptType);

		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取部门下的联系人
	 */
	@SuppressWarnings("unchecked")
	public void getDeptContracts(String deptType, String deptCode, int page, int pageSize, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Combines the department pair with paging. Changing the department while keeping the page
		// number will request that page of the new department.
		cb.url("/phonebook/deptcontracts.jhtm").type(String.class)
		  .param("token", Session.getInstance().getUsertoken())
		  .param("deptCode", deptCode)
		  .param("deptType", deptType)
		  .param("page", page)
		  .param("pageSize", pageSize);

		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 获取NL用户信息
	 */
	@SuppressWarnings("unchecked")
	public void getNLUserInfo(String userName, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Looks up a single user by the userName string. No paging parameters are sent.
		cb.url("/phonebook/nluserinfo.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("userName", userName);
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取公共电话
	 */
	@SuppressWarnings("unchecked")
	public void getPubPhoneList(String deptCode, int page, int pageSize, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Public phones are filtered by deptCode alone, without deptType, and are paged like the
		// other lists.
		cb.url("/phonebook/pubphonelist.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("deptCode", deptCode)
		.param("page", page)
		.param("pageSize", pageSize);

		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 添加经常联系人
	 */
	@SuppressWarnings("unchecked")
	public void addFreqUsers(List<String> users, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The list is serialised by fastjson into one JSON array string. For example, two names a
		// and b are sent as ["a","b"] in the single users parameter.
		cb.url("/phonebook/addfrequsers.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("users", JSONArray.toJSONString(users));
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 删除经常联系人
	 */
	@SuppressWarnings("unchecked")
	public void delFreqUsers(List<String> users, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Deletion uses the same JSON array encoding as addFreqUsers, so the server receives the
		// names to remove in one parameter.
		cb.url("/phonebook/delfrequsers.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("users", JSONArray.toJSONString(users));
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 搜索联系人
	 */
	@SuppressWarnings("unchecked")
	public void search(String keyword, int page, int pageSize, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The global search sends the keyword unchanged with paging. Its reply is handled exactly
		// like the department lists.
		cb.url("/phonebook/search.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("page", page)
		.param("pageSize", pageSize)
		.param("keyword", keyword);
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 搜索我的电话本
	 */
	@SuppressWarnings("unchecked")
	public void searchmyphonebook(String keyword, int page, int pageSize, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (PhoneBookService.this.callback(url, appMessage, status)) {
						PhoneBookService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// This has the same parameters as search but targets the endpoint for the user's own phone
		// book, so only the path tells the two apart.
		cb.url("/phonebook/searchmyphonebook.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken())
		.param("page", page)
		.param("pageSize", pageSize)
		.param("keyword", keyword);
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
}
