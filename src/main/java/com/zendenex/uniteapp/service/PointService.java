/*
 * Sends point requests to the server: the total, a paged list for one month, open, sign-in and a
 * chart fetch. Each method builds a BeeCallback that parses the reply into an AppMessage with
 * fastjson. The reply reaches OnMessageResponse only when the inherited callback(...) accepts it.
 * Every request carries the token read from the Session singleton, so it sends whatever token the
 * session holds at call time. Methods with an isProgress flag can show a "hold on" dialog while
 * the request runs.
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
 * 积分服务类
 */
public class PointService extends BaseService
{
	public PointService(Context context)
	{
		super(context);
	}

	/**
	 * 获取我的积分
	 */
	public void getTotal()
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				// If parsing or a handler throws, the exception is only printed, and listeners get
				// no call for this request.
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					// The base check gates delivery: when it returns false, OnMessageResponse is
					// skipped and the reply is dropped.
					if (PointService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/point/total.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());
		// There is no dialog here; the method returns at once and the result arrives later through
		// the callback.
		aq.ajax(cb);
	}

	/**
	 * 获得积分列表
	 * page 页数
	 * pageSize 一页显示的最大条数
	 * monthOfYear 查询月份
	 */
	public void getList(int page, int pageSize, String monthOfYear, boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (PointService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/point/list.jhtm").type(String.class);
		// page, pageSize and monthOfYear are sent as given, with no range or format check on this
		// side.
		cb.param("page", page);
		cb.param("pageSize", pageSize);
		cb.param("monthOfYear", monthOfYear);
		// The token is read now, not when the reply arrives, so it is the value stored in Session
		// at the moment of the call.
		cb.param("token", Session.getInstance().getUsertoken());

		// With isProgress true, a new dialog is built for this one call and attached through
		// progress(); with false, the request runs with nothing shown.
		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}

	public void open(boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (PointService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		// Follows the same flow as getList, but the only parameter is the token.
		cb.url("/point/open.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());

		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}

	public void signin(boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (PointService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		// The only parameter is the token; the reply goes through the same base check before
		// listeners see it.
		cb.url("/point/signin.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());

		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}

	public void chartGet(boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (PointService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		// The only parameter is the token; whether a dialog is shown depends only on isProgress.
		cb.url("/point/chartget.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());

		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}
}
