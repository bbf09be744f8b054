package com.zendenex.uniteapp.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.activity.ExtWebActivity;
import com.zendenex.BeeFramework.activity.WebViewActivity;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.activity.LoginActivity;
import com.zendenex.uniteapp.activity.NewsActivity;
import com.zendenex.uniteapp.bean.AppInfo;
import com.zendenex.uniteapp.common.IOSAlert;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.service.AppService;

/**
 * 点击事件，多处使用到的工具类
 */
public class ClickUtils
{
	public final static String KEY_OBJECT = "content";
    public static boolean isAppClicked=false;  
    /**
     * Single sign-on failures counted across all app clicks; reaching errorMax shows the re-login
     * dialog instead of a toast.
     */
    public static int errorTimes = 0;
    public static int errorMax = 3;
	private ClickUtils()
	{
	}
	
	public static void startActivity(Activity activity, Class<?> class1)
	{
		startActivity(activity, class1, null, null);
	}
	
	public static void startActivity(Activity activity, Class<?> class1, int requestCode)
	{
		startActivity(activity, class1, null, null, requestCode);
	}
	
	public static void startActivity(Activity activity, Class<?> class1, String key, String value)
	{
		startActivity(activity, class1, key, value, 0);
	}
	
	/**
	 * The extra is added only when both key and value are non-null; a requestCode above 0 starts
	 * for a result, so the overloads that pass 0 start plainly.
	 */
	public static void startActivity(Activity activity, Class<?> class1, String key, String value, int requestCode)
	{
		if ((activity != null) && (class1 != null))
		{
			Intent intent = new Intent();
			intent.setClass(activity, class1);
			if ((key != null) && (value != null))
			{
				intent.putExtra(key, value);
			}
			if (requestCode > 0)
			{
				activity.startActivityForResult(intent, requestCode);
			}
			else
			{
				activity.startActivity(intent);
			}
		}
	}
	
	public static void toDo(Activity activity, Class<?> class1)
	{
		toDo(activity, class1, null);
	}
	
	public static void toDo(Activity activity, Class<?> class1, String value)
	{
		toDo(activity, class1, value, false, 0);
	}
	
	/**
	 * Unlike startActivity, flag alone decides whether to start for a result, and requestCode is
	 * used as given, even 0.
	 */
	public static void toDo(Activity activity, Class<?> class1, String value, boolean flag, int requestCode)
	{
		if (class1 != null)
		{
			Intent intent = new Intent();
			intent.setClass(activity, class1);
			if (value != null)
			{
				intent.putExtra(KEY_OBJECT, value);
			}
			if (flag)
			{
				activity.startActivityForResult(intent, requestCode);
			}
			else
			{
				activity.startActivity(intent);
			}
		}
	}
	
	public static void toDo(Fragment fragment, Class<?> class1, String value, boolean flag, int requestCode)
	{
		if (class1 != null)
		{
			Intent intent = new Intent();
			// The fragment's host activity supplies the context, while starting through the
			// fragment lets the fragment itself receive any result.
			intent.setClass(fragment.getActivity(), class1);
			if (value != null)
			{
				intent.putExtra(KEY_OBJECT, value);
			}
			if (flag)
			{
				fragment.startActivityForResult(intent, requestCode);
			}
			else
			{
				fragment.startActivity(intent);
			}
		}
	}
	
