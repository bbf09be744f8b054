/*
 * Shows one system message as HTML. The intent's "content" extra carries the message id as a
 * decimal string. When present, the id is parsed and requested from MessageService. When the extra
 * is missing or empty, nothing is requested and the WebView stays blank. The answer for
 * "/pushmsg/view.jhtm" supplies the HTML, which is loaded with a fixed base URL so that relative
 * links and resources resolve against it.
 */
package edu.lanmerex.uniteapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.MessageService;
import edu.lanmerex.uniteapp.util.CommonUtils;

/**
 * 系统消息
 */
public class SysMessageActivity extends BaseActivity implements View.OnClickListener, BizResponse {

	private WebView webView;
	/**
	 * Stays 0 unless the extra holds an id.
	 */
	private int msgId = 0;
	private MessageService messageService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage);
		findViewById(R.id.back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview_webView);
		CommonUtils.commonSettingWebView(webView);

		messageService = new MessageService(this);
		messageService.addBizResponseListener(this);
		String str = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(str)) {
			// The extra must be a decimal integer. Any other non-empty text makes parseInt throw
			// NumberFormatException.
			msgId = Integer.parseInt(str);
			messageService.getMessageInfo(msgId, true, true);
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		if (url.endsWith("/pushmsg/view.jhtm")) {
			JSONObject jsonObj = msg.getDataAsObject();
			String content = jsonObj.getString("content");
			// The fixed base URL only decides how relative references in the HTML resolve. The
			// content itself comes from the response.
			webView.loadDataWithBaseURL("http://203.0.113.10:9091/uniteapp", content, "text/html", "utf-8", null);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean success) {
	}

	@Override
	public void onBaseRes(String url, BaseRes msg) {
	}
}
