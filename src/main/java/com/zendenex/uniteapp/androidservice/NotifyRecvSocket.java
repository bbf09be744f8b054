/*
 * Polls the server for new notifications and posts each one as a system notification that opens
 * MessageActivity. doAction, called repeatedly with a context, sends a request through
 * NotificationService only when the user is logged in and the previous request has been answered.
 * OnMessageResponse, the registered listener, reads the returned items, posts them, and moves
 * lasttime forward so the next poll starts from the server's cursor. hasResponsed, lasttime,
 * context and iNotifyID are shared between these two calls.
 */
package com.zendenex.uniteapp.androidservice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.App;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.uniteapp.activity.MessageActivity;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.service.NotificationService;

import edu.lanmerex.uniteapp.R;

import java.util.Date;
import java.util.List;

public class NotifyRecvSocket implements BizResponse {
	private Context context;
	private int iSendRecvTimeOut = 10000;	//发送消息后的接收超时,(ms)
	private int iSendRecvRetry = 3;			//发送消息后的接收重试
	private String sCoding = "utf-8";		//编码
	/**
	 * Incremented after every posted notification, so each one gets its own ID and PendingIntent
	 * request code: the first post uses 0 and the next uses 1, and later ones do not replace
	 * earlier ones.
	 */
	private int iNotifyID = 0;	//消息索引
	private NotificationService notificationService;
	/**
	 * Null until the first successful response, so the first request passes null; after that it
	 * holds the server's "lasttime" value.
	 */
	private Date lasttime = null;
	/**
	 * Starts true so the first doAction sends a request; it is false while a request is
	 * outstanding, which keeps a second poll from overlapping it.
	 */
	private boolean hasResponsed;

	private boolean isForeGround;
	public NotifyRecvSocket(){
		this.hasResponsed = true;
		this.isForeGround = false;
		this.notificationService=new NotificationService(App.getInstance());
		// Registers this object so that NotificationService delivers replies to OnMessageResponse.
		notificationService.addBizResponseListener(this);
	}
	//执行请求
	public void doAction(Context ct){
		// Stored for OnMessageResponse, which builds its intents and notifications with this
		// context.
		this.context = ct;
		int iSendRecvRetry = this.iSendRecvRetry; //记录可重试次数
		if(!Session.getInstance().isLogin()) //不是登录状态
			return;
		if(this.hasResponsed)
		{
			this.hasResponsed = false;
			notificationService.notifications(lasttime);
		}
	}

	@Override
	public boolean OnMessageResponse(String url, BaseMessage s,AjaxStatus status) {
		// Set before parsing, so the next poll can send even if the parsing below throws.
		hasResponsed = true;
		try {
			JSONObject respObj = s.getDataAsObject();
			// Replaced only once every item is posted, so a failure asks for the same items again.
			Date newLasttime = respObj.getDate("lasttime");
			JSONArray objarray = respObj.getJSONArray("notifications");
			for(int i=0;i<objarray.size();i++){
				JSONObject reobj = objarray.getJSONObject(i);
				String html=reobj.getString("title");
				isForeGround = isRunningForeground(context);
				if(isForeGround){
					Intent intent1 = new Intent(context, MessageActivity.class);
					sendNotification(context, html, intent1);
				}else{
					Intent intent1 = new Intent(context, MessageActivity.class);
					sendNotification(context, html, intent1);
				}
			}
			lasttime = newLasttime;
		}catch(Exception e){
			Log.e("NotifyRecvSocket", "Failed to handle notification response", e);
			return true;
		}
		return true;		
	}
	
	// 当前应用程序处于前台
	private boolean isRunningForeground (Context context){
		String packageName = getPackageName(context); 
		String topActivityClassName=getTopActivityName(context); 
		// True only when the top task's activity class name starts with this app's package name;
		// for example, package com.a.b with top class com.a.b.MainActivity gives true.
		if (packageName!=null&&topActivityClassName!=null&&topActivityClassName.startsWith(packageName)) { 
			return true;
		} else { 
			return false;
		} 
	}
	// 获得栈顶activity的类名
	private String getTopActivityName(Context context){ 
		String topActivityClassName=null; 
		ActivityManager activityManager =  (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ; 
		// Asks for just one task, the most recent, whose top activity is the one on screen.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ; 
		if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){ 
			ComponentName f=runningTaskInfos.get(0).topActivity; 
			topActivityClassName=f.getClassName(); 
		} 
		return topActivityClassName; 
	} 
	// 获得当前运行的activity或service所在的应用包
	private String getPackageName(Context context){ 
		String  packageName = context.getPackageName();
		return packageName; 
	} 

	private void sendNotification(Context ct,CharSequence sText,Intent it)
	{
		NotificationManager nm = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);		
		Notification nf = new Notification(R.drawable.logo,sText,System.currentTimeMillis());
		nf.flags |= Notification.FLAG_ONGOING_EVENT;
		nf.defaults = Notification.DEFAULT_SOUND;

		// Plain assignment leaves auto-cancel as the only flag, so tapping the notification
		// removes it.
		nf.flags = Notification.FLAG_AUTO_CANCEL;
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Passed to MessageActivity and set to false for launches from a notification.
		it.putExtra("bAutoLogin", false);
		// The request code matches the notification ID, so each PendingIntent is distinct;
		// FLAG_UPDATE_CURRENT refreshes extras only when a code is reused.
		nf.contentIntent = PendingIntent.getActivity(ct,iNotifyID,it,PendingIntent.FLAG_UPDATE_CURRENT);

		nm.notify(iNotifyID, nf);
		++iNotifyID;			
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,AjaxStatus status, boolean parsedOK) {
	}
}
