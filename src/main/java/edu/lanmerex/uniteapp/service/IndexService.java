/*
 * Fetches home-page data: the full set of home sections, the common-links list, and a paged
 * more-apps list for one zone. getAll parses the reply into a typed BaseRes and caches its data in
 * the static indexAllApp, readable by any code once the response arrives. It then goes through the
 * two-argument callback(...) check to onBaseRes. The other two methods follow the AppMessage path,
 * with the three-argument check and OnMessageResponse.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgIndexApp;
import edu.lanmerex.uniteapp.protocol.Session;

import java.util.List;

/** 首页数据获取相关
 *
 */
public class IndexService  extends BaseService{
	
	public IndexService(Context mContext) {
		super(mContext);
	}
	/**
	 * 所有首页相关数据
	 */
	public static List<LgIndexApp<LgApp>> indexAllApp;

	/**
	 * 获取首页的所有相关数据
	 * 
	 * @param showDialog
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getAll(boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				BaseRes<List<LgIndexApp<LgApp>>> res;
				try {
					// The anonymous TypeReference subclass keeps the full generic type, so
					// fastjson can build List<LgIndexApp<LgApp>> rather than raw maps.
					res = JSONObject.parseObject(json, new TypeReference<BaseRes<List<LgIndexApp<LgApp>>>>() {
					}.getType());
					
					// Assigned before the callback(...) check, so it is updated even when that
					// check rejects the response. If parsing yields null, the earlier value is
					// kept and the null response goes on to the check.
					if (res != null) {
						indexAllApp = res.getData();
					}
					// This overload takes no AjaxStatus, unlike the AppMessage-based checks in the
					// other methods.
					if (IndexService.this.callback(url, res)) {
						IndexService.this.onBaseRes(url, res);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A raw AjaxCallback is used here, hence the rawtypes and unchecked suppression on the
		// method.
		AjaxCallback callback = cb.url("/index/data.jhtm").type(
				String.class);
		callback.param("token", Session.getInstance().getUsertoken());
		// With showDialog, the hold_on dialog is shown by aq.progress for the duration of the
		// request.
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
					mContext.getResources().getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 获取常用应用列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param showDialog
	 */
	public void getCommonLinks(int page, int pageSize, boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					// A rejected check drops the reply, and nothing is cached here, unlike in
					// getAll.
					if (IndexService.this.callback(url, vo, status)) {
						IndexService.this.OnMessageResponse(url, vo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AjaxCallback<String> callback = cb.url("/app/listcommlink.jhtm").type(
				String.class);
		// Paging values go out as given. The reply arrives as an untyped AppMessage, not the typed
		// BaseRes used by getAll.
		callback.param("page", page).param("pageSize", pageSize).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
					mContext.getResources().getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}
	
	/**
	 * 获取更多应用列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param indexZone
	 * @param showDialog
	 */
	public void getMoreAppList(int page, int pageSize,String indexZone,boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					// Handling is identical to getCommonLinks; only the endpoint and the extra
					// indexZone parameter differ.
					if (IndexService.this.callback(url, vo, status)) {
						IndexService.this.OnMessageResponse(url, vo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AjaxCallback<String> callback = cb.url("/index/moreapplist.jhtm").type(
				String.class);
		// indexZone is added to the same paging parameters as getCommonLinks and is sent as given.
		callback.param("page", page).param("pageSize", pageSize).param("indexZone", indexZone)
		.param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
					mContext.getResources().getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

}
