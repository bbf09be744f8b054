package com.garsadex.sdk.entry;

import android.java.com.sangfor.sdk.utils.SPUtil;
import android.text.TextUtils;

import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFSDKType;
import com.garsadex.sdk.base.serverselector.ServerInfo;
import com.garsadex.sdk.base.serverselector.ServerLine;

/**
 * Description: 服务器自动选择工具
 */
public class SFServerSelector {
    private static final String TAG = "SFServerSelector";

    /** 默认超时时间 */
    public static final int DEFAULT_TIMEOUT = 15;

    /**
     * The constructor is private and only create calls it, after rejecting a zero handle, so every
     * instance starts with a non-zero value; destoryInstance sets it back to zero.
     */
    private long mNativePtr;

    private static native long createNative(String configFilePath, Object cb);

    private native void cancelNative(long ptr);

    private native void destoryInstanceNative(long ptr);

    private native void executeNative(long ptr, int timeout);

    private native void setFilterHandlerNative(long ptr, Object cb);

    /**
     * 获取从sharedPreference中读到的最近一次选择的服务器类型
     *
     * @return 服务器类型
     */
    public static synchronized SFSDKType getLastServerType() {
        SFSDKType result = SFSDKType.SDK_TYPE_UNKNOWN;
        // The stored value comes back as Object. Anything that is not an Integer leaves the result
        // at SDK_TYPE_UNKNOWN.
        Object temp = SPUtil.get("SP_LAST_SERVER_TYPE_KEY", result.intValue());

        if (temp instanceof Integer)
            result = SFSDKType.valueOf((int) temp);

        return result;
    }

    /**
     * 存最近一次选择的服务器类型到sharedPreference中
     *
     * @param type 服务器类型
     */
    public static synchronized void setLastServerType(SFSDKType type) {
        // type must be non-null. It is stored as its int value so that getLastServerType can map
        // it back through SFSDKType.valueOf.
        SPUtil.put("SP_LAST_SERVER_TYPE_KEY", type.intValue());
    }

    private SFServerSelector(long nativePtr) {
        mNativePtr = nativePtr;
    }

    /**
     * 创建服务器选择器
     *
     * @param cb 回调
     * @return 服务器选择器，创建失败时为null
     */
    public static synchronized SFServerSelector create(String configFilePath,Callback cb) {
        // A null or empty path throws, but a zero handle from native returns null, so callers must
        // handle both outcomes.
        if (TextUtils.isEmpty(configFilePath))
            throw new IllegalArgumentException("参数不能为空！");

        long nativePtr = createNative(configFilePath,cb);
        if(nativePtr == 0L) return null;
        return new SFServerSelector(nativePtr);
    }

    private void ensureNativePtr() {
        if (mNativePtr == 0)
            throw new RuntimeException("native引用为空! 可能原因\n" +
                    "1.您未初始化(请初始化)\n" +
                    "2.初始化失败(检查初始化时传入参数是否正确)");
    }

    /**
     * 取消服务器选择
     */
    public synchronized void cancel() {
        ensureNativePtr();
        cancelNative(mNativePtr);
    }

    /**
     * 销毁实例
     */
    public synchronized void destoryInstance() {
        if(mNativePtr != 0L) {
            destoryInstanceNative(mNativePtr);
            mNativePtr = 0L;
        }
    }

    /**
     * 开始服务器选择
     *
     * @param timeout 超时时间
     */
    public synchronized void execute(int timeout) {
        // timeout is passed through unchanged. DEFAULT_TIMEOUT is 15.
        ensureNativePtr();
        executeNative(mNativePtr,timeout);
    }

    /**
     * 设置过滤器
     *
     * @param cb 回调
     */
    public synchronized void setFilterHandler(FilterCallback cb) {
        ensureNativePtr();
        setFilterHandlerNative(mNativePtr,cb);
    }

    /**
     * Passed to native code as a plain Object and invoked from there with each candidate line.
     */
    public interface FilterCallback {
        /**
         * 服务器线路选择结果
         *
         * @param preLine 线路
         */
        void onResult(ServerLine preLine);
    }

    /**
     * Handed to native code at creation as a plain Object, so it must be ready before create
     * returns.
     */
    public interface Callback {
        /**
         * 服务器选择完成
         *
         * @param error 结果信息
         * @param selectedHostInfo 服务器信息
         */
        void onResult(SFBaseMessage error, ServerInfo selectedHostInfo);
    }
}
