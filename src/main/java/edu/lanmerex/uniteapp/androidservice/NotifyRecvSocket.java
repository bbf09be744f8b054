/*
 * Polls a server for new notifications and posts each one to the Android status bar. doAction
 * sends a request through NotificationService only when the logged-in user has a token and the
 * previous request has been answered. The constructor registers this object as the listener, so
 * the reply arrives in OnMessageResponse. The reply carries a list of titles and a new lasttime,
 * which is kept and passed with the next request. Each title becomes a separate system
 * notification that opens MessageActivity, with a rising id so several stay visible at once.
 */
package edu.lanmerex.uniteapp.androidservice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.App;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.activity.MessageActivity;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.AppHelper;
import edu.lanmerex.uniteapp.service.NotificationService;

import java.util.Date;
import java.util.List;

/**
 * @功能简介：实时监视通知信息(AppClient主动发出请求来获取通知)
 */
public class NotifyRecvSocket implements BizResponse
{

    private int 		 iSendRecvTimeOut = 10000;
    private int 		 iSendRecvRetry = 3;
    private String       sCoding = "utf-8";
    /**
     * Shared by the channel created on Android O and later and by every notification builder; the
     * two must match, because on those versions a notification whose channel does not exist is not
     * shown.
     */
    private String       sChannelId = "notify";
    private Context      context;
    /**
     * Serves both as the notification id and as the PendingIntent request code; it starts at 0 and
     * rises by one after each post, so ids stay unique for the life of this instance.
     */
    private int          iNotifyID = 0;
    /**
     * Null until the first response is fully handled, and passed as-is to notifications() on each
     * request.
     */
    private Date         lasttime = null;
    /**
     * Blocks overlapping requests: it is cleared when a request is sent and set again as soon as a
     * reply reaches OnMessageResponse.
     */
    private boolean      hasResponsed = true;
    private boolean      isForeGround =false;
    private NotificationService   notificationService;


    public NotifyRecvSocket()
    {
    	// The service gets the application-wide instance rather than a caller's context, and
    	// registering this object routes each reply back to OnMessageResponse.
    	notificationService = new NotificationService(App.getInstance());
    	notificationService.addBizResponseListener(this);
    }

    /*
    * 发送请求，获取消息数据
    * */
    public void doAction(Context context)
    {
        // Stored because the reply arrives later, and OnMessageResponse needs a context to check
        // foreground state and to build notifications.
        this.context = context;
        int iTryNum = iSendRecvRetry;
        
        // Otherwise the call does nothing. Example: if two timer ticks come before a reply, the
        // second sees hasResponsed false and sends nothing.
        if(AppHelper.Companion.getShared().getLoginUser().getToken() != null && hasResponsed )
        {   
        	hasResponsed = false;
            notificationService.notifications(lasttime);
        }

    }

    /*
     * 对服务器返回结果进行解析，显示消息
     */
	@Override
	public boolean OnMessageResponse(String url, BaseMessage jo,AjaxStatus status) 
    {

        // Reset before any parsing, so a malformed reply still lets the next doAction send a
        // request.
        hasResponsed = true;
        
        // Any exception, such as missing data or a missing array, is logged. lasttime is only
        // replaced once every notification has been posted, and notifications posted before the
        // failure stay posted.
        try
        {
            JSONObject dataResInfo = jo.getDataAsObject();
            // Read before the loop but stored only after it, so after a failure partway through,
            // the next request sends the old lasttime again.
            Date newLasttime = dataResInfo.getDate("lasttime");
            JSONArray notifiers = dataResInfo.getJSONArray("notifications");

            for (int i = 0; i < notifiers.size(); i++) 
            {
                JSONObject notifi = notifiers.getJSONObject(i);
                // Only the title field of each entry is used, as the notification text.
                String sContent = notifi.getString("title");
                
                // Recomputed for each entry, because the user may switch apps while the loop runs.
                isForeGround = isRunningForeground(context);
                if ( isForeGround ) 
                {
                    Intent intent = new Intent(context, MessageActivity.class);
                    sendNotification(context, sContent, intent);
                }
                else
                {
                    //在状态栏通知
                    Intent intent = new Intent(context, MessageActivity.class);
                    sendNotification(context, sContent, intent);
                }
            }
            lasttime = newLasttime;
        }
        catch (Exception e) 
        {
            Log.e("NotifyRecvSocket", "Failed to handle notification response", e);
        }
        
		// Returns true in every case, including after a logged failure.
		return true;
	}	    

    /**
     * 该方法的功能是判断当前的App是否运行在前台.
     */
    private boolean isRunningForeground(Context context) {
        String packageName = getPackageName(context);
        String topActivityClassName = getTopActivityName(context);

        // The app counts as foreground when the top activity's class name begins with this package
        // name. Example: package x.y with top activity x.y.ui.Main gives true; an empty task list
        // gives a null name and therefore false.
        if (packageName != null && topActivityClassName != null &&
                topActivityClassName.startsWith(packageName)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取栈顶Activity的类名.
     */
    private String getTopActivityName(Context context){
        String topActivityClassName=null;
        ActivityManager activityManager =
                (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
        // Asks for at most one task, the most recent, whose topActivity is the one on screen.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
            ComponentName f=runningTaskInfos.get(0).topActivity;
            topActivityClassName=f.getClassName();
        }
        return topActivityClassName;
    }

    private String getPackageName(Context context) {
        return context.getPackageName();
    }

    private void sendNotification(Context context, CharSequence notificationStr, Intent intent) 
    {
        NotificationManager mNM;   
        mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later every notification needs a channel; calling this again with
            // an existing id does not recreate the channel.
            mNM.createNotificationChannel(new NotificationChannel(sChannelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // If MessageActivity is already in the task, the activities above it are closed rather
        // than a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bAutoLogin", false);
        // Using iNotifyID as the request code gives each notification its own PendingIntent.
        // FLAG_IMMUTABLE keeps the extras fixed once the intent is created.
        PendingIntent contentIntent = PendingIntent.getActivity(context, iNotifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel removes the notification when it is tapped. The title is always the app
        // name, and the text is the server's title string.
        Notification notification = new NotificationCompat.Builder(context, sChannelId).setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(notificationStr).setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).build();
        mNM.notify(iNotifyID, notification);

        //发送不同Id的通知，就可以有多个消息并发显示
        iNotifyID++;
    }

    /*
     * 服务器返回消息
     */
	@Override
	public void OnFinalMessageResponse(String url, BaseMessage jo,AjaxStatus status, boolean resend)
    {
		
	}

	@Override
	public void onBaseRes(String url, BaseRes res)
    {
		
	}

}
