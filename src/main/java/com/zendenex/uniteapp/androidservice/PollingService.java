/*
 * Android service that starts a repeating 20-second timer when created. Each tick hands a message
 * to a Handler, which starts a new thread to run NotifyRecvSocket.doAction with the application
 * context, so the request stays off the Handler's thread. Destroying the service cancels the
 * timer.
 */
package com.zendenex.uniteapp.androidservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class PollingService extends Service {
	private final int iMinLoopSecond = 30;	//最低发生器间隔(s)
	private final int iMaxLoopSecond = 10*60;//最高发生器间隔(s)
	private final int iDefaultLoopSecond = 2*60;//默认发生器间隔(s)

	private final Timer timerObj = new Timer();
	private TimerTask timerTaskObj = new TimerTask(){
		public void run(){
			Message message = new Message();
			Log.e("info", "sendMsg");
 			handlerObj.sendMessage(message);
		}		
	};
	private NotifyRecvSocket nrsObj;
	private Handler handlerObj;


	public PollingService() {
		nrsObj = new NotifyRecvSocket();
		// Created in the constructor, so it is bound to the looper of the thread that builds the
		// service.
		handlerObj = new Handler(){
			@Override
			public void handleMessage(Message msg){				
				Thread td = new Thread(){
					public void run(){
						nrsObj.doAction(PollingService.this.getApplicationContext());
					}								
				};
				td.start();
				super.handleMessage(msg);
			}			
		};
	}
	@Override
	public void onDestroy(){
		timerObj.cancel();
		super.onDestroy();
	}
	
 	@Override
	public void onCreate() {
		super.onCreate();
		// 20 seconds becomes 20000 ms, which is used as both the first delay and the period.
		int iSpanTime = 20*1;
		iSpanTime *= 1000;
		Log.e("info", "iSpanTime = " + iSpanTime);
		timerObj.schedule(timerTaskObj, iSpanTime,iSpanTime);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
