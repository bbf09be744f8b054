/*
 * Fetches news data from the server: category list, paged article list for a category, one
 * article's detail, paged reviews of an article, and posting a review. Each method builds a
 * BeeCallback with its endpoint and parameters, appends the current session token, and fires it
 * through the inherited aq object. The showProgress flag decides whether a hold-on dialog is shown
 * during the call. Each asynchronous JSON reply is parsed into AppMessage, checked by the
 * inherited callback method, and forwarded to OnMessageResponse only if that check passes.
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
 * 新闻服务
 *
 */
public class NewsService extends BaseService {
	public NewsService(Context context) {
		super(context);
	}
	
	/**
	 * 获取新闻分类
	 */
	@SuppressWarnings("unchecked")
	public void getNewsType(boolean showProgress) {
		// Runs when the request finishes. Parse or handler exceptions are printed and swallowed,
		// so a malformed reply leaves listeners without any OnMessageResponse for this call.
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					// A false result from the base-class check stops the response here.
					if (NewsService.this.callback(url, appMessage, status)) {
						NewsService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The categories request carries only the token. The catId later given to getNewsList is
		// expected to come from this reply.
		cb.url("/news/cats.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		
		// A fresh dialog is created per call and attached with aq.progress. With showProgress
		// false, nothing on screen indicates the request is running.
		if(showProgress) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 获取新闻列表
	 */
	@SuppressWarnings("unchecked")
	public void getNewsList(int catId, int page, int pageSize, boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, appMessage, status)) {
						NewsService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Sends catId, page and pageSize unchanged. The client does no range checking, so the
		// server alone decides how out-of-range page values are treated.
		cb.url("/news/list.jhtm").type(String.class)
				.param("catId", catId)
				.param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());
		
		if(showProgress) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 获取新闻详情
	 */
	@SuppressWarnings("unchecked")
	public void getNewsInfo(String newsId, boolean showTitle, boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, appMessage, status)) {
						NewsService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Unlike the numeric ids in the other services, newsId is passed as a string. The channel
		// parameter is always the fixed value android, and showTitle is sent as given.
		cb.url("/news/view.jhtm").type(String.class)
				.param("newsId", newsId)
				.param("showTitle", showTitle)
				.param("channel", "android")
				.param("token", Session.getInstance().getUsertoken());
				
		
		if(showProgress) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 评论列表
	 */
	@SuppressWarnings("unchecked")
	public void getNewsReviews(String newsId, int page, int pageSize, boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, appMessage, status)) {
						NewsService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Reviews are paged by the same page and pageSize pair as the article list, keyed by the
		// string newsId.
		cb.url("/news/reviews.jhtm").type(String.class)
				.param("newsId", newsId)
				.param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());
		
		if(showProgress) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 提交评论
	 */
	@SuppressWarnings("unchecked")
	public void submitReview(String newsId, Long replyTo, String content, boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, appMessage, status)) {
						NewsService.this.OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// replyTo is a boxed Long passed straight to param, and content is sent unchanged. The
		// reply to the save travels the same parse and check path as the read requests.
		cb.url("/newsreview/save.jhtm").type(String.class)
				.param("newsId", newsId)
				.param("replyTo", replyTo)
				.param("content", content)
				.param("token", Session.getInstance().getUsertoken());
		
		// Whether posting shows a dialog depends only on showProgress, as with the read requests.
		if(showProgress) {
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
}
