/*
 * Runs the notification poll on a fixed timer for as long as the service is alive. onCreate
 * schedules a TimerTask. Each run on the timer thread sends an empty Message to a Handler, whose
 * handleMessage starts a new thread that calls NotifyRecvSocket.doAction with the application
 * context. The single NotifyRecvSocket instance keeps its state across ticks, and onDestroy
 * cancels the timer so no further ticks fire.
 */
package edu.lanmerex.uniteapp.androidservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class PollingService extends Service {




    private final int iMinLoopSecond = 30;             //隔30秒需要比较
    private final int iMaxLoopSecond = 10*60;          //隔1O分钟需要比较
    private final int iDefaultLoopSecond = 2 * 60;     //默认值

    private final Timer timerObj = new Timer();
    private TimerTask timerTaskObj = new TimerTask(){
        @Override
        public void run(){ //定时任务
            Message message = new Message();
            Log.e("info","sendMsg");
            handlerObj.sendMessage(message);
        }
    };
    private NotifyRecvSocket nrsObj = new NotifyRecvSocket();
    private Handler handlerObj = new Handler(){
        public void handleMessage(Message msg) {
            new Thread() {
                public void run()
                {
                    //执行轮询动作
                    nrsObj.doAction(getApplicationContext());

                }
            }.start();
            super.handleMessage(msg);
        }
    };
 
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		timerObj.cancel();
		super.onDestroy();
	}

	@Override
	public void onCreate() 
    {
		super.onCreate();
        // The span is in seconds, and only values above iMaxLoopSecond (600) fall back to
        // iDefaultLoopSecond (120). Here 20 stays 20 and becomes 20000 ms, so the first poll comes
        // 20 s after creation and then one every 20 s.
        int iSpanTime = 20;

        //取定时器设置
        if(iSpanTime > iMaxLoopSecond                 
          )//如果大于最大时间值
        {
            iSpanTime = iDefaultLoopSecond ;
        }
        iSpanTime = iSpanTime * 1000;     //转为毫秒
        Log.e("info", "iSpanTime = " + iSpanTime);
        timerObj.schedule(timerTaskObj, iSpanTime, iSpanTime);
	}



}
