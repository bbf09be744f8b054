/*
 * Wraps a native secondary-authentication instance held as a long handle. Each public method is
 * synchronized, checks that the handle is non-zero and passes it, with its arguments, to a
 * matching native method. A caller sets a result listener, submits inputs with doSecondaryAuth,
 * may ask for a new random or SMS code, and may cancel. destory frees the native instance and
 * zeroes the handle, after which every method except destory throws RuntimeException.
 */
package com.garsadex.sdk.entry;

import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFRegetRandCodeListener;
import com.garsadex.sdk.base.SFRegetSmsListener;

import java.util.HashMap;

/**
 * 增强认证入口类. <br>
 * 
 */
public class SFEnhanceAuthEntry {
    
	/**
	 * 构造函数. <br>
	 * 
	 * @param nativePtr native指针
	 */
	public SFEnhanceAuthEntry(long nativePtr) {
		mNativePtr = nativePtr;
	}
	
	/**
	 * Guards every native call here. A zero handle means the constructor was given no native
	 * instance, or destory has already run.
	 */
	private void ensureNativePtr() {
		if (mNativePtr == 0) {
			throw new RuntimeException("native引用为空! 可能原因\n1.您未初始化(请初始化)\n2.初始化失败(检查初始化时传入参数是否正确)");
		}
	}
	
	/**
	 * 执行二次认证. <br>
	 * 
	 * @param authType 二次认证类型
	 * @param inputs 用户输入内容
	 * @return 是否请求成功 true:请求成功,可通过AuthResultListener拿到回调 false:发起二次认证失败
	 */
	public synchronized boolean doSecondaryAuth(SFAuthType authType, HashMap<String, String> inputs)
	{
	    ensureNativePtr();
		// The enum reaches the native side as its int value. A null authType throws
		// NullPointerException here, after the handle check has passed.
		return doSecondaryAuthNative(mNativePtr, authType.intValue(), inputs);
	}
	
	/**
	 * 重新获取验证码. <br>
	 * 
	 * @param listener 获取结果回调
	 */
	public synchronized void reGetRandCode(SFRegetRandCodeListener listener)
	{
	    ensureNativePtr();
		reGetRandCodeNative(mNativePtr, listener);
	}
	
	/**
	 * 重新获取短信码. <br>
	 * 
	 * @param listener 获取结果回调
	 */
	public synchronized void reGetSmsCode(SFRegetSmsListener listener)
	{
	    ensureNativePtr();
		reGetSmsCodeNative(mNativePtr, listener);
	}
	
	/**
	 * 取消认证. <br>
	 * 
	 */
	public synchronized void cancel()
	{
	    ensureNativePtr();
		cancelNative(mNativePtr);
	}
	
	/**
	 * 销毁. <br>
	 * 
	 */
	public synchronized void destory()
	{
	    // Zeroing the handle after release makes a second destory call do nothing, instead of
	    // releasing the same native instance twice.
	    if (mNativePtr != 0) {
	        destoryInstanceNative(mNativePtr);
	        mNativePtr = 0;
	    }
	}
	
	/**
	 * 设置提交二次认证后返回的回调. <br>
	 * 
	 * @param listener 返回回调
	 */
	public synchronized void setAuthResultListener(SFAuthResultListener listener)
	{
	    ensureNativePtr();
	    setAuthResultListenerNative(mNativePtr, listener);
	}

	private long mNativePtr;
	private native boolean doSecondaryAuthNative(long nativePtr, int authType, HashMap<String, String> inputs);
	private native void reGetRandCodeNative(long nativePtr, Object listener);
	private native void reGetSmsCodeNative(long nativePtr, Object listener);
	private native void cancelNative(long nativePtr);
	private native void destoryInstanceNative(long nativePtr);
	private native void setAuthResultListenerNative(long nativePtr, Object listener);
}
