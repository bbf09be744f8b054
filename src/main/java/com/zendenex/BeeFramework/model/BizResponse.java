package com.zendenex.BeeFramework.model;

import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.protocol.BaseMessage;

/**
 * Returning false from OnMessageResponse stops dispatch to later listeners.
 */
public interface BizResponse {
	boolean OnMessageResponse(String url, BaseMessage jo, AjaxStatus status);
	void OnFinalMessageResponse(String url, BaseMessage jo, AjaxStatus status, boolean needAuto);
}
