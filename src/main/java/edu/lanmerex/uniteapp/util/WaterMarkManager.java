/*
 * On construction, requests watermark text from UserService with itself as the listener. When the
 * response arrives, OnMessageResponse stores the text in WaterMarkTextUtil.waterMarkWord and
 * paints it behind the given view. The other callbacks are empty.
 */
package edu.lanmerex.uniteapp.util;

import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.service.UserService;

public class WaterMarkManager implements BizResponse {
	private View view = null;
	private Context gContext;

	/**
	 * 设置Activity的背景加盖一层水印
	 * */
	public WaterMarkManager(Context context, View layout) {
		view = layout;
		gContext = context;
		// 从服务器获取水印文字
		UserService uService = new UserService(gContext);
		uService.addBizResponseListener(this);
		uService.getWaterMark();
	}

	@Override
	public void onBaseRes(String type, BaseRes res) {

	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus) {
		// The static field is overwritten even with blank text, but the background is applied only
		// when the trimmed text is non-empty.
		WaterMarkTextUtil.waterMarkWord = msg.getDataAsObject().getString("watermark");
		String word = WaterMarkTextUtil.waterMarkWord;
		if (word != null && word.trim().length() > 0) {
			WaterMarkTextUtil.setWaterMarkTextBg(view, gContext);
		}
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus ajaxStatus, boolean isSucess) {

	}
}
