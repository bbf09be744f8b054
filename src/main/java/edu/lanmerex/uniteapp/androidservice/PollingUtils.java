/*
 * Starts and stops a repeating alarm that launches a given Service with a given action. Both
 * methods build the same Intent with request code 0, so the PendingIntent in stopPollingService
 * matches the one registered by startPollingService and cancel removes it. Callers must therefore
 * pass the same class and action to both methods.
 */
package edu.lanmerex.uniteapp.androidservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils 
{

    /** 
     * 开启轮询服务 
     * @param context 
     * @param minutes 轮询间隔(分钟)
     * @param cls 
     * @param action 
     */  
    public static void startPollingService(Context context, int minutes, Class<?> cls,String action)
    {  
    	//获取AlarmManager系统服务
    	AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(context, cls);  
    	intent.setAction(action);
    	PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	// The first alarm fires at once. The interval converts minutes to milliseconds, e.g. 5
    	// gives 300000. ELAPSED_REALTIME counts time since boot and does not wake a sleeping
    	// device.
    	long triggerAtTime = SystemClock.elapsedRealtime();
    	
    	//参数二是开机以来的时间，即立即开始首次触发
    	manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, minutes * 1000 * 60, pendingIntent);  
    }  
      
    /** 
     * 停止轮询服务 
     * @param context 
     * @param cls 
     * @param action 
     */  
    public static void stopPollingService(Context context, Class<?> cls,String action)
    {  
    	AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
          
    	Intent intent = new Intent(context, cls);  
    	intent.setAction(action);
    	PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	manager.cancel(pendingIntent);
    }  
}
