/*
 * Polls the server for notifications, optionally sending the time of the previous poll. Unlike the
 * other services, it shows no progress dialog and sends every parsed reply straight to
 * `OnMessageResponse`, without the inherited `callback` check.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.util.CommonUtils;

import java.util.Date;

public class NotificationService extends BaseService {

	public NotificationService(Context context) {
		super(context);
	}

	public void notifications(Date lastTime) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					// Because the inherited `callback` check is skipped here, the handler itself
					// must deal with replies the other services would filter out.
					OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/notification/notification.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		// With a null `lastTime`, `lasttime` is left out entirely; otherwise it is sent to the
		// second, e.g. `2024-01-05 08:30:00`.
		if (lastTime != null)
			cb.param("lasttime",
					CommonUtils.formatDate(lastTime, "yyyy-MM-dd HH:mm:ss"));
		aq.ajax(cb);
	}
}
