/*
 * Relays topic and content messages between the app's own processes through broadcasts limited to
 * its package, and hands accepted messages to a native instance. The constructor first sets up the
 * native side, then registers one listener for the shared action and category with the common
 * receiver manager. A received message is dropped unless its package equals this app's, it carries
 * an encode flag that the native isBroadcastFlag accepts, and its process id differs from this
 * process's. Messages sent from the main process then run in every process; messages sent from a
 * child process run only in the main process. sendMultiProcessesBroadcast builds the matching
 * intent on the sending side.
 */
package com.garsadex.sdk.entry;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.base.receiver.SFCommonReceiverManager;
import com.garsadex.sdk.utils.ProcessCompat;
import com.garsadex.sdk.utils.SFLogN;

public class SFMultiProcessesEntry {

    private static final String TAG = "SFMultiProcessesEntry";

    /**
     * The sent intents and the receiver filter use these same two strings. Changing either one on
     * only one side stops delivery.
     */
    private static final String CATEGORY_MULTI_PROCESS_PRO = "com_garsadex_category_multi_process_pro";
    private static final String ACTION_MULTI_PROCESS_PRO = "com_garsadex_action_multi_process_pro";
    /**
     * These extra keys are shared by sender and receiver. Renaming one on only one side makes the
     * receiver read null, -1 or false defaults.
     */
    private static final String INTENT_KEY_PROCESS_NAME = "key_process_name";
    private static final String INTENT_KEY_PROCESS_ID = "key_process_id";
    private static final String INTENT_KEY_TOPIC = "key_topic";
    private static final String INTENT_KEY_CONTENT = "key_content";
    private static final String INTENT_KEY_SEND_FROM_MAIN_PROCESS = "key_send_from_main_process";
    private static final String INTENT_KEY_SEND_ENCODE_FLAG = "key_send_encode_flag";

    /**
     * The constructor does not check this handle, so a zero value still reaches initNative and the
     * receiver is still registered. In this class, ensureNativePtr runs only in
     * doMultiProcessesAction.
     */
    private final long mNativePtr;

    public SFMultiProcessesEntry(long nativePtr) {
        this.mNativePtr = nativePtr;
        // Native setup runs before the receiver is registered, so it is done before any broadcast
        // can reach isBroadcastFlag or doMultiProcessesAction.
        initNative(this.mNativePtr);
        registerMultiProcessesReceiver();
    }

