/*
 * Exposes online-state queries and changes on a native instance, and keeps that state in step
 * across the app's processes through broadcasts. Construction registers a state listener that
 * broadcasts an online message whenever this process goes online, registers receivers for query
 * and state-change broadcasts, and then broadcasts a query. A process that gets a query replies
 * with an online message if it is online itself. A process that gets an online message while not
 * online either lets the optional SFSdkInitCheckListener take over or switches itself online
 * without a request. One shared listener serves both receivers; it ignores broadcasts from its own
 * process, and ignores everything while isaTrustChannelProcess is true.
 */
package com.garsadex.sdk.entry;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.SFSecuritySDKFactory;
import com.garsadex.sdk.base.SFOnlineState;
import com.garsadex.sdk.base.SFOnlineStateListener;
import com.garsadex.sdk.base.SFSDKType;
import com.garsadex.sdk.base.SFSdkInitCheckListener;
import com.garsadex.sdk.base.receiver.SFCommonReceiverManager;
import com.garsadex.sdk.utils.ProcessCompat;
import com.garsadex.sdk.utils.SFLogN;

import java.util.Map;

/**
 * SDK在线状态相关入口，主要包含在线、离线、查询等. <br>
 * SDK的获取，请参考SFSecuritySDKFactory
 */
public class SFOnlineEntry {
    
    /**
     * The senders write these extra keys and the shared receiver reads them; both sides use the
     * same constants.
     */
    private static final String KEY_PROCESS_NAME = "key_process_name";
    private static final String KEY_PROCESS_ID = "key_process_id";
    private static final String KEY_IS_ONLINE = "key_is_online";
    private static final String KEY_SFSDK_TYPE = "key_sfsdk_type";


    private static final String TAG = "SFOnlineEntry";
    /**
     * The state-change message uses an action plus a category, while the query uses an action
     * only. The two filters below match exactly these combinations, so adding a category to the
     * query intent alone would stop its delivery.
     */
    private static final String ACTION_ONLINE_STATE_CHANGE = "com_garsadex_process_msg_action_online_state_chagne";
    private static final String ACTION_QUERY_ONLINE_STATE = "com_garsadex_process_msg_action_qeury_online_state";
    private static final String CATEGORY_ONLINE_MSG = "com_garsadex_online_msg_catagory";
    
    /**
     * Stays null until setSFSdkInitCheckListener is called. While it is null, every online message
     * that calls for a change leads to changeOnlineStateWithoutRequest.
     */
    private SFSdkInitCheckListener mSFSdkInitCheckListener = null;
    /**
     * 获取用户信息相关字符串
     */
    public static final String KEY_USERINFO_DISPLAY_NAME = "data.displayName";    
    /**
     * Keys a caller looks up in the map returned by getOnlineInfo.
     */
    public static final String KEY_USERINFO_PHONE = "data.userInfo.phone";
    
    /**
     * 构造函数. <br>
     * 
     * @param nativePtr native指针
     */
    public SFOnlineEntry(long nativePtr) {
    	mNativePtr = nativePtr;
    	
    	// Order matters here. The state listener announces this process going online. Both
    	// receivers are registered before the query is sent, so replies from processes that are
    	// already online can be received. sendQueryOnlineStateMsg throws when GarsadexCore has no
    	// context, which fails construction.
    	SFSecuritySDKFactory.getInstance().getSecuritySDK().registerOnlineStateListener(new SFOnlineStateListener() {
			
			@Override
			public void onOnlineStateChanged(SFOnlineState state) {
				SFLogN.info(TAG, "onOnlineStateChanged call, state is "+state.toInit());
				// Only the change to online is broadcast. Going offline sends nothing, so other
				// processes do not learn of it through this class.
				if (state == SFOnlineState.ONLINE_STATE_ONLINE) {
					sendOnlineMsg(true);
				}
			}
		});
    	
    	registerQueryOnlineStateMsgReceiver();
    	registerOnlineMsgReceiver();
    	sendQueryOnlineStateMsg();
    	
    	
    }
    
