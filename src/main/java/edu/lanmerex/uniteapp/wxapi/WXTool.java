/*
 * Lazily builds one shared holder of the WeChat SDK API object and registers the app under APP_ID
 * when the holder is first created.
 */
package edu.lanmerex.uniteapp.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 此类用来处理注册到微信客户端, 使用单例模式
 * */
public class WXTool {
	public final static String APP_ID = "YOUR_WX_APP_ID";

	private static volatile WXTool instance;
	private Context ctx;
	IWXAPI mWxApi;

	public IWXAPI getmWxApi() {
		return mWxApi;
	}

	private WXTool() {
	}

	public void register2WX() {
		if (mWxApi == null) {
			mWxApi = WXAPIFactory.createWXAPI(ctx, APP_ID, false);
			// 将该app注册到微信
			mWxApi.registerApp(APP_ID);
		}
	}

	/***
	 * 获取实例
	 */
	public static WXTool shared(Context ctx) {
		// Double-checked locking on a volatile field. The Context from the first call is kept, and
		// later ones are ignored.
		if (instance == null) {
			synchronized (WXTool.class) {
				if (instance == null) {
					instance = new WXTool();
					instance.ctx = ctx;
					instance.register2WX();
				}
			}
		}
		return instance;
	}
}