    private final SFCommonReceiverManager.SFCommonReceiverListener mSFCommonReceiverListener = new SFCommonReceiverManager.SFCommonReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null == intent) {
                SFLogN.warn2(TAG, "onReceive failed.", "intent is null");
                return;
            }
            String action = intent.getAction();
            String processName = intent.getStringExtra(INTENT_KEY_PROCESS_NAME);
            // A missing process id reads as -1, which never equals this process's own pid, so such
            // a message is treated as coming from another process.
            int processId = intent.getIntExtra(INTENT_KEY_PROCESS_ID, -1);
            String encodeFlag = intent.getStringExtra(INTENT_KEY_SEND_ENCODE_FLAG);

            // This is the package the sender set with setPackage. If none was set it is null, and
            // TextUtils.equals of the app package with null is false, so the intent is dropped.
            String callPackageName = intent.getPackage();

            SFLogN.info(TAG, "onReceive action:" + action
                            + " processName:" + processName + " processId:" + processId
                            +"  callPackageName: "+callPackageName

            );

            if (!TextUtils.equals(context.getPackageName(), callPackageName)) {
                SFLogN.info(TAG, "callPackage is not equals:" + callPackageName);
                return;
            }

            // The empty check comes before the native call, so a null or empty flag never reaches
            // isBroadcastFlag.
            if (TextUtils.isEmpty(encodeFlag)) {
                SFLogN.info(TAG, "encodeFlag is empty");
                return;
            }
            // The sending side produces the flag with getBroadcastEncodeFlag, and the native side
            // judges it here. A message whose flag fails is logged and ignored.
            if (!isBroadcastFlag(mNativePtr,encodeFlag)) {
                SFLogN.info(TAG, "encodeFlag is error:" + encodeFlag);
                return;
            }

            // 1、广播是本进程发的就忽略
            if (processId != android.os.Process.myPid()) {

                // 2、不是本进程发的广播
                // 这里处理分主进程广播 和 子进程发的广播

                boolean sendFromMainProcess = intent.getBooleanExtra(
                        INTENT_KEY_SEND_FROM_MAIN_PROCESS, false);
                String topic = intent.getStringExtra(INTENT_KEY_TOPIC);
                String content = intent.getStringExtra(INTENT_KEY_CONTENT);
                SFLogN.info(TAG, "onReceive action:" + action
                        + " sendFromMainProcess:" + sendFromMainProcess
                        + " topic:"+topic);

                // The decision works as follows. If the sender is the main process, run. If the
                // sender is a child and this process is the main one, run. If both are children,
                // skip. For example, a message from one child process is acted on by the main
                // process but not by a sibling child.
                boolean needExecSecuritySdkMethod = false;

                if (sendFromMainProcess) {
                    // 主进程发的广播，直接执行
                    needExecSecuritySdkMethod = true;
                } else {
                    // 子进程发起的广播
                    if (ProcessCompat.isMainProcess(context)) {
                        // 如果本进程是主进程，继续执行安全sdk方法
                        needExecSecuritySdkMethod = true;
                    } else {
                        // 本进程是子进程，暂时不处理，子进程间的通信需要由主进程处理转发
                        SFLogN.info(TAG, "onReceive action:" + action
                                + ", child process can not do child broadcast");
                    }
                }

                if (needExecSecuritySdkMethod == true) {
                    // doMultiProcessesAction throws RuntimeException when the handle is zero, and
                    // nothing in this listener catches it.
                    doMultiProcessesAction(topic,content);
                }

            } else {
                SFLogN.info(TAG, "onReceive action:" + action
                        + ", broadcast sent by oneself, do nothing");
            }

        }
    };

    /**
     * An intent matches only if its action is this one and every category it carries is in the
     * filter. The sender adds exactly this one category.
     */
    private void registerMultiProcessesReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(ACTION_MULTI_PROCESS_PRO);
        intentFilter
                .addCategory(CATEGORY_MULTI_PROCESS_PRO);

        SFCommonReceiverManager.getInstance().registerReceiver(
                intentFilter, mSFCommonReceiverListener);
        SFLogN.info(TAG, "registerMultiProcessesReceiver done");
    }

    private void doMultiProcessesAction(String topic, String content) {
        ensureNativePtr();
        doMultiProcessesActionNative(mNativePtr, topic, content);
    }

    private void ensureNativePtr() {
        if (mNativePtr == 0) {
            throw new RuntimeException("native引用为空! 可能原因\n1.您未初始化(请初始化)\n2.初始化失败(检查初始化时传入参数是否正确)");
        }
    }

    /**
     * Throws NullPointerException when GarsadexCore has no context. setPackage limits delivery to
     * this app's package, which the receiver checks again. The encode flag comes from native code
     * and is what isBroadcastFlag validates on the receiving side.
     */
    private void sendMultiProcessesBroadcast(String topic, String content) {
        Context context = GarsadexCore.getContext();
        if (context != null) {

            SFLogN.info(TAG, "sendMultiProcessesBroadcast call, will sendBroadcast.");

            Intent intent = new Intent();
            intent.setAction(ACTION_MULTI_PROCESS_PRO);
            intent.addCategory(CATEGORY_MULTI_PROCESS_PRO);
            intent.putExtra(INTENT_KEY_TOPIC, topic);
            intent.putExtra(INTENT_KEY_CONTENT, content);
            intent.putExtra(INTENT_KEY_PROCESS_NAME,
                    ProcessCompat.getProcessName());
            // The sender's own pid lets its own copy of the broadcast be recognised and dropped on
            // receipt.
            intent.putExtra(INTENT_KEY_PROCESS_ID, android.os.Process.myPid());
            intent.putExtra(INTENT_KEY_SEND_FROM_MAIN_PROCESS,
                    ProcessCompat.isMainProcess(context));
            intent.putExtra(INTENT_KEY_SEND_ENCODE_FLAG,
                    getBroadcastEncodeFlag(mNativePtr));
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            throw new NullPointerException("sendOnlineMsg context null");
        }
    }

    private native void initNative(long nativePtr);
    private native void doMultiProcessesActionNative(long nativePtr, String topic, String content);
    private native String getBroadcastEncodeFlag(long nativePtr);
    private native boolean isBroadcastFlag(long nativePtr, String flag);
}
