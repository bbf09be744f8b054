/*
 * Loads home screen data, plus paged lists of common links and further apps. getAll also keeps its
 * last accepted reply in the static indexAllData, which every instance shares. That field is set
 * only after the base check passes, so a failed request leaves the previous data in place. Each
 * method sends through aq with an optional hold_on progress dialog and forwards accepted replies
 * to listeners through OnMessageResponse.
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

public class IndexService extends BaseService {

	/**
	 * Not cleared in this class; it is null until the first getAll reply is accepted, so readers
	 * must handle null.
	 */
	public static AppMessage indexAllData = null;	

	public IndexService(Context context) {
		super(context);
	}
	
	/**
	 * 获取首页所有数据
	 * @param showProgress 是否显示进度框
	 */
	public void getAll(boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(IndexService.this.callback(url, message, status)){
						// Stored before the listeners run, so a listener can read indexAllData
						// from inside OnMessageResponse.
						indexAllData = message;
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		};
		cb.url("/index/data.jhtm").type(String.class).param("token",Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取通用的外部链接（常用门户）
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @param showProgress 是否显示进度框
	 */
	public void getCommonLinks(int page,int pageSize,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(IndexService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		// page and pageSize go to the server unchanged; no range check is done here.
		cb.url("/app/listcommlink.jhtm").type(String.class)
		.param("page", page)
		.param("pageSize", pageSize)
		.param("token", Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取除了首页固定应用外的更多应用（常用服务）
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @param indexZone 应用区域
	 * @param showProgress 是否显示进度框
	 */
	public void getMoreAppList(int page,int pageSize,String indexZone,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(IndexService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		};
		// indexZone is passed through unchanged alongside the paging values and the token.
		cb.url("/index/moreapplist.jhtm").type(String.class)
		.param("page", page)
		.param("pageSize", pageSize)
		.param("indexZone", indexZone)
		.param("token", Session.getInstance().getUsertoken());
		
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}		
	}
}
