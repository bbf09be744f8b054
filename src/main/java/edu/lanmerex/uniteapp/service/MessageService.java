/*
 * Sends four token-authenticated requests about user messages through the `aq` query object
 * inherited from `BaseService`, with each request's reply handled by its own `BeeCallback`. Every
 * callback parses the JSON reply as an `AppMessage` and passes it through the inherited
 * `callback(url, msg, status)` check. Only when that check returns true is the message forwarded
 * to `OnMessageResponse`. Exceptions thrown while parsing or handling are printed and swallowed.
 * The session token is read from the `Session` singleton when each request is built, not when it
 * completes.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;

public class MessageService extends BaseService {

	public MessageService(Context context) {
		super(context);
	}

	/**
	 * Requests one page of the message list; `page` and `pageSize` go to the server unchanged, so
	 * their numbering base is whatever the server expects.
	 */
	public void getList(int page, int pageSize, boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					// The qualifier is required: the anonymous class declares its own `callback`,
					// and that name would hide the outer three-argument version with an
					// `AppMessage` parameter.
					if (MessageService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/notification/list.jhtm").type(String.class).param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());
		// With `progress` true, the dialog shows the `hold_on` string and is attached to this one
		// request through `aq.progress`.
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}

	/**
	 * Fetches one message's detail by `id`, telling the server the client channel is android and
	 * whether to include the title.
	 */
	public void getMessageInfo(int id, boolean showTitle, boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (MessageService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/pushmsg/view.jhtm").type(String.class).param("id", id)
				.param("showTitle", showTitle).param("channel", "android")
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}

	/**
	 * Asks for the unread count; the reply goes through the same `AppMessage` path as the list.
	 */
	public void getMessageUnReadNum(boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (MessageService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/notification/unreadcount.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}
	
	/**
	 * Marks every message read on the server; the only argument sent is the token.
	 */
	public void readAll(boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (MessageService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/notification/setallreaded.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}
}
