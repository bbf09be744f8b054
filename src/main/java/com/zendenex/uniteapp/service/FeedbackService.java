/*
 * Fetches the feedback tag list and submits feedback text with its tags. The submission also
 * carries the terminal code from BaseService and the Session token. Both methods send through aq,
 * with a hold_on progress dialog when showProgress is true. Each passes the parsed AppMessage to
 * listeners only after the base callback accepts it, and OnFinalMessageResponse is never called
 * here.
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

public class FeedbackService extends BaseService {

	public FeedbackService(Context context) {
		super(context);
	}

	/**
	 * 获取所有提交类型
	 * @param showProgress 是否显示进度框
	 */
	public void getTags(boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					// On an "error" reply the base check toasts the server content and listeners
					// get no call, so a caller waiting on a listener sees no result.
					if(FeedbackService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
		};
		cb.url("/feedback/tags.jhtm").type(String.class).param("token",Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}
	
	/**
	 * 提交反馈
	 * @param content 反馈内容
	 * @param showProgress 是否显示进度框
	 */
	public void submit(String content,String tags,boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try{
					AppMessage message = JSON.parseObject(json, AppMessage.class);
	
					if(FeedbackService.this.callback(url, message, status)){
						OnMessageResponse(url, message, status);
					}
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
		};
		// tags is sent as one string, and terminal carries VALUE_TERMINAL, which is 1.
		cb.url("/feedback/submit.jhtm").type(String.class).param("content", content).param("tags", tags)
				.param("terminal", FeedbackService.VALUE_TERMINAL).param("token",Session.getInstance().getUsertoken());
		if(showProgress){
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
		}else{
			aq.ajax(cb);
		}
	}

}
