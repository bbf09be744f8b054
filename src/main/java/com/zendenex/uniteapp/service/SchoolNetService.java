/*
 * Probes a caller-given URL with a short timeout and reports whether the reply is a message of
 * type "success", without sending any session token.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.uniteapp.bean.AppMessage;

/**
 * 
 * 校园网login
 * 
 */
public class SchoolNetService extends BaseService
{
	public SchoolNetService(Context context)
	{
		super(context);
	}

	public void checkSchoolNet(final String checkurl)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				AppMessage appMessage = null;
				boolean isSuccess = false;

				try
				{
					appMessage = JSON.parseObject(jo, AppMessage.class);

					// Any failure leaves isSuccess false: a missing or unparsable body, or a type
					// other than "success".
					if ("success".equals(appMessage.getType()))
					{
						isSuccess = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs in finally, so the caller always gets a result. It passes the requested
					// checkurl, not the callback's url.
					OnFinalMessageResponse(checkurl, appMessage, status, isSuccess);
				}
			}
		};

		// A 3000 ms timeout bounds how long an unreachable address delays the result.
		cb.url(checkurl).type(String.class).timeout(3000);
		aq.ajax(cb);
	}
}
