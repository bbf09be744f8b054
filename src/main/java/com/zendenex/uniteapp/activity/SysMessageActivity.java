/*
 * Shows one push message as HTML in a WebView. onCreate reads the message id as a string from the
 * "content" extra, parses it and requests the message through MessageService. When the view
 * response arrives, OnMessageResponse loads the message's "content" field into the WebView. If the
 * extra is missing or empty, no request is sent and the page stays blank.
 */
package com.zendenex.uniteapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.service.MessageService;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

public class SysMessageActivity extends BaseActivity implements View.OnClickListener, BizResponse {

	private WebView webView;
	private MessageService messageService;
	/**
	 * Stays 0 when the intent gives no id.
	 */
	private int msgId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage);
		findViewById(R.id.back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview_webView);
		CommonUtils.commonSettingWebView(webView);

		messageService = new MessageService(this);
		messageService.addBizResponseListener(this);

		// 按传入的消息id加载消息内容
		String strMsgId = this.getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(strMsgId)) {
			// A non-numeric extra makes parseInt throw NumberFormatException here.
			msgId = Integer.parseInt(strMsgId);
			messageService.getMessageInfo(msgId, true, true);
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {
		// Only the message view response is handled; other URLs are ignored.
		if (url.endsWith("/pushmsg/view.jhtm")) {
			JSONObject info = msg.getDataAsObject();
			String content = info.getString("content");
			// Gives the HTML a fixed base URL so relative links and resources in the message
			// resolve against it. The text is treated as UTF-8 HTML.
			webView.loadDataWithBaseURL("http://203.0.113.10:9091/uniteapp", content, "text/html", "utf-8", null);
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean clientError) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes the page with no result set.
			finish();
			break;

		default:
			break;
		}
	}
}
