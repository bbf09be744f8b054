/*
 * Issues news-related requests through the inherited `aq` query object, with two ways of handling
 * replies. Category lists, article lists and review submission parse the reply as an `AppMessage`,
 * gate it with the inherited `callback(url, msg, status)` and deliver it to `OnMessageResponse`.
 * Article detail and review paging instead parse into a typed `BaseRes`, gate it with the
 * two-argument `callback(url, res)` and deliver it to `onBaseRes`. Each request carries the
 * `Session` token, may show a hold-on progress dialog, and logs and swallows any exception raised
 * in its callback.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgNewsDetail;
import edu.lanmerex.uniteapp.model.LgNewsReply;
import edu.lanmerex.uniteapp.model.LgPage;
import edu.lanmerex.uniteapp.protocol.Session;

public class NewsService extends BaseService {

	public NewsService(Context context) {
		super(context);
	}

	/**
	 * Fetches the news categories; the only parameter is the token.
	 */
	public void getNewsType(boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/news/cats.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}

	/**
	 * Lists one page of articles in category `catId`; paging values are passed through unchanged.
	 */
	public void getNewsList(int catId, int page, int pageSize, boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/news/list.jhtm").type(String.class)
				.param("catId", catId).param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}

	/**
	 * Loads one article; `newsId` is a string here, unlike the numeric ids used in the message
	 * service.
	 */
	public void getNewsInfo(String newsId, boolean showTitle, boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					// The anonymous TypeReference subclass keeps LgNewsDetail as the generic argument at
					// runtime, so fastjson can build the nested data object. A plain BaseRes.class
					// would lose it.
					BaseRes res = JSONObject.parseObject(json,
							new TypeReference<BaseRes<LgNewsDetail>>() {
							}.getType());
					// This gate takes no `AjaxStatus`, so the status is dropped once the reply has
					// been parsed into a `BaseRes`.
					if (NewsService.this.callback(url, res))
						onBaseRes(url, res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/news/view.jhtm").type(String.class).param("newsId", newsId)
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
	 * Pages through an article's reviews, with the result typed as `BaseRes` wrapping an `LgPage`
	 * of `LgNewsReply`.
	 */
	public void getNewsReviews(String newsId, int page, int pageSize, boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					// The nested type argument lets fastjson build the page and each reply object
					// inside it, rather than leaving plain JSON maps.
					BaseRes res = JSONObject.parseObject(json,
							new TypeReference<BaseRes<LgPage<LgNewsReply>>>() {
							}.getType());
					if (NewsService.this.callback(url, res))
						onBaseRes(url, res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/news/reviews.jhtm").type(String.class).param("newsId", newsId)
				.param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}
	
	/**
	 * Posts a review on `newsId`; `replyTo` is a boxed `Long`, so a caller can pass null for a
	 * review that answers no earlier one.
	 */
	public void submitReview(String newsId,Long replyTo,String content,boolean progress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (NewsService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The review text goes as an ordinary request parameter next to the token.
		cb.url("/newsreview/save.jhtm").type(String.class).param("newsId", newsId)
				.param("replyTo", replyTo)
				.param("content", content)
				.param("token", Session.getInstance().getUsertoken());
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}
}
