/*
 * Listener contract for a model's parsed responses: BaseModel calls OnMessageResponse in
 * registration order, then OnFinalMessageResponse on every listener regardless of earlier results.
 */
package edu.lanmerex.bee.model;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.model.BaseRes;

/**
 * Returning false from OnMessageResponse stops dispatch to later listeners.
 */
public interface BizResponse {
	boolean OnMessageResponse(String url, BaseMessage jo, AjaxStatus status);
	/**
	 * BaseModel passes its own auto argument through unchanged as needAuto.
	 */
	void OnFinalMessageResponse(String url, BaseMessage jo, AjaxStatus status, boolean needAuto);
	void onBaseRes(String url, BaseRes baseRes);
}
