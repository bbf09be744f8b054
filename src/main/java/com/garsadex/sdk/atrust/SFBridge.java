/*
 * Binds Java to a native session pointer and runs native dispatches on a private worker thread.
 * init must run once before dispatch: it starts the HandlerThread, initializes the native bridge
 * with the pointer and enables message subscription. dispatch posts the native call to the worker
 * and blocks the caller on a shared lock until the worker signals completion. dispatchCallback
 * casts and invokes a result callback, and subscribleMessageCallback forwards topic messages to
 * the listener installed through setSFSubscribleMessageListener.
 */
package com.garsadex.sdk.atrust;

import android.os.Handler;
import android.os.HandlerThread;

import com.garsadex.sdk.base.SFCallback;
import com.garsadex.sdk.base.SFSubscribleMessageListener;
import com.garsadex.sdk.utils.SFLogN;

public class SFBridge {
    private long mSessionNativePtr;
    public final static String LAUNCH_MODULE = "LaunchService";
    public final static String LAUNCH_ON_APP_LAUNCHED = "onAppLaunched";
    private final static String TAG = "SFBridge";

    public SFBridge(long sessionNativePtr) {
        mSessionNativePtr = sessionNativePtr;
    }

    /**
     * Set only after all three init steps finish, so an exception partway through leaves it false.
     */
    private boolean mInit = false;

    /**
     * Serializes dispatch calls and is the monitor that the worker notifies when a native call
     * ends.
     */
    private final Object mLock = new Object();
    private HandlerThread mHandlerThread = null;
    private Handler mWorkHandler = null;

    private SFSubscribleMessageListener mSFSubscribleMessageListener = null;

    private native void initBridgeNative(long sessionNativePtr);

    private native void dispatchNative(String module, String method, String arguments, Object callback);

    //激活消息订阅功能
    private native void enableSubscribeMessageNative();

    /**
     * The Handler is bound to the new thread's looper, so posted runnables run one at a time, off
     * the caller's thread.
     */
    private void initWorkHandler() {
        SFLogN.info(TAG, "initWorkHandler called");
        mHandlerThread = new HandlerThread("dispathThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * A failed cast to SFCallback or an exception thrown by invoke is caught and logged, so
     * neither escapes to the code that called this method.
     */
    private void dispatchCallback(final String data, final Object callback) {
        if (null != callback) {
            try {
                SFCallback sdpCallback = (SFCallback) callback;
                sdpCallback.invoke(data);
            } catch (Throwable t) {
                SFLogN.error2(TAG, "callback invoke failed!", "callback error", t);
            }
        } else {
            SFLogN.error2(TAG, "callback from C++ but it is empty!", "callback is null");
        }
    }


    private void subscribleMessageCallback(String topic, String data) {
        if (null != mSFSubscribleMessageListener) {
            SFLogN.info(TAG, "will onMessageCallback, topic: " + topic);
            mSFSubscribleMessageListener.onMessageCallback(topic, data);
        } else {
            SFLogN.warn2(TAG, "subscribleMessageCallback can not onMessageCallback, topic: " + topic, "mSFSubscribleMessageListener is null");
        }

    }

    // 在工作线程中执行 native 分发，调用线程阻塞等待其完成
    public void dispatch(final String module, final String method, final String arguments, final SFCallback callback) {
        synchronized (mLock) {
            try {
                SFLogN.info(TAG, "dispatch called, module: " + module + "  method: " + method);
                // A one-element array lets the anonymous Runnable set the flag. The caller keeps
                // mLock until wait releases it, so the worker cannot notify early, and the loop
                // repeats wait on spurious wakeups.
                final boolean[] done = new boolean[1];

                // mWorkHandler is null until init runs, so an earlier dispatch throws here and the
                // catch below logs it without dispatching. Calling dispatch from the worker thread
                // itself would block forever, because the posted runnable could not run while the
                // caller waits.
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SFLogN.info(TAG, "Runnable called, method=" + method);
                        dispatchNative(module, method, arguments, callback);
                        SFLogN.info(TAG, "Runnable called completed! method=" + method);

                        // The worker can enter here only after the waiting caller has released
                        // mLock inside wait.
                        synchronized (mLock) {
                            try {
                                SFLogN.info(TAG, "mLock notifyAll, method=" + method);
                                done[0] = true;
                                mLock.notifyAll();
                            } catch (Throwable t) {
                                SFLogN.error2(TAG, "synchronized lock notify failed!", "notifyAll error", t);
                            }
                        }
                    }
                });

                while (!done[0]) {
                    mLock.wait();
                }
                SFLogN.info(TAG, "mLock wait over, method=" + method);
            } catch (Throwable t) {
                SFLogN.error2(TAG, "synchronized lock wait failed!", "synchronized lock wait error", t);
            }
        }
    }

    public void init() {
        SFLogN.info(TAG, "init called");

        // A second init is logged and ignored, keeping one worker thread and one native
        // initialization per object.
        if (mInit) {
            SFLogN.warn2(TAG, "You have initialized this object and cannot be initialized twice, this time will be ignored!", "");
            return;
        }

        initWorkHandler();
        initBridgeNative(mSessionNativePtr);
        enableSubscribeMessageNative();
        mInit = true;
    }

    /**
     * The field is read on every message, so a new listener, or null to drop messages, takes
     * effect on the next one.
     */
    public void setSFSubscribleMessageListener(SFSubscribleMessageListener sfSubscribleMessageListener) {
        SFLogN.info(TAG, "setSFSubscribleMessageListener called");
        mSFSubscribleMessageListener = sfSubscribleMessageListener;
    }

}
