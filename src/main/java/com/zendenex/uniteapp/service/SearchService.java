/*
 * Runs keyword searches for apps and for news. Both methods send the keyword, page, pageSize and
 * the Session token, and parse the reply into an AppMessage. The reply goes to OnMessageResponse
 * only when the inherited callback(...) accepts it; exceptions are printed and swallowed.
 * isProgress chooses whether a "hold on" dialog covers the request.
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
 * 搜索服务类
 * 
 */
public class SearchService extends BaseService
{
	public SearchService(Context context)
	{
		super(context);
	}

	/**
	 * 搜索业务
	 * @param name 待搜索的关键字
	 * @param page 页数
	 * @param pageSize 一页显示的最大条数
	 */
	public void searchApp(String name, int page, int pageSize, boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				// A parse failure or handler exception is only printed, so listeners get no call
				// for this search.
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (SearchService.this.callback(url, appMessage, status))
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

		cb.url("/app/search.jhtm").type(String.class);
		cb.param("name", name);
		cb.param("page", page);
		cb.param("pageSize", pageSize);
		// Only the app search sends terminal=1; the news search leaves it out.
		cb.param("terminal", 1);
		cb.param("token", Session.getInstance().getUsertoken());

		// Each call with isProgress true creates its own dialog and binds it to this request
		// through progress().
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

	/**
	 * 搜索新闻
	 * @param keyword 查询关键字
	 * @param page 页数
	 * @param pageSize 一页显示的最大条数
	 */
	public void searchNews(String keyword, int page, int pageSize, boolean isProgress)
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

					if (SearchService.this.callback(url, appMessage, status))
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

		// Unlike searchApp, the search text goes under the parameter name keyword, not name, and
		// no terminal value is sent.
		cb.url("/news/search.jhtm").type(String.class);
		cb.param("keyword", keyword);
		cb.param("page", page);
		cb.param("pageSize", pageSize);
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
