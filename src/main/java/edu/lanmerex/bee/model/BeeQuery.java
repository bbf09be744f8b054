package edu.lanmerex.bee.model;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import edu.lanmerex.uniteapp.HttpHelper;

import java.util.Map;

/**
 * The query object of the services. A url that is only a path ("/calendar/add.jhtm") goes to the
 * app's server, the one HttpHelper uses (the custom server when one is set), and every request
 * carries the same common parameters as HttpHelper's (token, terminal, channel, appVersion).
 */
public class BeeQuery extends AQuery {

	public BeeQuery(Context context) {
		super(context);
	}

	@Override
	public <K> AQuery ajax(AjaxCallback<K> callback) {
		HttpHelper http = HttpHelper.Companion.getShared();
		String url = callback.getUrl();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			callback.url(http.getUseServer() + url);
		}
		com.alibaba.fastjson2.JSONObject common = new com.alibaba.fastjson2.JSONObject();
		http.fillParams(common);
		for (Map.Entry<String, Object> e : common.entrySet()) {
			callback.param(e.getKey(), e.getValue());
		}
		return super.ajax(callback);
	}
}
