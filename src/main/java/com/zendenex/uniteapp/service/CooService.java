/*
 * Requests /coo lists and details and /cooapply lists and details, and submits an application,
 * each with the user token from Session. Every method builds a BeeCallback and sends it through
 * aq. When showProgress is true, a MyProgressDialog with the hold_on string is attached first.
 * Replies are parsed into AppMessage. Every method except submit passes the reply through the base
 * callback check before OnMessageResponse. None of the methods calls OnFinalMessageResponse, so
 * listeners that rely on the final call get nothing from this class.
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

public class CooService extends BaseService {

	public CooService(Context context) {
		super(context);
	}

	/**
	 * 获取爱心社列表
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @param showProgress 是否显示进度框
	 */
	public void getList(int page,int pageSize,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					// A missing or unparsable reply ends either in callback's network-error toast
					// or in the catch below; in both cases listeners are not told.
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(CooService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		cb.url("/coo/list.jhtm").type(String.class)
		.param("page", page)
		.param("pageSize", pageSize)
		.param("token", Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			// The dialog is created fresh for each request and handed to aq's progress for this
			// call only.
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}
	
	/**
	 * 爱心社详情
	 * @param id ID
	 */
	public void getInfo(Long id,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(CooService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
		};
		cb.url("/coo/view.jhtm").type(String.class)
				.param("id", id).param("token",Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}

	/**
	 * 申请加入
	 * @param cooid
	 * @param contact 联系人
	 * @param mobile 手机
	 */
	public void submit(Long cooid,String info,String contact,String mobile,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					// Here the reply goes to listeners without the base callback check, so an
					// "error" reply is not toasted and listeners must read its type themselves; a
					// null message reaches them as well.
					OnMessageResponse(url, message, status);
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
		};
		// The cooid argument is sent under the parameter name "id".
		cb.url("/cooapply/submit.jhtm").type(String.class)
				.param("id", cooid)
				.param("info", info)
				.param("contact", contact)
				.param("mobile", mobile)
				.param("token",Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}
	
	/**
	 * 申请列表
	 * @param page 页码
	 * @param pageSize 每页数量
	 * @param showProgress 是否显示进度框
	 */
	public void getApplyList(int page,int pageSize,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(CooService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		};
		// page and pageSize are sent as given, with no range check here.
		cb.url("/cooapply/list.jhtm").type(String.class)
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
	 * 申请详情
	 * @param id 申请ID
	 */
	public void getApplyInfo(Long id,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(CooService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
		};
		cb.url("/cooapply/view.jhtm").type(String.class)
				.param("id", id).param("token",Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}

}
