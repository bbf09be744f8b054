/*
 * Submits app reviews and fetches review lists and score groupings. Each request is asynchronous,
 * carries the session token and runs behind a hold-on progress dialog. Every callback parses the
 * reply into an AppMessage and calls OnMessageResponse only when the inherited callback check
 * accepts it. The two fetch methods also call OnFinalMessageResponse in a finally block, passing
 * true unless parsing or handling threw, so that step runs even when the check rejects the
 * message.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;

import edu.lanmerex.uniteapp.R;

public class AppEstiService extends BaseService{

	public AppEstiService(Context contextIn) {
		super(contextIn);
	}

	/**
	 * Posts the review fields with a fixed terminal value of 1; unlike the fetches, no final
	 * notification follows a failed parse.
	 */
	public void submit(final String title, final String content, final String appId, final Integer score) {
		
		AjaxCallback<String> cb = new BeeCallback<String>() {

			public void callback(String url, String json, AjaxStatus status) {
				try{
					// Parse
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					if (AppEstiService.this.callback(url, appMessage, status)) {
						OnMessageResponse(url, appMessage, status);
					} 
				}catch (Exception e) {
					e.printStackTrace();
				}
			}	
		};

		cb.url("/appesti/submit.jhtm").type(String.class)
				.param("content", content)
				.param("title", title)
				.param("appId", appId)
				.param("score", score)
				.param("terminal", 1)
				.param("token", Session.getInstance().getUsertoken());

		MyProgressDialog pd = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));

		aq.progress(pd.mDialog).ajax(cb);
	}

	public void getAppReviewList(final String appId, final int page, final int pageSize) {
		
		AjaxCallback<String> cb = new BeeCallback<String>() {

			public void callback(String url, String json, AjaxStatus status) {
				AppMessage appMessage = null;
				// Starts true and drops to false only if parsing or handling throws, so a message
				// the check rejects still reports true.
				boolean m_r = true;

				try {
					// Parse
					appMessage = JSON.parseObject(json, AppMessage.class);
					if (AppEstiService.this.callback(url, appMessage, status)) {
						OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					m_r = false;
					e.printStackTrace();
				} finally {
					OnFinalMessageResponse(url, appMessage, status, m_r);
				}
			}
		};

		// page and pageSize go to the server unchanged, with no bounds checked here.
		cb.url("/appesti/list.jhtm").type(String.class)
				.param("appId",appId)
				.param("page", page)
				.param("pageSize", pageSize)
				.param("token", Session.getInstance().getUsertoken());

		MyProgressDialog pd = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));

		aq.progress(pd.mDialog).ajax(cb);
	}
	
 	public void getAppGruopScores(final String appId) {
		
		AjaxCallback<String> cb = new BeeCallback<String>() {

			public void callback(String url, String json, AjaxStatus status) {
				AppMessage appMessage = null;
				boolean m_r = true;

				try {
					// Parse
					appMessage = JSON.parseObject(json, AppMessage.class);
					if (AppEstiService.this.callback(url, appMessage, status)) {
						OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					m_r = false;
					e.printStackTrace();
				} finally {
					OnFinalMessageResponse(url, appMessage, status, m_r);
				}
			}
		};

		// Same flow as the list fetch, but sends only the app id and token.
		cb.url("/appesti/groupbyscore.jhtm").type(String.class)
				.param("appId", appId)
				.param("token", Session.getInstance().getUsertoken());

		MyProgressDialog pd = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));

		aq.progress(pd.mDialog).ajax(cb);
	}
}
