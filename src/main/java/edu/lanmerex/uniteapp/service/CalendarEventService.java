/*
 * Builds two calendar requests, one adding an event and one listing events between two dates, each
 * sent through the shared aq query with the session token attached. Each reply is parsed into an
 * AppMessage and screened by the inherited callback(...) check. Only a reply that passes the check
 * reaches OnMessageResponse, whose result becomes the success flag.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;

import java.util.Date;

/** 日历事件相关接口
 *
 */
public class CalendarEventService  extends BaseService{

	public CalendarEventService(Context mContext) {
		super(mContext);
	}

	public void add(String event){
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				boolean success = false;
				AppMessage vo = null;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					// If parsing throws or the check fails, success stays false.
					// OnFinalMessageResponse in the finally block still runs, with vo null when
					// parsing threw.
					if (CalendarEventService.this.callback(url, vo, status)) {
						success = CalendarEventService.this.OnMessageResponse(url, vo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					CalendarEventService.this.OnFinalMessageResponse(url, vo, status, success);
				}
			}

		};
		// url(...) and type(...) return cb itself, so the params set on fcb travel with the cb
		// that aq.ajax sends.
		AjaxCallback<String> fcb = cb.url("/calendar/add.jhtm").type(String.class);
		fcb.param("event", event).param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
	
	public void list(Date startDate,Date endDate){
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				boolean success = false;
				AppMessage vo = null;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					if (CalendarEventService.this.callback(url, vo, status)) {
						success = CalendarEventService.this.OnMessageResponse(url, vo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					CalendarEventService.this.OnFinalMessageResponse(url, vo, status, success);
				}
			}

		};
		AjaxCallback<String> fcb = cb.url("/calendar/list.jhtm").type(String.class);
		fcb.param("startDate", startDate).param("endDate", endDate).param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
	

}
