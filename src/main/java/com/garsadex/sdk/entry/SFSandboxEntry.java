/*
 * Forwards sandbox configuration updates and single-policy updates to a native instance through a
 * long handle, returning the native success flags. Each public method is synchronized and throws
 * RuntimeException on a zero handle. getPolicyProvider wraps the native provider handle in a new
 * SFSandboxPolicyProvider on each call.
 */
package com.garsadex.sdk.entry;

/**
 * 沙箱相关操作入口
 */
public class SFSandboxEntry {

    public SFSandboxEntry(long nativePtr) {
        mNativePtr = nativePtr;
    }

    /**
     * 更新沙箱配置
     */
    public synchronized boolean updateConfig(String configuration) {
        ensureNativePtr();
        return updateConfigNative(mNativePtr, configuration);
    }

    /**
     * 更新具体的某一个沙箱
     */
    public synchronized boolean updatePolicy(String policyId) {
        ensureNativePtr();
        return updatePolicyNative(mNativePtr, policyId);
    }

    /**
     * 获取沙箱策略提供者
     */
    public synchronized SFSandboxPolicyProvider getPolicyProvider() {
        ensureNativePtr();
        long nativePolicyProvider = getPolicyProviderNative(mNativePtr);
        // A zero provider handle is returned as null rather than as an object holding a zero
        // handle, so callers must check for null.
        if (nativePolicyProvider == 0) return null;
        return new SFSandboxPolicyProvider(nativePolicyProvider);
    }

    private void ensureNativePtr() {
        if (mNativePtr == 0) {
            throw new RuntimeException("native引用为空! 可能原因\n1.您未初始化(请初始化)\n2.初始化失败(检查初始化时传入参数是否正确)");
        }
    }

    private final long mNativePtr;

    private native boolean updateConfigNative(long nativePtr, String configuration);

    private native boolean updatePolicyNative(long nativePtr, String policyId);

    private native long getPolicyProviderNative(long nativePtr);

}
