/*
 * Wraps five question-square requests: listing and viewing entries, submitting an application, and
 * listing and viewing applications. Each method builds a BeeCallback that parses the reply into an
 * AppMessage, attaches the token from Session, and sends through the inherited aq query,
 * optionally with a progress dialog. Replies reach OnMessageResponse after the inherited
 * callback(...) check, except in submit, which skips that check.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;

public class CooService extends BaseService {
	public CooService(Context mContext) {
		super(mContext);
	}

	/**
	 * 获取问答广场列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param showDialog
	 */
	public void getList(int page, int pageSize, boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					// A false result from the check drops the reply, and a parse failure is only
					// printed. No final callback runs in this class.
					if (CooService.this.callback(url, vo, status)) {
						CooService.this.OnMessageResponse(url, vo,
								status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// url(...) and type(...) return cb itself, so the params set through callback end up on
		// the request sent as cb.
		AjaxCallback<String> callback = cb.url("/coo/list.jhtm").type(String.class);
		// page and pageSize are passed exactly as given; no range check is made here.
		callback.param("page", page).param("pageSize", pageSize).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			// With showDialog, a MyProgressDialog built from the hold_on string is handed to
			// aq.progress, which shows it while this request runs. Otherwise the request goes out
			// with no visual feedback.
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}

	}

	/**
	 * 获取找答广场信息
	 * 
	 * @param id
	 * @param showDialog
	 */
	public void getInfo(Long id, boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					if (CooService.this.callback(url, vo, status)) {
						CooService.this.OnMessageResponse(url, vo,
								status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AjaxCallback<String> callback = cb.url("/coo/view.jhtm").type(String.class);
		// Same parsing and dialog handling as getList, but the request is keyed by one id instead
		// of by paging values.
		callback.param("id", id).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 提交申请资格
	 * 
	 * @param id
	 * @param info
	 * @param contact
	 * @param mobile
	 * @param showDialog
	 */
	public void submit(Long id, String info, String contact, String mobile, boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					// Here the parsed message goes straight to OnMessageResponse, so a reply the
					// callback(...) check would reject is still delivered. A parse exception still
					// stops it.
					CooService.this.OnMessageResponse(url, vo, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AjaxCallback<String> callback = cb.url("/cooapply/submit.jhtm").type(String.class);
		// All four form fields are sent as given along with the session token; none is validated
		// before the request.
		callback.param("id", id).param("info", info).param("contact", contact).param("mobile", mobile).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 找答审核列表
	 * 
	 * @param page
	 * @param pageSize
	 * @param showDialog
	 */
	public void getApplyList(int page, int pageSize, boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					if (CooService.this.callback(url, vo, status)) {
						CooService.this.OnMessageResponse(url, vo,
								status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Uses the same paging parameters as getList, sent to the application-list endpoint.
		AjaxCallback<String> callback = cb.url("/cooapply/list.jhtm").type(String.class);
		callback.param("page", page).param("pageSize", pageSize).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
		
	}





	/**
	 * 获取找答审核信息
	 * 
	 * @param id
	 * @param showDialog
	 */
	public void getApplyInfo(Long id, boolean showDialog) {
		// Only the endpoint differs from getInfo; the parsing, checking and dialog handling are
		// identical.
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					if (CooService.this.callback(url, vo, status)) {
						CooService.this.OnMessageResponse(url, vo,
								status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Mirrors getInfo, but against the application-view endpoint.
		AjaxCallback<String> callback = cb.url("/cooapply/view.jhtm").type(String.class);
		callback.param("id", id).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
		
	}
}
