/*
 * Requests advertisement data for app start and pop-ups, plus a startup call; each request sends
 * the current session token. Each method builds a callback that parses the reply text into an
 * AppMessage, then queues the request on aq without a progress dialog. Parse errors are caught and
 * printed, so they do not propagate out of the callback. Where a finally block exists,
 * OnFinalMessageResponse runs whether or not parsing worked.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.App;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;

public class AdvService extends BaseService {

	public AdvService(Context contextIn) {
		super(contextIn);
	}

	public void getAppStartAdv() {

		// Parses the reply and passes it to OnFinalMessageResponse with the flag fixed at false,
		// without the inherited callback check or OnMessageResponse. If parsing fails, the message
		// passed on is null.
		AjaxCallback<String> cb = new BeeCallback<String>() {

			public void callback(String url, String json, AjaxStatus status) {
				AppMessage appMessage = null;
				boolean m_r = false;

				try {
					appMessage = JSON.parseObject(json, AppMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OnFinalMessageResponse(url, appMessage, status, m_r);
				}
			}
		};

		cb.url("/adv/getappstartadv.jhtm").type(String.class).param(
				"token",
				Session.getInstance().getUsertoken()
		);

		aq.ajax(cb);
	}

	public void getAppPopAdv() {

		AjaxCallback<String> cb = new BeeCallback<String>() {

			public void callback(String url, String json, AjaxStatus status) {
				AppMessage appMessage = null;
				boolean m_r = false;

				try {
					appMessage = JSON.parseObject(json, AppMessage.class);

					// OnMessageResponse runs only when the inherited callback check accepts the
					// message, and its result becomes the flag for OnFinalMessageResponse;
					// otherwise the flag stays false.
					if (AdvService.this.callback(url, appMessage, status)) {
						m_r = OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OnFinalMessageResponse(url, appMessage, status, m_r);
				}
			}
		};

		cb.url("/adv/getapppopadv.jhtm").type(String.class).param("1", "1")
				.param("token",
						Session.getInstance().getUsertoken());

		aq.ajax(cb);
	}

	public void startMust() {

		// Has no finally step, so a failed parse or a rejected message produces no further
		// notification.
		AjaxCallback<String> cb = new BeeCallback<String>() {

			public void callback(String url, String json, AjaxStatus status) {

				try {
					// Parse
					AppMessage appMessage = JSON.parseObject(json,
							AppMessage.class);
					if (AdvService.this.callback(url, appMessage, status)) {
						OnMessageResponse(url, appMessage, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
				
		;

		// Also sends the channel id taken from the app instance alongside the token.
		cb.url("/adv/startmust.jhtm").type(String.class).param("1", "1")
				.param("channelId",
						App.getInstance().getChannelId())
				.param("token",
						Session.getInstance().getUsertoken());

		aq.ajax(cb);
	}
	
	 
}
