/*
 * Polls the notification endpoint for the current session, optionally asking only for items newer
 * than a given time. The parsed AppMessage goes straight to OnMessageResponse without the
 * inherited callback check, and no progress dialog is ever shown.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.util.CommonUtils;

import java.util.Date;

public class NotificationService extends BaseService {
	public NotificationService(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	public void notifications(Date lasttime) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage appMessage = JSON.parseObject(json, AppMessage.class);
					// Because there is no callback gate here, every reply that parses reaches the
					// handler.
					NotificationService.this.OnMessageResponse(url, appMessage, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		cb.url("/notification/notification.jhtm").type(String.class)
		.param("token", Session.getInstance().getUsertoken());

		// A null lasttime omits the parameter entirely. Otherwise it is sent as text in the
		// pattern yyyy-MM-dd HH:mm:ss, which uses a 24-hour clock and second precision.
		if(lasttime != null)
			cb.param("lasttime", CommonUtils.formatDate(lasttime, "yyyy-MM-dd HH:mm:ss"));
		
		aq.ajax(cb);
	}
}
