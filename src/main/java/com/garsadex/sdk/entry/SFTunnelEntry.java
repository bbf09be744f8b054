/*
 * Java-side proxy around a native tunnel object. Listeners for control, exit and status events are
 * registered through native setters, and startTunnel and stopTunnel drive the tunnel itself. Each
 * public method is synchronized and checks the handle before its native call, so concurrent calls
 * on one entry run one at a time. The handle is final and there is no release method, so a zero
 * handle makes every call throw.
 */
package com.garsadex.sdk.entry;

import com.garsadex.sdk.base.SFTunnelControlListener;
import com.garsadex.sdk.base.SFTunnelExitListener;
import com.garsadex.sdk.base.interval.TunnelStatusListener;

/**
 * Description: 隧道的入口 Java层代理类
 */
public class SFTunnelEntry {
    /**
     * Set once in the constructor and never changed; zero is accepted here and only rejected when
     * a method is called.
     */
    private final long mNativePtr;

    public SFTunnelEntry(long nativePtr) {
        mNativePtr = nativePtr;
    }

    private native void setTunnelControlListenerNative(long ptr, Object listener);

    private native void setTunnelExitListenerNative(long ptr, Object listener);

    /**
     * Backs setTunnelStateListener; the Java method and the native method use different names.
     */
    private native void setTunnelListenerNative(long ptr, Object listener);

    private native void startTunnelNative(long ptr);

    private native void stopTunnelNative(long ptr);

    /**
     * Throws a RuntimeException naming missing or failed initialisation when the handle is zero,
     * before any native call is made.
     */
    private void ensureNativePtr() {
        if (mNativePtr == 0)
            throw new RuntimeException("native引用为空! 可能原因\n" +
                    "1.您未初始化(请初始化)\n" +
                    "2.初始化失败(检查初始化时传入参数是否正确)");
    }

    /**
     * 设置隧道控制监听器
     *
     * @param listener 监听器对象
     */
    public synchronized void setTunnelControlListener(SFTunnelControlListener listener) {
        ensureNativePtr();
        // The listener is passed as a plain Object, and null is not rejected on the Java side.
        setTunnelControlListenerNative(mNativePtr, listener);
    }

    /**
     * 设置隧道退出监听器
     *
     * @param listener 监听器对象
     */
    public synchronized void setTunnelExitListener(SFTunnelExitListener listener) {
        ensureNativePtr();
        setTunnelExitListenerNative(mNativePtr, listener);
    }

    /**
     * 设置隧道状态监听器
     *
     * @param listener 监听器对象
     */
    public synchronized void setTunnelStateListener(TunnelStatusListener listener) {
        ensureNativePtr();
        setTunnelListenerNative(mNativePtr, listener);
    }

    /**
     * 开启隧道
     */
    public synchronized void startTunnel() {
        ensureNativePtr();
        startTunnelNative(mNativePtr);
    }

    /**
     * 停止隧道
     */
    public synchronized void stopTunnel() {
        ensureNativePtr();
        stopTunnelNative(mNativePtr);
    }
}
