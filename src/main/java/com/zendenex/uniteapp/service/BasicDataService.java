/*
 * Requests app-wide basic data from the server through the base class's BeeQuery and routes the
 * replies to registered listeners. getAppsns parses the data of a success reply into an AppSns and
 * stores it through AppSns.saveAppSns. getStartupData stores the school network check URL in
 * AppStartupInfo before notifying listeners. Each callback calls OnFinalMessageResponse from a
 * finally block, so listeners get a final call even when parsing throws.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.AppStartupInfo;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.bean.AppSns;
import com.zendenex.uniteapp.protocol.Session;

/**
 * 基础数据入口
 *
 */
public class BasicDataService extends BaseService {

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedAppSn;

	public BasicDataService(Context context) {
		super(context);

		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();

	}
	

	/**
	 * 获取应用sn、secret
	 */
	public void getAppsns() {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					if(json != null){
						JSONObject jo = JSONObject.parseObject(json);
						String type = jo.getString("type");
						
						// Only a reply whose type is "success" is stored. Any other type, a null
						// body or a parse exception stores nothing.
						if("success".equals(type)){
							String data = jo.getString("data");
							AppSns appsns = JSONObject.parseObject(data, AppSns.class);
							AppSns.saveAppSns(appsns);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finalStatus is passed as false and the message as null, so through this call
					// listeners cannot tell a stored result from a failure.
					OnFinalMessageResponse(url,null, status,false);
				}					
			}
			
		};
		// The user token is read from Session when the request is built, not when the reply
		// arrives.
		cb.url("/basicdata/appsns.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
	

	/**
	 * 缓存数据字典
	 */
	public void cacheAllSysCode() {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage jo = null;
				boolean finalStatus = false;
				try{
					 jo = JSON.parseObject(json, AppMessage.class);
	
					if (BasicDataService.this.callback(url, jo, status)) {
						
						finalStatus = OnMessageResponse(url, jo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OnFinalMessageResponse(url,jo, status, finalStatus);
				}	
			}
			
		};
	}
	
	/**
	 * 获取启动的通用辅助数据
	 */
	public void getStartupData() {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage jo = null;
				boolean finalStatus = false;
				try{
					jo = JSON.parseObject(json, AppMessage.class);
	
					// Listeners are consulted only after the shared check passes. If that check
					// fails, finalStatus stays false and the final call reports false.
					if (BasicDataService.this.callback(url, jo, status)) {
						// Any exception while reading the data or the URL skips OnMessageResponse,
						// leaving finalStatus false for the final call.
						com.alibaba.fastjson.JSONObject data = jo.getDataAsObject();
						// The URL is written to a static field before the listeners run, so they
						// can read it inside OnMessageResponse.
						AppStartupInfo.SCHOOLNETCHECKURL = data.getString("schoolnetcheckurl");
						finalStatus = OnMessageResponse(url, jo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OnFinalMessageResponse(url,jo, status, finalStatus);
				}				
			}
			
		};
		cb.url("/basicdata/getstartupdata.jhtm").type(String.class).param("1", "1");
		aq.ajax(cb);
	}	
}
