/*
 * Wraps one native file download. asynStart passes the params, a wrapping completion callback and
 * the caller's progress callback to native download, and stores the returned request pointer. On
 * completion the wrapper saves the response, forwards it to the caller's callback, then destroys
 * the native request. cancel cancels and destroys it, and both paths clear the pointer under the
 * object's monitor. The static proxy methods cast an untyped callback to SFCallback and invoke it
 * with either a response or a (now, total) pair, logging failures.
 */
package com.garsadex.sdk.atrust.nativeFileDownload;

import com.garsadex.sdk.base.SFCallback;
import com.garsadex.sdk.utils.SFLogN;

import java.util.HashMap;

public class DownloadRequest {

    private final static String TAG = "DownloadRequest.java";
    private DownloadResponse mResponse;

    /**
     * Zero means there is no live native request; the field is written by asynStart without the
     * lock and read by the synchronized methods.
     */
    private volatile long mNativeRequestPtr;

    private SFCallback mRequestCallback;
    private SFCallback mProgressCallback;
    private DownloadParams mParams;

    private native long download(DownloadParams params, Object Callback, Object mProgressCallback);

    private native void destroy(long requestPtr);

    /**
     * Checking and clearing the pointer under the monitor makes a second destroy, or one after
     * cancel, do nothing.
     */
    private synchronized void destroy() {
        if(mNativeRequestPtr != 0) {
            destroy(mNativeRequestPtr);
            mNativeRequestPtr = 0;
        }
    }

    private native void cancel(long requestPtr);

    /**
     * After cancel the pointer is zero, so the destroy in a later completion callback does
     * nothing.
     */
    public synchronized void cancel() {
        if (mNativeRequestPtr == 0) {
            return;
        }
        cancel(mNativeRequestPtr);
        destroy(mNativeRequestPtr);
        mNativeRequestPtr = 0;
    }

    public DownloadRequest(DownloadParams params, SFCallback requestCallback, SFCallback progressCallback) {
        mParams = params;
        mRequestCallback = requestCallback;
        mProgressCallback = progressCallback;
    }

    /**
     * A failed response is logged as a warning but still passed to the callback.
     */
    public static void SdpDownloadFileProxyCallback(final DownloadResponse response, final Object callback) {
        if (null != callback) {
            try {
                if (!response.isSuccess()) {
                    SFLogN.warn(TAG, "SdpDownloadFileProxyCallback " + " errorInfo: " + response.getErrInfo() + ", " + " url: " + response.getUrl());
                }

                SFCallback sdpCallback = (SFCallback) callback;
                sdpCallback.invoke(response);
                SFLogN.debug(TAG, "callback completed! url = " + response.getUrl());
            } catch (Throwable t) {
                SFLogN.error(TAG, "callback invoke failed!" + ", url=" + response.getUrl() + t.getMessage());
            }
        } else {
            SFLogN.error(TAG, "callback from C++ but it is empty!");
        }
    }

    /**
     * Passes now and total to invoke in that order, both as received.
     */
    public static void SdpDownloadFileProxyProgressCallback(final long now, final long total, final Object callback) {
        if (null != callback) {
            try {
                SFCallback sdpCallback = (SFCallback) callback;
                sdpCallback.invoke(now, total);
                SFLogN.debug(TAG, "Progress callback , now:" + now + " total = " + total);
            } catch (Throwable t) {
                SFLogN.error(TAG, "Progress callback invoke failed!" + t.getMessage());
            }
        } else {
            SFLogN.error(TAG, "Progress callback from C++ but it is empty!");
        }
    }

    /**
     * The completion callback expects args[0] to be a DownloadResponse, and its finally block
     * destroys the native request even if the caller's callback throws.
     */
    public void asynStart() {
        mNativeRequestPtr = download(mParams,
            new SFCallback() {
                public void invoke(Object... args) {
                    mResponse = (DownloadResponse) args[0];
                    try {
                        if(mRequestCallback != null && mResponse != null) {
                            mRequestCallback.invoke(mResponse);
                        }
                    } finally {
                        // 通知C++层，以销毁请求
                        destroy();
                    }
                }
            }
            ,mProgressCallback);
    }

    /**
     * Null until the completion callback has run.
     */
    public DownloadResponse getResponse() {
        return mResponse;
    }

    /**
     * Headers and timeout are written into mParams, the object that asynStart passes to native
     * download.
     */
    public void setHeaders(HashMap<String, String> headers) {
        mParams.setHeaders(headers);
    }

    public void setTimeout(int timeout) {
        mParams.setTimeout(timeout);
    }

    /**
     * Replaces the params object, so headers or a timeout set earlier on the old object are not
     * carried over.
     */
    public void setmParams(DownloadParams mParams) {
        this.mParams = mParams;
    }
}
