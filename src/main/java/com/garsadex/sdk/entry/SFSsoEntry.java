/*
 * Java-side proxy for a native SSO object whose handle is fixed at construction. Each public
 * method checks the handle and forwards its arguments unchanged to the matching native method,
 * returning the native string result as is. Only ssoDecode and ssoEncode are synchronized, so the
 * other calls can run at the same time on one handle. The hrStr argument is passed through
 * untouched to the decode, encode, token, status and upload calls.
 */
package com.garsadex.sdk.entry;

/**
 * Description: SSO接入Java层代理类
 */
public class SFSsoEntry {
    private static final String TAG = "SFSsoEntry";
    /**
     * Final and never cleared, since there is no release method here. A zero value given to the
     * constructor therefore makes every call throw for the life of the object.
     */
    private final long mNativePtr;

    public SFSsoEntry(long nativePtr) {
        mNativePtr = nativePtr;
    }

    private native String getCustomFileNameNative(long ptr);

    private native String getSSOPasswordNative(long ptr);

    private native String getSSOUserNameNative(long ptr);

    private native String ssoDecodeNative(long ptr, String userName, String hrStr);

    private native String ssoEncodeNative(long ptr, String userName, String hrStr);

    private native String ssoForVerifyCodeNative(long ptr, String userName);

    private native String ssoGetMpTokenNative(long ptr, String hrStr);

    private native String ssoGetSsoInfoNative(long ptr);

    private native String ssoQueryStatusNative(long ptr, String hrStr);

    private native String ssoUploadSsoInfoNative(long ptr, String userName, String password,
                                                     String hrStr);

    /**
     * Throws a RuntimeException naming missing or failed initialisation when the handle is zero.
     * Every public method calls it before its native call.
     */
    private void ensureNativePtr() {
        if (mNativePtr == 0)
            throw new RuntimeException("native引用为空! 可能原因\n" +
                    "1.您未初始化(请初始化)\n" +
                    "2.初始化失败(检查初始化时传入参数是否正确)");
    }

    /**
     * 获取SSO自定义文件名称
     *
     * @return SSO自定义文件名称
     */
    public String getCustomFileName() {
        ensureNativePtr();
        return getCustomFileNameNative(mNativePtr);
    }

    /**
     * 取SSO客户端记录的用户密码
     *
     * @return 用户密码
     */
    public String getSSOPassword() {
        ensureNativePtr();
        return getSSOPasswordNative(mNativePtr);
    }

    /**
     * 取SSO客户端记录的用户名
     *
     * @return 返回用户名
     */
    public String getSSOUserName() {
        ensureNativePtr();
        return getSSOUserNameNative(mNativePtr);
    }

    /**
     * SSO解密文本
     *
     * @param input 加密文本
     * @return 解密文本
     */
    public synchronized String ssoDecode(String input, String hrStr) {
        // Synchronized on this instance, so a decode and an encode on the same entry never run at
        // once; the other methods here take no lock.
        ensureNativePtr();
        return ssoDecodeNative(mNativePtr, input, hrStr);
    }

    /**
     * SSO加密文本
     *
     * @param input 文本
     * @return 加密文本
     */
    public synchronized String ssoEncode(String input, String hrStr) {
        ensureNativePtr();
        return ssoEncodeNative(mNativePtr, input, hrStr);
    }

    /**
     * 请求验证码
     *
     * @param userName 用户名
     */
    public String ssoForVerifyCode(String userName) {
        // The user name is not checked on the Java side; null or empty values go straight to
        // native code.
        ensureNativePtr();
        return ssoForVerifyCodeNative(mNativePtr, userName);
    }

    /**
     * ssoGetMpToken
     *
     * @return mp_token
     */
    public String ssoGetMpToken(String hrStr) {
        ensureNativePtr();
        return ssoGetMpTokenNative(mNativePtr, hrStr);
    }

    /**
     * ssoGetSsoInfo
     *
     * @return sso信息
     */
    public String ssoGetSsoInfo() {
        ensureNativePtr();
        return ssoGetSsoInfoNative(mNativePtr);
    }

    /**
     * ssoQueryStatus
     */
    public String ssoQueryStatus(String hrStr) {
        ensureNativePtr();
        return ssoQueryStatusNative(mNativePtr, hrStr);
    }

    /**
     * ssoUploadSsoInfo，上传SSO信息
     *
     * @param userName 用户名
     * @param password 密码
     */
    public String ssoUploadSsoInfo(String userName, String password, String hrStr) {
        // User name, password and hrStr are forwarded unvalidated, in that order, to the native
        // upload call, and its string result is returned unchanged.
        ensureNativePtr();
        return ssoUploadSsoInfoNative(mNativePtr, userName, password, hrStr);
    }
}
