package edu.lanmerex.uniteapp.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.uniteapp.apps.AppInfoActivity;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.MainActivity;
import edu.lanmerex.uniteapp.LoginActivity;
import edu.lanmerex.uniteapp.news.NewsDetailActivity;
import edu.lanmerex.uniteapp.bean.AppInfo;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.common.IOSAlert;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.model.LgOpenApp;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.service.AppService;

public class ClickUtils {
	
	public final static String KEY_OBJECT="content";
	public static boolean isAppClicked=false;
	/**
	 * 限制单点登录错误最大连续返回次数
	 */
	public static int errorMax = 3;
	/**
	 * 单点登录错误连续返回次数
	 */
	public static int errorTimes = 0;

	/**
	 * Private so the class is used only through its static members.
	 */
	private ClickUtils(){
		
	}

	public static void startActivity(Activity context, Class<?> cls,Intent intent){
		startActivity(context, cls,intent, 0);
	}

	/**
	 * resultCode > 0 selects startActivityForResult, and 0 or a negative value starts normally.
	 * The given intent must be non-null, and setClass overwrites any component already set on it.
	 */
	public static void startActivity(Activity context, Class<?> cls,Intent intent,  int resultCode){
		intent.setClass(context, cls);
		if(resultCode>0){
			context.startActivityForResult(intent, resultCode);
		}else{
			context.startActivity(intent);
		}
	}
	/**
	 * 点击跳转
	 * 
	 * @param context
	 * @param cls
	 */
	public static void startActivity(Activity context, Class<?> cls) {
		// Null key and value resolve to the String overload, so no extra is added and resultCode
		// is 0.
		startActivity(context, cls, null, null);
	}

	/**
	 * 点击跳转
	 * 
	 * @param context
	 * @param cls
	 */
	public static void startActivity(Activity context, Class<?> cls, int resultCode) {
		startActivity(context, cls, null, null, resultCode);
	}

	/**
	 * 点击跳转
	 * 
	 * @param context
	 * @param cls
	 * @param key
	 * @param value
	 */
	public static void startActivity(Activity context, Class<?> cls,
			String key, String value) {
		startActivity(context, cls, key, value, 0);
	}

