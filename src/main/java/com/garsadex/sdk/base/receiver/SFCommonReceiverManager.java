/*
 * Process-wide singleton that registers broadcast receivers on a single stored Context and tracks
 * them so they can be removed one at a time or all together. init must run before registerReceiver
 * or either unregister method, otherwise they throw RuntimeException. Each caller's listener is
 * wrapped in an SFCommonReceiver. unregisterAllReceiver first detaches the listener from every
 * tracked wrapper, then unregisters the wrappers and empties the list.
 */
package com.garsadex.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsadex.sdk.device.utils.RomUtils;
import com.garsadex.sdk.utils.SFLogN;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共广播接收管理类
 */
public class SFCommonReceiverManager {

    private static final String TAG = "SFCommonReceiverManager";

    private Context mContext;

    private List<SFCommonReceiver> mGlobalReceiverList;

    private boolean mInit;



    /**
     * Starts with no context and an empty list; mContext stays null until init.
     */
    private SFCommonReceiverManager(){
        this.mContext = null;
        this.mInit = false;
        this.mGlobalReceiverList = null;

        this.mGlobalReceiverList = new ArrayList<>();
    }

    /**
     * Holder idiom: INSTANCE is built during class initialization of the holder, which first
     * happens on the first getInstance call.
     */
    public static final class SFCommonReceiverManagerHolder {
        private static final SFCommonReceiverManager INSTANCE = new SFCommonReceiverManager();

        private SFCommonReceiverManagerHolder() {
        }
    }

    public static SFCommonReceiverManager getInstance() {
        return SFCommonReceiverManagerHolder.INSTANCE;
    }

    /**
     * Only the first call stores a context; later calls are logged but keep the original context
     * even if a different one is passed.
     */
    public void init(Context context) {
        SFLogN.info(TAG, "init call.");
        if (!this.mInit) {
            this.mInit = true;
            this.mContext = context;
        }
    }


    /**
     * 监听当前App内、外事件
     */
    public BroadcastReceiver registerReceiver(IntentFilter filter, final SFCommonReceiverListener listener) {
        if (null == filter || null == listener) {
            throw new RuntimeException("params filter and listener cannot be null");
        }

        if (null == this.mContext) {
            throw new RuntimeException("mContext is null, SFCommonReceiverManager may not init.");
        }

        SFCommonReceiver receiver = new SFCommonReceiver(listener);
        // When RomUtils.checkVersionAboveAndroid10 returns true, the receiver is registered with
        // RECEIVER_EXPORTED, so it can also get broadcasts sent by other apps; otherwise the
        // flagless overload is used.
        if (RomUtils.checkVersionAboveAndroid10()){
            this.mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
             this.mContext.registerReceiver(receiver, filter);
        }
        // Tracking the wrapper lets unregisterAllReceiver reach it; the returned receiver is the
        // handle callers pass to unregisterReceiver.
        this.mGlobalReceiverList.add(receiver);
        return receiver;
    }


    /**
     * 取消所有的广播监听
     *
     */
    public void unregisterAllReceiver() {
        if (null == this.mContext) {
            throw new RuntimeException("mContext is null, SFCommonReceiverManager may not init.");
        }

        // The listener is cleared before unregistering, so a broadcast delivered in between is
        // logged and dropped; an exception on one receiver is logged and the loop continues, and
        // the list is cleared regardless.
        for (SFCommonReceiver receiver : this.mGlobalReceiverList) {
            try {
                receiver.destroy();
                this.mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                SFLogN.error2(TAG, "unregisterReceiver error", "", e);
            }
        }
        this.mGlobalReceiverList.clear();
    }

    /**
     * 取消广播监听
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {

        if (null == this.mContext) {
            throw new RuntimeException("mContext is null, SFCommonReceiverManager may not init.");
        }

        // Unregistering happens before the list removal, so if Context.unregisterReceiver throws
        // for a receiver that is not registered, the list is left unchanged; this path does not
        // call destroy.
        this.mContext.unregisterReceiver(receiver);
        this.mGlobalReceiverList.remove(receiver);
    }

    /**
     * 事件回调接口
     */
    public interface SFCommonReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    /**
     * 公共内部 broadcast receiver类
     */
    public class SFCommonReceiver extends BroadcastReceiver {

        /**
         * Set to null by destroy, after which onReceive only logs a warning.
         */
        private SFCommonReceiverListener mListener;

        public SFCommonReceiver(SFCommonReceiverListener  listener) {
            this.mListener = listener;
        }

        public void destroy(){
            this.mListener = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SFLogN.info(TAG, "SFCommonReceiver onReceive call, action: " + intent.getAction());
            // Reads the field once into a local so a destroy running between the null check and
            // the call cannot cause a NullPointerException.
            SFCommonReceiverListener listener = this.mListener;
            if (null != listener) {
                listener.onReceive(context, intent);
            }else{
                SFLogN.warn2(TAG, "SFCommonReceiver onReceive call, can not call mListener.", "mListener is null");
            }
        }
    }
}
