/*
 * Holds one optional listener that the static notify entry point forwards four-value events to,
 * and one optional push agent that the instance methods delegate to. Each delegating method first
 * checks for an agent. If none has been configured, it logs a warning and returns a default of 0,
 * an empty string or false, or does nothing. The native methods hand push events and the token to
 * native code.
 */
package com.garsadex.atrust.JNIBridge;

import com.garsadex.sdk.utils.SFLogN;

public class NativeNotificationDispatcher<T extends IPushAgent> {
    private static final String TAG = "NativeNotificationDispatcher";
    @SuppressWarnings("rawtypes")
	private volatile NotifyListener mListener;

    @SuppressWarnings("rawtypes")
	private NativeNotificationDispatcher() {}

    public static NativeNotificationDispatcher getInstance() {
        return SingletonHolder.get();
    }

    private T mPushAgent;

    /**
     * Shared guard for every agent wrapper; it logs and returns false until configPushAgent has
     * been given a non-null agent.
     */
    private boolean isConfigAgent(){
        if (mPushAgent==null){
            SFLogN.warn2(TAG, "PushAgent`s method called failed", "PushAgent set nothing, we should config PushAgent");
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
	public static boolean notify(String arg1, String arg2, String arg3, boolean flag) {
        NotifyListener listener = getInstance().mListener;
        if (null != listener) {
            listener.onEvent(arg1, arg2, arg3, flag);
            return true;
        }
        SFLogN.info(TAG, "listeners is Empty");
        return false;
    }

    public void clearNotifationMessage(){
        if (isConfigAgent() ) {
            mPushAgent.clearNotifationMessage();
        }
    }

    public void configPushAgent(T pushAgent){
        this.mPushAgent = pushAgent;
    }

    public int getBadgeNum(){
        if (isConfigAgent() ) {
            return  mPushAgent.getBadgeNum();
        }
        return 0;
    }

    public native void notifyClickedEvent(String arg1, String arg2, String arg3, int arg4, String arg5);

    public native void notifyPushEnableEvent(boolean arg1, boolean arg2);

    public native void notifyReceivedEvent(String arg1, String arg2, int arg3);

    @SuppressWarnings("unchecked")
	public  void registerListener(NotifyListener listener) {
        synchronized(this) {
            this.mListener = listener;
        }
    }

    public void  registerUPush(){
        if(isConfigAgent( )) {
            mPushAgent.registerUPush();
        }
    }

    public void setBadgeNum(int badgeNum){
        if(isConfigAgent( )) {
            mPushAgent.setBadgeNum(badgeNum);
        }
    }

    public void   setPushNotificationEnable(boolean enable){
        if(isConfigAgent( )) {
            mPushAgent.setPushNotificationEnable(enable);
        }
    }

    public native void setPushToken(String token);

    public interface NotifyListener {
        void onEvent(String arg1, String arg2, String arg3, boolean flag);
    }

    public String getPushToken(){
        if(isConfigAgent()) {
            return mPushAgent.getPushToken();
        }
        return  "";
    }

    public boolean isSysNotificationEnabled(){
        if(isConfigAgent( )) {
            return  mPushAgent.isSysNotificationEnabled();
        }
        return false;
    }
    public  void launchSysNotificationPage(){
        if(isConfigAgent( )) {
            mPushAgent.launchSysNotificationPage();
        }
    }
    public static class SingletonHolder {

        private static final NativeNotificationDispatcher INSTANCE = new NativeNotificationDispatcher();

        public static NativeNotificationDispatcher get() {
            return INSTANCE;
        }
    }
}
