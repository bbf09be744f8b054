/*
 * Base for data models that pass network responses on to registered listeners and check response
 * payloads. Listeners sit in two lists, one per callback type. OnMessageResponse forwards each
 * response to the listeners in the order they were added. The check helpers return true on
 * success; otherwise they show the failure as a toast or dialog and return false, using the
 * Context given to the constructor.
 */
package edu.lanmerex.bee.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyAlert;
import edu.lanmerex.uniteapp.common.ToastView;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.common.MyToastView;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements BusinessResponse {

	/**
	 * Each list holds a listener only once, because the add methods check contains first. Removing
	 * a listener that is absent does nothing.
	 */
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	protected ArrayList<BizResponse> bizResponseArrayList = new ArrayList<BizResponse>();

	protected BeeQuery aq;
	protected Context mContext;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	protected void saveCache() {

	}

	protected void cleanCache() {

	}

	public BaseModel() {

	}

	/**
	 * The no-arg constructor leaves aq and mContext null, yet the check helpers pass mContext to
	 * toasts and dialogs.
	 */
	public BaseModel(Context context) {
		aq = new BeeQuery(context);
		mContext = context;
	}

	public void addResponseListener(BusinessResponse handler) {
		if (!businessResponseArrayList.contains(handler)) {
			businessResponseArrayList.add(handler);
		}
	}

	public void removeResponseListener(BusinessResponse handler) {
		businessResponseArrayList.remove(handler);
	}

	public void addBizResponseListener(BizResponse handler) {
		if (!bizResponseArrayList.contains(handler)) {
			bizResponseArrayList.add(handler);
		}
	}

	public void removeBizResponseListener(BizResponse handler) {
		bizResponseArrayList.remove(handler);
	}

	/**
	 * Returns true only when jo is non-null and its type is not "error". A null message shows a
	 * centered network-error toast. Type "error" toasts the content and returns false, while type
	 * "ok" returns true. Any exception while reading returns false and shows nothing.
	 */
	public boolean callback(String url, AppMessage jo, AjaxStatus status) {
		if (null == jo) {
			ToastView toast = new ToastView(mContext, "网络错误，请检查网络设置");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}
		try {
			String type = jo.getType();
			if ("error".equals(type)) {
				MyToastView.toast(mContext, jo.getContent());

				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads the boolean "state" key. Input {"state":false,"msg":"x"} toasts "x" and returns false.
	 * A missing or non-boolean state throws inside the try, so it returns false with no message.
	 */
	public boolean jsonobjcallback(String url, JSONObject jo, AjaxStatus status) {
		if (jo == null) {
			ToastView toast = new ToastView(mContext, "网络错误，请检查网络设置");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}
		try {
			boolean Res = jo.getBoolean("state");
			if (Res) {
				return true;
			} else {
				MyToastView.toast(mContext, jo.getString("msg"));

				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Runs the same checks as jsonobjcallback, but shows the failure msg in a MyAlert dialog
	 * instead of a toast.
	 */
	public boolean jsonobjcallbackalert(String url, JSONObject jo, AjaxStatus status) {
		if (jo == null) {
			ToastView toast = new ToastView(mContext, "网络错误，请检查网络设置");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}
		try {
			boolean Res = jo.getBoolean("state");
			if (Res) {
				return true;
			} else {
				MyAlert dialog = new MyAlert(mContext, "提示", jo.getString("msg"));
				dialog.show();
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A JSONException from one listener ends the loop and propagates, so later listeners miss
		// the response. Listeners must not add or remove themselves during dispatch, because the
		// ArrayList iterator is fail-fast.
		Iterator<BusinessResponse> it = businessResponseArrayList.iterator();
		while (it.hasNext()) {
			BusinessResponse handler = it.next();
			handler.OnMessageResponse(url, jo, status);
		}
	}

	/**
	 * Stops at the first listener that returns false and returns false, so later listeners are not
	 * called. An empty list returns true.
	 */
	public boolean OnMessageResponse(String url, BaseMessage jo,AjaxStatus status) {
		Iterator<BizResponse> it = bizResponseArrayList.iterator();
		while (it.hasNext()) {
			BizResponse handler = it.next();
			boolean result = handler.OnMessageResponse(url, jo, status);
			if (!result) {
				return result;
			}
		}
		return true;
	}

	/**
	 * Every listener receives the final callback whatever the earlier results were, and auto is
	 * passed through unchanged.
	 */
	public void OnFinalMessageResponse(String url, BaseMessage jo, AjaxStatus status,boolean auto) {
		Iterator<BizResponse> it = bizResponseArrayList.iterator();
		while (it.hasNext()) {
			BizResponse handler = it.next();
			handler.OnFinalMessageResponse(url, jo, status, auto);
		}
		
	}
	

	/**
	 * Wraps params as a UTF-8 string body. Any exception during construction yields null, so
	 * callers must handle a null entity.
	 */
	public HttpEntity createHttpEntity(String params) {
		try {
			return new StringEntity(params, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
