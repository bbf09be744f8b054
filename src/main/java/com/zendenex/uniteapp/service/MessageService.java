/*
 * Wraps the server's notification endpoints: listing messages a page at a time, viewing one pushed
 * message, counting unread messages and marking all of them read. Each public method builds a
 * BeeCallback from an endpoint path and its parameters, adds the session token, and sends it
 * through the inherited aq object, optionally behind a progress dialog. The reply arrives later as
 * JSON and is parsed into AppMessage. It then goes to the inherited callback check and reaches
 * OnMessageResponse only when that check returns true.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;

import edu.lanmerex.uniteapp.R;

/**
 * 消息服务
 *
 */
public class MessageService extends BaseService{
	public MessageService(Context context) {
		super(context);
	}
	/**
	 * 消息列表
	 */
	@SuppressWarnings("unchecked")
	public void getList(int page, int pageSize, boolean is) {
		// The anonymous callback runs when the request completes. Any exception from parsing or
		// from the handlers is printed and swallowed, so a body that fails to parse produces no
		// OnMessageResponse call for that request.
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					// The base-class check gates delivery: a false result drops this response here
					// without further notice to listeners.
					if (MessageService.this.callback(url, appMessage, status)) {
						MessageService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The token is read from the Session singleton while the request is being built. A token
		// that changes afterwards does not alter this request's parameters.
		cb.url("/notification/list.jhtm").type(String.class)
				.param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());
		
		// When is is true, a new dialog with the hold_on text is created on every call and passed
		// to aq.progress for this request only. When it is false, the request runs with no visible
		// indicator.
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 消息详细内容
	 */
	@SuppressWarnings("unchecked")
	public void getMessageInfo(int id,  boolean showTitle, boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (MessageService.this.callback(url, appMessage, status)) {
						MessageService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The message id and showTitle are sent as given, and the channel parameter is always the
		// fixed value android.
		cb.url("/pushmsg/view.jhtm").type(String.class)
				.param("id", id)
				.param("showTitle", showTitle)
				.param("channel", "android")
				.param("token", Session.getInstance().getUsertoken());
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 未读消息条数
	 */
	@SuppressWarnings("unchecked")
	public void getMessageUnReadNum(boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (MessageService.this.callback(url, appMessage, status)) {
						MessageService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The unread count takes no parameter besides the token, and its reply follows the same
		// parse and check path as the list.
		cb.url("/notification/unreadcount.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 全部已读
	 */
	@SuppressWarnings("unchecked")
	public void readAll(boolean is) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (MessageService.this.callback(url, appMessage, status)) {
						MessageService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Marking everything read also sends only the token. The client learns the outcome solely
		// through the AppMessage passed to the handlers.
		cb.url("/notification/setallreaded.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		
		if(is) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
}