	private void ensureNativePtr() {
		if (mNativePtr == 0) {
			throw new RuntimeException("native引用为空! 可能原因\n1.您未初始化(请初始化)\n2.初始化失败(检查初始化时传入参数是否正确)");
		}
	}
    
	/**
	 * 查询当前在线状态，未认证成功时返回离线. <br>
	 * 
	 * @return 当前在线状态
	 * 
	 */
	public synchronized SFOnlineState queryState() {
		ensureNativePtr();
		// Authentication is checked first, so an unauthenticated process reports offline whatever
		// the native state is. doActionForOnlineStateChange then treats such a process as not
		// online.
		if (!SFSecuritySDKFactory.getInstance().getSecuritySDK().getAuthEntry().isAuthOk()) {
			SFLogN.info(TAG, "current is not auth ok, return offline.");
			return SFOnlineState.ONLINE_STATE_OFFLINE;
		}
		return SFOnlineState.valueOfInt(queryStateNative(mNativePtr));
	}
	
	/**
	 * 修改在线状态. <br>
	 */
	public synchronized void changeOnlineState(SFOnlineState state) {
		ensureNativePtr();
		changeOnlineStateNative(mNativePtr, state.toInit());
	}
	
	/**
	 * 不通过请求修改当前SDK在线状态, 设置在线 、离线状态. <br>
	 * 
	 * @param state SFOnlineState.ONLINE_STATE_OFFLINE(离线) or ONLINE_STATE_ONLINE(在线)
	 *            
	 */
	public synchronized void changeOnlineStateWithoutRequest(SFOnlineState state) {
	    ensureNativePtr();
	    // The receiver uses this to follow another process online without sending a request of its
	    // own. A null state throws NullPointerException at toInit.
	    changeOnlineStateWithoutRequestNative(mNativePtr, state.toInit());
	}
	
	/**
	 * 设置是否允许SDK切线后自动上线. <br>
	 * 
	 * @param enable true:允许自动上线 false:禁止自动上线
	 * 
	 */
	public synchronized void setAutoOnlineEnable(boolean enable) {
	    ensureNativePtr();
	    setAutoOnlineEnableNative(mNativePtr, enable);
	}
	
	/**
     * 获取认证后得到的在线信息. <br>
     * 
     * @see #KEY_USERINFO_DISPLAY_NAME "data.displayName"
     * @see #KEY_USERINFO_PHONE "data.userInfo.phone"
     * @return 认证后得到的在线信息
     */
    public synchronized Map<String, String> getOnlineInfo() {
        ensureNativePtr();
        return getOnlineInfoNative(mNativePtr);
    }
    
    /**
     * The result is true when any bit of the mask is set in the SDK flags. For example, flags with
     * only that bit set give true, and flags of 0 give false.
     */
    private boolean isaTrustChannelProcess() {
    	boolean result = false;
    	long flags = SFSecuritySDKFactory.getInstance().
    			getSecuritySDK().getFlags();
    	// aTrust通道进程标志位
    	if ((flags & 0x400000) != 0) {
    		result = true;
    	}
    	return result;
    }
    
    private final SFCommonReceiverManager.SFCommonReceiverListener mSFCommonReceiverListener = new SFCommonReceiverManager.SFCommonReceiverListener() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (null == intent) {
				SFLogN.warn2(TAG, "onReceive failed.", "intent is null");
				return;
			}
			
			// This is checked before any extras are read, so such a process ignores both kinds of
			// message. It is re-evaluated on each broadcast rather than cached.
			if (isaTrustChannelProcess()) {
				SFLogN.info(TAG, "is atrust channel process, do nothing");
				return;
			}
			
			String action = intent.getAction();
			String processName = intent.getStringExtra(KEY_PROCESS_NAME);
			int processId = intent.getIntExtra(KEY_PROCESS_ID, -1);
			
			
			SFLogN.info(TAG, "onReceive action:"+action
					+ " processName:"+processName + " processId:"+processId);
			
