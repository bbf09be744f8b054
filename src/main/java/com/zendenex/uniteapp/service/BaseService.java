/*
 * Shared base for the app's request services: it holds the BeeQuery that subclasses send requests
 * through, the Context used for toasts and dialogs, and two listener lists. A subclass callback
 * parses a reply and hands it to callback, jsonobjcallback or jsonobjcallbackalert. Each of these
 * shows a message on a null or error reply and returns false. Subclasses typically call
 * OnMessageResponse only after a true result; it forwards the reply to the registered BizResponse
 * listeners in order. OnFinalMessageResponse notifies every BizResponse whatever the outcome, so
 * listeners must be registered before the reply arrives.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeQuery;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.model.BusinessResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyAlert;
import com.zendenex.BeeFramework.view.ToastView;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.common.MyToastView;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * service基类
 */
public class BaseService implements BizResponse{

	// key字段
	public static final String KEY_CHANNEL = "channel";

	public static final String VALUE_CHANNEL = "android";	
	
	/**
	 * FeedbackService sends VALUE_TERMINAL under the literal name "terminal" rather than through
	 * this key.
	 */
	public static final String KEY_TERMINAL = "terminal";
	public static final int VALUE_TERMINAL = 1;
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;	

	/**
	 * Set only by the Context constructor; an instance made with the no-argument constructor has
	 * neither aq nor mContext, so the subclasses' request methods need the Context constructor.
	 */
	protected BeeQuery aq;
	protected Context mContext;

	/** 响应监听器 */
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	/**
	 * Only BizResponse listeners are notified in this class; the BusinessResponse list is kept up
	 * by its add and remove methods but never iterated here.
	 */
	protected ArrayList<BizResponse> bizResponseArrayList = new ArrayList<BizResponse>(); 	

	public BaseService() {
	}

	/**
	 * @param context 上下文
	 */
	public BaseService(Context context) {
		aq = new BeeQuery<Object>(context);
		mContext = context;
	}


	/**
	 * 缓存数据
	 */
	protected void saveCache() {
		
	}

	/**
	 * 清空相关缓存数据
	 */
	protected void cleanCache() {
		
	};

	/**
	 * 增加响应监听器
	 * 
	 * @param listener
	 *            BusinessResponse
	 */
	public void addResponseListener(BusinessResponse listener) {
		// The contains check, which uses equals, keeps a listener from being added twice, so it is
		// notified at most once per reply.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}

	}

	/**
	 * 删除响应监听器
	 * 
	 * @param listener
	 *            BusinessResponse
	 */
	public void removeResponseListener(BusinessResponse listener) {
		// Removing a listener that was never added leaves the list unchanged.
		businessResponseArrayList.remove(listener);
	}

	public void addBizResponseListener(BizResponse listener) {
		if (!bizResponseArrayList.contains(listener)) {
			bizResponseArrayList.add(listener);
		}

	}

	/**
	 * 删除响应监听器
	 * 
	 * @param listener
	 *            BizResponse
	 */
	public void removeBizResponseListener(BizResponse listener) {
		bizResponseArrayList.remove(listener);
	}	

	/**
	 * 检查ajax回执响应
	 * 
	 * @param url
	 *            String
	 * @param response
	 *            AppMessage
	 * @param status
	 *            AjaxStatus
	 * @return boolean
	 */
	public boolean callback(String url, AppMessage response, AjaxStatus status) {
		// A null message, as when the reply body was missing, gets a centred network-error toast
		// and false.
		if (response == null) {
			ToastView toast = new ToastView(mContext, "网络错误，请检查网络设置");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else {//这里进行了一次统一处理。
			try {
				String type = response.getType();
				// Only the type "error" counts as failure, and the constant-first equals also
				// handles a null type. For example, "success" returns true, while "error" toasts
				// the content and returns false.
				if("error".equals(type)){
					//弹出错误提示
					MyToastView.toast(mContext, response.getContent());
					return false;
				}else{
					return true;
				}
			} catch (Exception e) {
				// An exception while reading the type or showing the toast is swallowed and
				// treated as failure.
				return false;
			}
		}
	}
	
	public boolean jsonobjcallback(String url,JSONObject jo,AjaxStatus status){
		if (jo == null) {
			ToastView toast = new ToastView(mContext, "网络错误，请检查网络设置");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}else{
			try{
				// Unboxing state in the if throws when it is null, and the catch below turns that
				// into false with no message shown.
				Boolean state = jo.getBoolean("state");
				if(state){
					return true;
				}else{
					// On a false state the server's msg is toasted; for example,
					// {"state":false,"msg":"x"} shows x and returns false.
					String msg = jo.getString("msg");
					MyToastView.toast(mContext,msg);
					return false;
				}
			}catch(Exception e){
				return false;
			}
		}
	}
	
	/**
	 * 检查返回的 <code>JSONObject</code>，出错时用对话框显示错误消息。
	 * @param url
	 * @param jo
	 * @param status
	 * @return
	 */
	public boolean jsonobjcallbackalert(String url,JSONObject jo,AjaxStatus status){
		if (jo == null) {
			ToastView toast = new ToastView(mContext, "网络错误，请检查网络设置");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}else{
			try{
				Boolean state = jo.getBoolean("state");
				if(state){
					return true;
				}else{
					String msg = jo.getString("msg");
					// Same checks as jsonobjcallback, but the msg appears in a dialog the user
					// must dismiss instead of a toast.
					MyAlert myAlert = new MyAlert(mContext,"提示",msg);
					myAlert.show();
					return false;
				}
			}catch(Exception e){
				return false;
			}
		}
	}
	
	@Override
	public boolean OnMessageResponse(String url, BaseMessage jo, AjaxStatus status) {
		// 通知各个监听器
		boolean finalStatus = true;
		// Listeners are asked in registration order and the loop stops at the first false, so
		// later listeners never see that reply; with no listeners the result is true.
		for (BizResponse iterable_element : bizResponseArrayList) {
			finalStatus = iterable_element.OnMessageResponse(url, jo,status);
			if(!finalStatus){//中途遇到返回false，则直接返回false
				return finalStatus;
			}
		}
		
		return true;
	}
		
	/**
	 * Unlike OnMessageResponse, every listener is called regardless of finalStatus, so each one
	 * sees the end of any request whose callback reaches this call.
	 */
	public void OnFinalMessageResponse(String url, BaseMessage jo, AjaxStatus status, boolean finalStatus){
		for (BizResponse iterable_element : bizResponseArrayList) {
			iterable_element.OnFinalMessageResponse(url, jo,status,finalStatus);
		}
	}
	
	/**
	 * 将要提交的数据转换为UTF-8字符串实体
	 * @param str
	 * @return
	 */
	public HttpEntity createHttpEntity(String str){
		// StringEntity can throw for an unsupported charset; the exception is swallowed and null
		// is returned, so callers must check for null.
		try {
			HttpEntity entity = new StringEntity(str,HTTP.UTF_8);
			return entity;
		} catch (Exception e) {
		}
		return null;
	}	
}
