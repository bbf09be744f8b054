/*
 * Wraps two feedback requests: fetching the available suggestion tags and submitting a suggestion
 * with chosen tags. Both parse the reply into an AppMessage and pass it to OnMessageResponse only
 * when the inherited callback(...) check accepts it. Either can show a hold-on progress dialog
 * while the request runs.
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

/**
 * 建议反馈相关
 * 
 */
public class FeedbackService extends BaseService {

	public FeedbackService(Context mContext) {
		super(mContext);
	}

	/**
	 * 获取建议tag列表
	 * 
	 * @param showDialog
	 */
	public void getTags(boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					// A rejected check or a parse exception ends handling silently, apart from the
					// printed stack trace.
					if (FeedbackService.this.callback(url, vo, status)) {
						FeedbackService.this.OnMessageResponse(url, vo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AjaxCallback<String> callback = cb.url("/feedback/tags.jhtm").type(String.class);
		callback.param("token", Session.getInstance().getUsertoken());
		// The dialog is handed to aq.progress so that it shows for the life of this request.
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

	/**
	 * 提交建议
	 * 
	 * @param content
	 * @param tags
	 * @param showDialog
	 */
	public void submit(String content, String tags, boolean showDialog) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage vo;
				try {
					vo = JSON.parseObject(json, AppMessage.class);
					if (FeedbackService.this.callback(url, vo, status)) {
						FeedbackService.this.OnMessageResponse(url, vo, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		AjaxCallback<String> callback = cb.url("/feedback/submit.jhtm").type(String.class);
		// tags is sent as one string, exactly as given. The inherited KEY_TERMINAL and
		// VALUE_TERMINAL add a terminal field that getTags does not send.
		callback.param("content", content).param("tags", tags).param(KEY_TERMINAL, VALUE_TERMINAL).param("token", Session.getInstance().getUsertoken());
		if (showDialog) {
			MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources()
					.getString(R.string.hold_on));
			aq.progress(myProgressDialog.mDialog).ajax(cb);
		} else {
			aq.ajax(cb);
		}
	}

}
