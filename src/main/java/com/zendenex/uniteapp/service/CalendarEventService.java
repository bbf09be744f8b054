/*
 * Sends calendar requests, either adding an event or listing events between two dates, with the
 * user token from Session. Each reply is parsed into an AppMessage and checked by the base
 * callback, which toasts network or error replies. Listeners get OnMessageResponse only when that
 * check passes. They then get OnFinalMessageResponse from a finally block with the outcome, which
 * is false on any failed check or exception.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;

import java.util.Date;

public class CalendarEventService extends BaseService {

	public CalendarEventService(Context context) {
		super(context);
		
	}
	
	/**
	 * The event string is sent unchanged, and no progress dialog is shown for this request.
	 */
	public void add(String event){
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url,String json,AjaxStatus status){
				AppMessage jo = null;
				boolean finalStatus = false;
				try{
					jo = JSON.parseObject(json, AppMessage.class);
					
					if(CalendarEventService.this.callback(url, jo, status)){
						finalStatus = OnMessageResponse(url, jo, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					OnFinalMessageResponse(url,jo,status,finalStatus);
				}
			}
		};
		cb.url("/calendar/add.jhtm")
				.type(String.class).param("event", event).param("token",
						Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
	
	/**
	 * 日程列表
	 */
	public void list(Date startDate,Date endDate){
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url,String json,AjaxStatus status){
				AppMessage jo = null;
				boolean finalStatus = false;
				try{
					jo = JSON.parseObject(json, AppMessage.class);
					
					if(CalendarEventService.this.callback(url, jo, status)){
						finalStatus = OnMessageResponse(url, jo, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					OnFinalMessageResponse(url,jo,status,finalStatus);
				}
			}
		};
		// The Date objects are given to param as they are, so how they appear in the request
		// depends on BeeCallback's handling of them.
		cb.url("/calendar/list.jhtm")
				.type(String.class).param("startDate", startDate).param("endDate", endDate).param("token",
						Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}

}
