/*
 * Fetches the signed-in user's uncompleted must tasks: indexMust sends the session token through
 * the inherited aq object, and its callback parses the JSON reply into an AppMessage and forwards
 * it to OnMessageResponse only when the inherited callback check returns true.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;

public class TaskService extends BaseService {

	public TaskService(Context c) {
		super(c);
	}

	public void indexMust() {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON
							.parseObject(json, AppMessage.class);
					if (TaskService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cb.url("/musttask/uncompleted.jhtm").type(String.class)
				.param("1", "1").param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
}