	/**
	 * 点击应用时的统一处理
	 * @param activity
	 * @param appInfo
	 */
	public static void toDoAppClick(final Context activity,JSONObject appInfo){
        // A second click while a request is in flight is ignored; the flag is cleared only in
        // OnFinalMessageResponse.
        if(isAppClicked){
            return ;
        }
        isAppClicked=true;
        final AppService appService=new AppService(activity);
        String id   = appInfo.getString("id");
        String  sn  = appInfo.getString("sn");
        String  androidParams= appInfo.getString("androidParams");
        //通过appid sn 从后台获取应用打开方式。
		appService.addBizResponseListener(new BizResponse() {

			@Override
			public boolean OnMessageResponse(String url, BaseMessage message,
					AjaxStatus status) {
				if("error".equals(message.getType())){
					// Only this failure text counts toward errorMax; on the third one the dialog
					// replaces the toast, and the cast needs the context to be an Activity.
					if ("单点登录失败".equals(message.getContent())) {
						errorTimes ++;
						if(errorTimes >= errorMax){
							showSSOLoginError((Activity)activity);
							return true;
						}
					}
					MyToastView.toast(activity, message.getContent());
				}else{
					JSONObject app=message.getDataAsObject();
					String appType=app.getString("appType");
					String appurl =app.getString("url");
					String appName=app.getString("appName");
					boolean onlySchoolNet=app.getBooleanValue("onlySchoolNet");
					boolean hideTitle=app.getBooleanValue("hideTitle");
					Integer    nav=0;
					nav = app.getInteger("nav");
					// App types 1 and 3 open the returned url in WebViewActivity with its toolbar
					// hidden; type 2 is a native app; any other type does nothing.
					if("1".equals(appType) || "3".equals(appType)){
						Intent intent = new Intent();
						intent.setClass(activity, WebViewActivity.class);
						intent.putExtra("webtitle", appName);
						intent.putExtra("weburl", appurl);
						intent.putExtra("onlySchoolNet", onlySchoolNet);
						intent.putExtra("nav", nav);

						intent.putExtra("webviewtoolbarvisible", View.GONE);
                        intent.putExtra("appId",id);
						activity.startActivity(intent);
						// 打开新的Web
					}else if("2".equals(appType)){
						String appPackageName=app.getString("androidPackName");
						String  apkUrl       = app.getString("androidInstallUrl");
						AppInfo appInfo=AppUtils.getAppInfoFromPackInfo(appPackageName,activity);
						AppUtils appUtils=AppUtils.getAppUtils();
						appInfo.appId = id;
						appInfo.androidParams = androidParams;
						// An AppInfo that comes back with a package name takes the update path;
						// otherwise the server's package name, install url and name fill it in
						// with version "0" before the check runs with isToUpdate false.
						if(appInfo.packageName!=null ){
							appUtils.appInfo=appInfo;
							appUtils.isToUpdate = true;
							appUtils.checkAppUpdate(activity, true);
						}else{
							appInfo.packageName = appPackageName;
							appInfo.apkUrl = apkUrl;
							appInfo.appName = appName;
							appInfo.versionName = "0";
							appUtils.isToUpdate = false;
							appUtils.appInfo = appInfo;
							appUtils.checkAppUpdate(activity, false);
						}
					}
				}
				return true;
			}

			@Override
			public void OnFinalMessageResponse(
					String url,
					BaseMessage message,
					AjaxStatus status,
					boolean finalStatus) {
				// Runs when the request ends, so the next app click is allowed again.
				isAppClicked=false;
			}
		});
		// Starts the request; everything in the listener above runs later, when the response
		// arrives.
		appService.getOpenAppInfo(id, sn);
	}

	public static void toDoOnAdv(final Context activity,JSONObject adv) {
		// refType 1 opens an app and 2 a news item, both needing a non-blank refId; 3 opens the
		// url in ExtWebActivity; any other value does nothing.
		int refType = adv.getIntValue("refType");
		if (refType == 1) {
			// App
			if (!adv.containsKey("refId") || org.apache.commons.lang.StringUtils.isBlank(adv.getString("refId"))) {
				return;
			}
			JSONObject app = new JSONObject();
			app.put("id", adv.getString("refId"));
			toDoAppClick(activity, app);
		} else if (refType == 2) {
			// 新闻
			if (!adv.containsKey("refId") || org.apache.commons.lang.StringUtils.isBlank(adv.getString("refId"))) {
				return;
			}
			Intent intent = new Intent(activity, NewsActivity.class);
			intent.putExtra("newsId", adv.getString("refId"));

			activity.startActivity(intent);
		} else if (refType == 3) {
			// 网址
			Intent intent = new Intent(activity, ExtWebActivity.class);
			intent.putExtra("appId", adv.getString("refId"));
			intent.putExtra("urlStr", adv.getString("url"));
			activity.startActivity(intent);
		}
	}
	
    /**
     * 单点登录失败，退出的时候显示
     */
    public static void showSSOLoginError(final Activity activity){
		new IOSAlert(activity).builder().setTitle("登录信息异常").setMsg("立刻重新登录？")
		.setCancelable(false)
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming clears the failure count and the stored session, persists it, and
				// starts the login screen in a fresh task with this activity finished; cancelling
				// leaves errorTimes at its count, so the next failure shows the dialog again.
				errorTimes = 0;
				Session session=Session.getInstance();
				session.setUid("");
				session.setName("");
				session.setUname("");
				session.setUsertoken(null);
				session.setP("");
				session.setTeacher(false);
				session.persistent();
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		})
		.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}
}
