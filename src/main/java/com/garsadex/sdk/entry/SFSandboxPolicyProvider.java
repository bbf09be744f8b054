/*
 * Wraps a native sandbox-policy instance whose handle is passed in at construction, and forwards
 * queries for the safe-app list, the config map, the main package name and per-identifier policy
 * to native methods. Every query first checks the handle through ensureNativePtr and throws once
 * it is zero. destory releases the native instance and zeroes the handle, so later queries fail
 * with that exception. All public methods are synchronized on the instance, so a destroy cannot
 * overlap a query that is using the handle.
 */
package com.garsadex.sdk.entry;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Description: 沙箱策略提供者
 */
public class SFSandboxPolicyProvider {
    /**
     * Handle to the native instance; zero means not initialised or already destroyed. The
     * constructor accepts zero, so a provider built with 0 fails on its first query.
     */
    private long mNativePtr;

    public SFSandboxPolicyProvider(long nativePtr) {
        mNativePtr = nativePtr;
    }

    private native void destoryInstanceNative(long ptr);

    private native String[] getAllSafeAppNative(long ptr);

    private native Map<String, String> getConfigNative(long ptr);

    private native String getMainAppPackageNameNative(long ptr);

    private native String getSecurityPolicyWithIdentifierNative(long ptr, String identifier);

    /**
     * Guard shared by every query: it throws a RuntimeException whose message gives missing or
     * failed initialisation as the likely causes.
     */
    private void ensureNativePtr() {
        if (mNativePtr == 0)
            throw new RuntimeException("native引用为空! 可能原因\n" +
                    "1.您未初始化(请初始化)\n" +
                    "2.初始化失败(检查初始化时传入参数是否正确)");
    }

    /**
     * 销毁实例
     */
    public synchronized void destory() {
        // A second destroy sees zero and does nothing, so repeated calls are harmless.
        if (mNativePtr != 0L) {
            destoryInstanceNative(mNativePtr);
            // Zeroing after release makes later queries throw in ensureNativePtr rather than hand
            // a released handle to native code.
            mNativePtr = 0L;
        }
    }

    /**
     * 获取全部安全应用
     *
     * @return 全部安全应用
     */
    public synchronized List<String> getAllSafeApp() {
        ensureNativePtr();
        // Arrays.asList wraps the returned array in a fixed-size list, so callers cannot add or
        // remove entries. A null array would make asList throw NullPointerException.
        return Arrays.asList(getAllSafeAppNative(mNativePtr));
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息字典
     */
    public synchronized Map<String, String> getConfig() {
        ensureNativePtr();
        return getConfigNative(mNativePtr);
    }

    /**
     * 获取主程序包名
     *
     * @return 主程序包名
     */
    public synchronized String getMainAppPackageName() {
        ensureNativePtr();
        return getMainAppPackageNameNative(mNativePtr);
    }

    /**
     * 获取识别标识对应的安全策略
     *
     * @param identifier 识别标识
     * @return 安全策略
     */
    public synchronized String getSecurityPolicyWithIdentifier(String identifier) {
        ensureNativePtr();
        // Null and empty identifiers are rejected with IllegalArgumentException before any native
        // call. The handle check runs first, so a destroyed provider reports that error instead.
        if (TextUtils.isEmpty(identifier))
            throw new IllegalArgumentException("参数不能为空！");
        return getSecurityPolicyWithIdentifierNative(mNativePtr, identifier);
    }
}
