/*
 * Forwards requests to start and cancel line selection to a native instance through a final long
 * handle. Each call is synchronized and throws RuntimeException when the handle is zero.
 */
package com.garsadex.sdk.entry;

/**
 * 线路选择相关入口. <br>
 */
public class SFLineEntry {
	/**
	 * 构造函数. <br>
	 * 
	 * @param nativePtr native指针
	 */
	public SFLineEntry(long nativePtr) {
		mNativePtr = nativePtr;
	}
	/**
	 * 取消已经启动的流程.
	 */
	public synchronized void cancel() {
		ensureNativePtr();
		cancelNative(mNativePtr);
	}
	private void ensureNativePtr() {
		if (mNativePtr == 0) {
			throw new RuntimeException("native引用为空! 可能原因\n1.您未初始化(请初始化)\n2.初始化失败(检查初始化时传入参数是否正确)");
		}
	}
	/**
	 * 使用选中的线路开始选线流程.
	 * 
	 * @param lineId  当前选中LineId
	 */
	public synchronized void startSelectLine(String lineId) {
		ensureNativePtr();
		startSelectLineNative(mNativePtr, lineId);
	}
	/**
	 * Final, so a zero passed to the constructor keeps every method failing for the whole life of
	 * the object.
	 */
	private final long mNativePtr;
	private native void cancelNative(long nativePtr);
	private native void startSelectLineNative(long nativePtr,String lineId);
}