	/**
	 * 点击跳转
	 * 
	 * @param context
	 * @param cls
	 * @param key
	 * @param value
	 */
	public static void startActivity(Activity context, Class<?> cls,
			String key, String value, int resultCode) {
		// A null activity or class makes the call a no-op instead of throwing.
		if (context == null || cls == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// The extra is added only when both key and value are non-null.
		if (key != null && value != null) {
			intent.putExtra(key, value);
		}
		if(resultCode>0){
			context.startActivityForResult(intent, resultCode);
		}else{
			context.startActivity(intent);
		}
	}

	public static void toDo(Activity context,Class<?> cls){
		toDo(context, cls, null);
	}
	
	public static void toDo(Activity context, Class<?> cls,String content) {
		toDo(context,cls,content,false,0);
	}
	
	/**
	 * The launch mode comes from isforResult, not from the sign of resultCode. With the flag set,
	 * a code of 0 still goes through startActivityForResult. context is not null-checked here.
	 */
	public static void toDo(Activity context, Class<?> cls,String content,boolean isforResult,int resultCode) {
		if (cls == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if(content!=null){
			intent.putExtra(KEY_OBJECT, content);
		}
		if(isforResult){
			context.startActivityForResult(intent,resultCode);
		}else{
			context.startActivity(intent);
		}
	}
	
	/**
	 * The component is resolved against the fragment's host activity, but the launch goes through
	 * the Fragment, so a result comes back to the fragment.
	 */
	public static void toDo(Fragment context, Class<?> cls,String content,boolean isforResult,int resultCode) {
		if (cls == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context.getActivity(), cls);
		if(content!=null){
			intent.putExtra(KEY_OBJECT, content);
		}
		if(isforResult){
			context.startActivityForResult(intent,resultCode);
		}else{
			context.startActivity(intent);
		}
	}
	

	
	
	public static void handleScanApp(final Activity context,Intent data){
		if(data!=null){
			final String content = data.getStringExtra("codedContent");
			Log.d("scanapp", "aaaa");
			if (!content.contains("http://") && !content.contains("https://")) {
				Intent intent = new Intent(context, AppInfoActivity.class);
				intent.putExtra("scanText", content);
				context.startActivity(intent);
			} else {
				Log.d("scanapp", "bbb");
				if(content.contains("zafu_app_sn")){
					Log.d("scanapp", "ccc");
					BeeCallback<String> cb = new BeeCallback<String>() {
						@Override
						public void callback(String url, String response,
								AjaxStatus status) {
							// A null parse result ends the callback without any message to the
							// user.
							final AppMessage message = JSONObject.parseObject(response, AppMessage.class);
							if(message == null){
								return;
							}
							if("success".equals(message.getType())){
								LgOpenApp fromObject = JSONObject.parseObject(message.getData(), LgOpenApp.class);
								// Only types 1 and 3 open; other types and error replies toast
								// through runOnUiThread, so the toast runs on the main thread
								// whichever thread delivers the callback.
								if(1==fromObject.getAppType()||3==fromObject.getAppType()){
									Intent intent = new Intent();
									intent.setClass(context, AppInfoActivity.class);
									// The server's data JSON is forwarded unchanged under "app",
									// the same key the other paths use for AppInfoActivity.
									intent.putExtra("app", message.getData());
									context.startActivity(intent);
								}else{
									context.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											MyToastView.toast(context, "暂不支持其他类型");
										}
									});
								}
							}else{
								context.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										MyToastView.toast(context, message.getContent());
									}
								});
							}
						}
					};
					AppService appService = new AppService(context);
					appService.getScanApp(content, cb);
				}else{
					Intent intent = new Intent(context, AppInfoActivity.class);
					intent.putExtra("scanUrl", content);
					context.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * The app is opened only when context is a MainActivity; the scan request code is fixed at
	 * 567.
	 */
	public static void pushOpenApp(Context context,JSONObject params) {
		if(isAppClicked){
			return;
		}
		isAppClicked=true;
		// params must carry sn and, for a MainActivity, appType; getInteger is unboxed in the
		// comparison below.
		final String sn = params.getString("sn");
		// Any other context clears the guard and launches nothing.
		if(context instanceof MainActivity){
			final MainActivity finalActivity = (MainActivity) context;
			AppService appService = new AppService(finalActivity);
			if(params.getInteger("appType")==4){
				ScanUtils.startScan(finalActivity, 567);
				// Starting the scanner sends no request and gets no final callback, so the guard
				// is cleared here.
				isAppClicked=false;
			}else{
				final String appId = params.getString("id");
				final String androidParams = params.getString("androidParams");
				// A new AppService and listener are made per call. OnMessageResponse handles the
				// payload and OnFinalMessageResponse releases the guard.
				BizResponse bizResponse = new BizResponse() {
					@Override
					public void onBaseRes(String event, BaseRes response) {
						
					}
					@Override
					public boolean OnMessageResponse(String event, BaseMessage response,
							AjaxStatus status) {
						// The first two consecutive "单点登录失败" errors only show a toast; the third
						// (errorMax = 3) shows the re-login dialog. Confirming that dialog or a
						// non-error response resets errorTimes.
						if ("error".equals(response.getType())) {
							if ("单点登录失败".equals(response.getContent())) {
								errorTimes++;
								if (errorTimes >= errorMax) {
									showSSOLoginError(finalActivity);
									return true;
								}
							}
							MyToastView.toast(finalActivity, response.getContent());
							return true;
						}
						errorTimes = 0;
						LgOpenApp fromObject = JSONObject.parseObject(response.getData(),LgOpenApp.class);
						// The id is overwritten with the requested appId, so the launched screen
						// sees the id that was asked for.
						fromObject.setId(appId);
						// Types other than 1, 2 and 3 launch nothing but still return true.
						if(1==fromObject.getAppType()||3==fromObject.getAppType()){
							Intent intent = new Intent();
							intent.setClass(finalActivity, AppInfoActivity.class);
							intent.putExtra("app", JSONObject.toJSONString(fromObject));
							finalActivity.startActivity(intent);
						}else if(2==fromObject.getAppType()){
							String packName = fromObject.getAndroidPackName();
							String androidUrl = fromObject.getAndroidInstallUrl();
							AppInfo appInfo = AppUtils.getAppInfoFromPackInfo(packName,finalActivity);
							AppUtils appUtils = AppUtils.getAppUtils();
							appInfo.appId=appId;
							appInfo.androidParams=androidParams;
							boolean isToUpdate = false;
							// A non-null packageName from the package lookup is treated as the app
							// being present, so checkAppUpdate runs with isToUpdate true.
							// Otherwise the record is filled from the server data, including the
							// install URL and versionName "0", and checked with isToUpdate false.
							if(appInfo.packageName != null) {
								appUtils.appInfo = appInfo;
								isToUpdate = true;
								appUtils.isToUpdate=isToUpdate;
								appUtils.checkAppUpdate(finalActivity,isToUpdate);
							} else {
								appInfo.packageName =packName;
								appInfo.apkUrl = androidUrl;
								appInfo.appName = fromObject.getAppName();;
								appInfo.versionName = "0";
								appUtils.isToUpdate=isToUpdate;
								appUtils.appInfo = appInfo;
								appUtils.checkAppUpdate(finalActivity,isToUpdate);
							}
						}
						return true;
					}
					
					@Override
					public void OnFinalMessageResponse(String event, BaseMessage response,
							AjaxStatus status, boolean hasCalled) {
						// Releasing the guard here lets the next tap start a new request.
						isAppClicked=false;
					}
				};
				appService.addBizResponseListener(bizResponse);
				appService.getOpenAppInfo(appId, sn);
			}
		}else{
			isAppClicked=false;
		}
	}
	
	/**
	 * Works like pushOpenApp for any Activity. Missing sn, id or androidParams become null, the
	 * scanner uses the caller's resultCode only when it is positive, and a taskId from params is
	 * copied into the app record.
	 */
	public static void toDoAppClick(Activity context,JSONObject params,int resultCode) {
		if(isAppClicked){
			return;
		}
		isAppClicked=true;
		final String sn = params.containsKey("sn") ? params.getString("sn") : null;
		final Activity finalActivity = context;
		
		AppService appService = new AppService(finalActivity);
		if(params.containsKey("appType") && params.getInteger("appType")==4){
			if(resultCode>0){
				ScanUtils.startScan(finalActivity, resultCode);
			}
			isAppClicked=false;
		}else{
			final String appId = params.containsKey("id") ? params.getString("id") : null;
			final String androidParams = params.containsKey("androidParams") ? params.getString("androidParams") : null;
			BizResponse bizResponse =new BizResponse() {
				@Override
				public void onBaseRes(String event, BaseRes response) {
					
				}
				@Override
				public boolean OnMessageResponse(String event, BaseMessage response,
						AjaxStatus status) {
					if ("error".equals(response.getType())) {
						if ("单点登录失败".equals(response.getContent())) {
							errorTimes++;
							if (errorTimes >= errorMax) {
								showSSOLoginError(finalActivity);
								return true;
							}
						}
						MyToastView.toast(finalActivity, response.getContent());
						return true;
					}
					errorTimes = 0;
					LgOpenApp fromObject = JSONObject.parseObject(response.getData(),LgOpenApp.class);
					fromObject.setId(appId);
					fromObject.setTaskId(params.getLong("taskId"));
					if(1==fromObject.getAppType()||3==fromObject.getAppType()){
						Intent intent = new Intent();
						intent.setClass(finalActivity, AppInfoActivity.class);
						intent.putExtra("app", JSONObject.toJSONString(fromObject));
						finalActivity.startActivity(intent);
					}else if(2==fromObject.getAppType()){
						String packName = fromObject.getAndroidPackName();
						String androidUrl = fromObject.getAndroidInstallUrl();
						AppInfo appInfo = AppUtils.getAppInfoFromPackInfo(packName,finalActivity);
						AppUtils appUtils = AppUtils.getAppUtils();
						appInfo.appId=appId;
						appInfo.androidParams=androidParams;
						boolean isToUpdate = false;
						if(appInfo.packageName != null) {
							appUtils.appInfo = appInfo;
							isToUpdate = true;
							appUtils.isToUpdate=isToUpdate;
							appUtils.checkAppUpdate(finalActivity,isToUpdate);
						} else {
							appInfo.packageName =packName;
							appInfo.apkUrl = androidUrl;
							appInfo.appName = fromObject.getAppName();;
							appInfo.versionName = "0";
							appUtils.isToUpdate=isToUpdate;
							appUtils.appInfo = appInfo;
							appUtils.checkAppUpdate(finalActivity,isToUpdate);
						}
					}
					
					return true;
				}
				
				@Override
				public void OnFinalMessageResponse(String event, BaseMessage response,
						AjaxStatus status, boolean hasCalled) {
					isAppClicked=false;
				}
			};
			appService.addBizResponseListener(bizResponse );
			appService.getOpenAppInfo(appId, sn);
		}
	}
	
	/**
	 * Routes a banner by refType: 1 opens an app, 2 opens a news item, and 3 opens a link in
	 * AppInfoActivity. getIntValue gives 0 for a missing refType, which matches no branch.
	 */
	public static void toDoOnAdv(Activity context,JSONObject advObj) {
		int type = advObj.getIntValue("refType");
		if(type==1){
			if(!advObj.containsKey("refId")||org.apache.commons.lang.StringUtils.isBlank(advObj.getString("refId"))){
				return;
			}
			JSONObject params = new JSONObject();
			params.put("id", advObj.getString("refId"));
			toDoAppClick(context, params, 567);
		}else if(type==2){
			if(!advObj.containsKey("refId")||org.apache.commons.lang.StringUtils.isBlank(advObj.getString("refId"))){
				return;
			}
			Intent intent = new Intent(context,NewsDetailActivity.class);
			intent.putExtra("newsId", advObj.getString("refId"));
			context.startActivity(intent);
		}else if(type==3){
			// The link is wrapped in a minimal app record (id, url, name) so AppInfoActivity can
			// take it through the same "app" extra.
			LgOpenApp lgOpenApp = new LgOpenApp();
			lgOpenApp.setId(advObj.getString("refId"));
			lgOpenApp.setUrl(advObj.getString("url"));
			lgOpenApp.setAppName(advObj.getString("其他"));
			Intent intent = new Intent();
			intent.putExtra("app", JSONObject.toJSONString(lgOpenApp));
			intent.setClass(context, AppInfoActivity.class);
			context.startActivity(intent);
		}
	}
	


	/**
	 * 统一单点登录错误
	 */
	public static void showSSOLoginError(final Activity activity) {
		// The dialog cannot be dismissed without a button. Cancel leaves errorTimes unchanged, so
		// at 3 the next failure makes it 4, which is still >= errorMax, and the dialog shows
		// again.
		new IOSAlert(activity).builder()
				.setTitle("登录信息异常").setMsg("立刻重新登录？")
				.setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorTimes = 0;
						Session instance = Session.getInstance();
						instance.setUid("");
						instance.setName("");
						instance.setUname("");
						instance.setUsertoken(null);
						instance.setP("");
						instance.setTeacher(false);
						// Persisted after every field is cleared, so the stored session holds the
						// logged-out values.
						instance.persistent();
						Intent intent = new Intent(activity,LoginActivity.class);
						// NEW_TASK with CLEAR_TASK removes the existing activities, so Back cannot
						// return to a logged-in screen; finish() also closes the current one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						activity.finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	public static void clickOnApp(final Activity context,final LgApp app, int resultCode) {
		
		// refType must be an empty or numeric string, since Integer.valueOf throws on anything
		// else. Empty selects the direct app path.
		Integer refType = app.getRefType().isEmpty() ? null : Integer.valueOf(app.getRefType());
		if(refType==null){
			final String sn = app.getSn();
			AppService appService = new AppService(context);
			// appType is compared as a string here; the next branch needs it to be empty or
			// numeric.
			if("4".equals(app.getAppType())){
				if(resultCode>0){
					ScanUtils.startScan(context, resultCode);
				}
				isAppClicked=false;
			}else if(!app.getAppType().isEmpty() && Integer.parseInt(app.getAppType())>0){
				final String appId = app.getId();
				final String androidParams = null;// the app list's LgApp carries no android parameters
				BizResponse bizResponse  =new BizResponse() {
					@Override
					public void onBaseRes(String event, BaseRes response) {
						
					}
					@Override
					public boolean OnMessageResponse(String event, BaseMessage response,
							AjaxStatus status) {
						if ("error".equals(response.getType())) {
							if ("单点登录失败".equals(response.getContent())) {
								errorTimes++;
								if (errorTimes >= errorMax) {
									showSSOLoginError(context);
									return true;
								}
							}
							MyToastView.toast(context, response.getContent());
							return true;
						}
						errorTimes = 0;
						LgOpenApp fromObject = JSONObject.parseObject(response.getData(),LgOpenApp.class);
						fromObject.setId(appId);
						// An empty taskId is stored as null rather than parsed.
						fromObject.setTaskId(app.getTaskId().isEmpty() ? null : Long.valueOf(app.getTaskId()));
						if(1==fromObject.getAppType()||3==fromObject.getAppType()){
							Intent intent = new Intent();
							intent.setClass(context, AppInfoActivity.class);
							intent.putExtra("app",JSONObject.toJSONString(fromObject));
							// Unlike the other paths, types 1 and 3 open for a result with the
							// caller's resultCode.
							context.startActivityForResult(intent,resultCode);
						}else if(2==fromObject.getAppType()){
							String packName = fromObject.getAndroidPackName();
							String androidUrl = fromObject.getAndroidInstallUrl();
							AppInfo appInfo = AppUtils.getAppInfoFromPackInfo(packName,context);
							AppUtils appUtils = AppUtils.getAppUtils();
							appInfo.appId=appId;
							appInfo.androidParams=androidParams;
							boolean isToUpdate = false;
							if(appInfo.packageName != null) {
								appUtils.appInfo = appInfo;
								isToUpdate = true;
								appUtils.isToUpdate=isToUpdate;
								appUtils.checkAppUpdate(context,isToUpdate);
							} else {
								appInfo.packageName =packName;
								appInfo.apkUrl = androidUrl;
								appInfo.appName = fromObject.getAppName();;
								appInfo.versionName = "0";
								appUtils.isToUpdate=isToUpdate;
								appUtils.appInfo = appInfo;
								appUtils.checkAppUpdate(context,isToUpdate);
							}
						}
						
						return true;
					}
					
					@Override
					public void OnFinalMessageResponse(String event, BaseMessage response,
							AjaxStatus status, boolean hasCalled) {
						isAppClicked=false;
					}
				};
				appService.addBizResponseListener(bizResponse );
				appService.getOpenAppInfo(appId, sn);
			}
		}else{
			if(refType==1){
				JSONObject params=new JSONObject();
				params.put("id", app.getRefId());
				toDoAppClick(context, params, 567);
			}else if(refType==2){
				String newsId = app.getRefId();
				Intent intent=new Intent(context, NewsDetailActivity.class);
				intent.putExtra("newsId", newsId);
				intent.putExtra("newsCatName", "新闻详情");
				intent.putExtra("needReport", true);
				
				context.startActivity(intent);
			}else if(refType==3){
				LgOpenApp lgOpenApp = new LgOpenApp();
				lgOpenApp.setId(app.getRefId());
				lgOpenApp.setUrl(app.getUrl());
				lgOpenApp.setAppName(app.getTitle());
				Intent intent = new Intent();
				intent.putExtra("app", JSONObject.toJSONString(lgOpenApp));
				intent.setClass(context, AppInfoActivity.class);
				context.startActivity(intent);
			}
		}
		
	}
	
}