			// A missing process id reads as -1, which never matches this process's pid, so such a
			// broadcast is handled as coming from another process.
			if (processId != android.os.Process.myPid()) {
				// 不是本进程发的广播
				if (ACTION_ONLINE_STATE_CHANGE.equals(action)) {
					doActionForOnlineStateChange(intent);
				} else if (ACTION_QUERY_ONLINE_STATE.equals(action)) {
					doActionForQueryOnlinState();
				} else {
					SFLogN.warn2(TAG, "receive action, but do nothing, action is "+action, "can do nothing for this action.");
				}
				
			} else {
				// 本进程发的广播
				SFLogN.info(TAG, "broadcast sent by oneself, do nothing");
			}
		}
    };
    
    /**
     * queryState is reached through the factory's SDK. Any exception, including the
     * RuntimeException for a zero handle, is logged and swallowed, so a failed query sends no
     * reply.
     */
    private void doActionForQueryOnlinState(){
    	try {
			SFOnlineState onlineState = SFSecuritySDKFactory.getInstance().getSecuritySDK().getOnlineEntry().queryState();
			SFLogN.info(TAG, "doActionForQueryOnlinState call, will sendOnlineMsg for ACTION_QUERY_ONLINE_STATE, onlineState is "+onlineState.toInit());
			// Only an online process replies; an offline one stays silent. The querying process
			// therefore hears nothing when no other process is online.
			if (onlineState == SFOnlineState.ONLINE_STATE_ONLINE) {
				sendOnlineMsg(true);
			}
		} catch (Exception e) {
			SFLogN.warn2(TAG, "onReceive failed.", "doActionForQueryOnlinState exception occured, msg:"+e.getMessage());
		}
    }
    
    /**
     * A state change is wanted only when the message says online and this process is not online.
     * For example, isOnline=true with a current state of OFFLINE gives true, while isOnline=false
     * never leads to a change, so offline messages have no effect here.
     */
    private void doActionForOnlineStateChange(Intent intent){
    	try {
			boolean shouldChangeOnlineState = false;
			boolean isOnline = intent.getBooleanExtra(KEY_IS_ONLINE, false);
			
			SFOnlineState currentOnlineState = queryState();
			
			if (isOnline) {
				if (currentOnlineState == SFOnlineState.ONLINE_STATE_ONLINE) {
					// 如果当前进程处于在线状态，则不需切换在线状态
					shouldChangeOnlineState = false;
				} else {
					shouldChangeOnlineState = true;
				}
			}
			
			SFLogN.info(TAG, "doActionForOnlineStateChange call, isOnline: "
					+isOnline+"  currentOnlineState: "+currentOnlineState
					+"  shouldChangeOnlineState: "+shouldChangeOnlineState);
			
			if (shouldChangeOnlineState) {
				
				// 取出广播中的sdk类型，交给应用方判断是否需要重新初始化
				int sdkType = intent.getIntExtra(KEY_SFSDK_TYPE, SFSDKType.SDK_TYPE_UNKNOWN.intValue());
				SFSDKType otherSdkType = SFSDKType.valueOf(sdkType);
				
				// The result stays false when no listener is set, so by default the code takes the
				// changeOnlineStateWithoutRequest path.
				boolean checkReinitResult = false;
				if (mSFSdkInitCheckListener != null) {
					checkReinitResult = mSFSdkInitCheckListener.checkToReInitSDKAndOnline(otherSdkType);
				}
				if (checkReinitResult == true) {
					//返回true 则不再由此处切换在线状态
					SFLogN.info(TAG, "doActionForOnlineStateChange call, checkToReInitSDKAndOnline return true.");
				} else {
					SFLogN.info(TAG, "doActionForOnlineStateChange call, will exec changeOnlineStateWithoutRequest.");
					changeOnlineStateWithoutRequest(SFOnlineState.ONLINE_STATE_ONLINE);
				}
			}
		
		} catch (Exception e) {
			// Exceptions from queryState, from the listener or from the state change are all
			// caught here. A failure only logs and leaves the state unchanged.
			SFLogN.warn2(TAG, "onReceive failed.", "changeOnlineStateWithoutRequest exception occured, msg:"+e.getMessage());
		}
    }
    
    /**
     * This filter has no category, which matches the query intent that sets none. A query intent
     * carrying any category would not match.
     */
    private void registerQueryOnlineStateMsgReceiver() {
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(ACTION_QUERY_ONLINE_STATE);
    	
    	SFCommonReceiverManager.getInstance().registerReceiver(intentFilter, mSFCommonReceiverListener);
    	
    	SFLogN.info(TAG, "registerQueryOnlineStateMsgReceiver done");
    }
    
    /**
     * Public, so it can be called again later to ask other processes for their state. A null
     * context throws NullPointerException.
     */
    public void sendQueryOnlineStateMsg() {
    	Context context = GarsadexCore.getContext();
    	if (context != null) {
    		
    		
            Intent intent = new Intent();
            intent.setAction(ACTION_QUERY_ONLINE_STATE);
            intent.putExtra(KEY_PROCESS_NAME, ProcessCompat.getProcessName());
            intent.putExtra(KEY_PROCESS_ID, android.os.Process.myPid());
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            
            SFLogN.info(TAG, "sendQueryOnlineStateMsg call");
    	} else {
    		throw new NullPointerException("sendQueryOnlineStateMsg context null");
    	}
    }
    
    /**
     * Registers the same listener a second time with a different filter. The listener tells the
     * two kinds of message apart by their action.
     */
    private void registerOnlineMsgReceiver() {
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(ACTION_ONLINE_STATE_CHANGE);
    	intentFilter.addCategory(CATEGORY_ONLINE_MSG);
    	
    	SFCommonReceiverManager.getInstance().registerReceiver(intentFilter, mSFCommonReceiverListener);
    	SFLogN.info(TAG, "registerOnlineMsgReceiver done");
    }
    
    /**
     * Only ever called with true in this class. The sender's SDK type travels with the message so
     * receivers can pass it to SFSdkInitCheckListener. Throws NullPointerException when
     * GarsadexCore has no context.
     */
    private void sendOnlineMsg(boolean isOnline) {
    	Context context = GarsadexCore.getContext();
    	if (context != null) {
    		
    		SFLogN.info(TAG, "sendOnlineMsg call");
    		
            Intent intent = new Intent();
            intent.setAction(ACTION_ONLINE_STATE_CHANGE);
            intent.addCategory(CATEGORY_ONLINE_MSG);
            intent.putExtra(KEY_IS_ONLINE, isOnline);
            intent.putExtra(KEY_SFSDK_TYPE, SFSecuritySDKFactory.getInstance().getSecuritySDK().getSdkType().intValue());
            intent.putExtra(KEY_PROCESS_NAME, ProcessCompat.getProcessName());
            intent.putExtra(KEY_PROCESS_ID, android.os.Process.myPid());
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
    	} else {
    		throw new NullPointerException("sendOnlineMsg context null");
    	}
    }
    
    /**
     * 设置SFSdkInitCheckListener
     * 
     * @param listener 保存SFSdkInitCheckListener 
     * 
     */
    public void setSFSdkInitCheckListener(SFSdkInitCheckListener listener) {
        // The listener can be replaced, or cleared with null, at any time. The next online message
        // that calls for a change uses whichever listener is set at that moment.
        mSFSdkInitCheckListener = listener;
    }


    /**
     * The constructor does not check this handle, so a zero value still registers the receivers
     * and sends the query. Only the public state methods throw for it later.
     */
    private final long mNativePtr;
    private native int queryStateNative(long nativePtr);
    private native void changeOnlineStateNative(long nativePtr, int onlineState);
    private native void changeOnlineStateWithoutRequestNative(long nativePtr, int onlineState);
    private native void setAutoOnlineEnableNative(long nativePtr, boolean result);

    private native Map<String, String> getOnlineInfoNative(long nativePtr);
}
